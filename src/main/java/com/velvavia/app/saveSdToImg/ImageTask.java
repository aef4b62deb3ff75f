/*
 * Downloads one image off the UI thread and passes the Bitmap to a Callback given by the caller,
 * which onPostExecute runs on the main thread.
 */
package com.velvavia.app.saveSdToImg;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * 下载图片AsyncTask
 */
public class ImageTask extends AsyncTask<String,Void,Bitmap> {

    public interface Callback{
        public void callback(Bitmap bitmap);
    }

    private Callback callback;

    public ImageTask(Callback callback){
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        //使用给定的url到网络获取一个位图
        Bitmap bitmap = HttpUtils.downloadImg(params[0]);
        // Only params[0] is used, so any further URLs are ignored, and calling execute with no
        // argument throws ArrayIndexOutOfBoundsException.
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.callback(bitmap);
    }
}
