// Stand-in for com.xilada.xldutils.activitys.SelectPhotoDialog (library not served): picks an image from
// the gallery or the camera and returns the absolute path of a local copy as extra "path".
package com.xilada.xldutils.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.xilada.xldutils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SelectPhotoDialog extends Activity implements View.OnClickListener {
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xld_select_photo);
        findViewById(R.id.xld_photo_camera).setOnClickListener(this);
        findViewById(R.id.xld_photo_album).setOnClickListener(this);
        findViewById(R.id.xld_photo_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if (id == R.id.xld_photo_album) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            } else if (id == R.id.xld_photo_camera) {
                // Without EXTRA_OUTPUT the camera returns a small bitmap in extra "data"; it is saved below.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = null;
        try {
            if (requestCode == REQUEST_ALBUM && data.getData() != null) {
                path = copyToLocal(data.getData());
            } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                File out = newPhotoFile(".jpg");
                OutputStream os = new FileOutputStream(out);
                try {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, os);
                } finally {
                    os.close();
                }
                path = out.getAbsolutePath();
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        if (path == null) {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", path));
        finish();
    }

    /** A file:// uri is returned as is; a content:// image is copied into the app's files dir. */
    private String copyToLocal(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String type = getContentResolver().getType(uri);
        File out = newPhotoFile(type != null && type.endsWith("png") ? ".png" : ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
        return out.getAbsolutePath();
    }

    private File newPhotoFile(String ext) {
        File dir = new File(getFilesDir(), "xld_photos");
        dir.mkdirs();
        return new File(dir, "photo_" + System.currentTimeMillis() + ext);
    }
}
