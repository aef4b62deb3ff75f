package com.velvavia.app.saveSdToImg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片 (runs on the calling thread; ImageTask calls it from doInBackground)
 */
public class HttpUtils {

    /**
     * Downloads the image at url; returns null when the request fails or the body is not an image.
     */
    public static Bitmap downloadImg(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits 5 s to connect and 10 s for each read; without them a stalled server could
            // block the worker indefinitely.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null when the body is not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, early returns included, so the connection is always
                // released.
                conn.disconnect();
            }
        }
    }
}
