package com.velvavia.app.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picked photo and writes it to a file for upload.
 */
public class ImageUtils {
    private static final int MAX_SIDE = 1000;

    /**
     * Decodes the image file at path, sampled down until neither side is over 1000 px.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Halves by powers of two: a 4000 x 3000 photo gets sample 4, giving 1000 x 750. An
        // unreadable file leaves outWidth at -1, so the loop ends at once.
        while ((options.outWidth / sample) > MAX_SIDE || (options.outHeight / sample) > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG to a new file and returns its absolute path.
     */
    public static String saveImage(Bitmap bitmap) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Emp" + File.separator + "upload");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Named by millisecond timestamp; two saves in the same millisecond would write the same
        // file.
        File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // JPEG at quality 90; any alpha channel is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            fos.close();
        }
        return file.getAbsolutePath();
    }
}
