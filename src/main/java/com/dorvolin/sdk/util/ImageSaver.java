package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Saves a picture (e.g. a new guest account's name and password) to the gallery. */
public class ImageSaver {

    public static void saveView(Activity activity, View view) {
        // createBitmap rejects a zero width or height, so a view that has not been laid out yet
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        saveBitmap(activity, bitmap);
    }

    public static void saveBitmap(Context context, Bitmap bitmap) {
        // Parent directories are created first, because FileOutputStream does not create them.
        File file = FileStore.createImageFile(context);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Saved as JPEG at quality 100. The scan broadcast lets the gallery list the file.
            // Failures are only logged, and the stream is closed in every case.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            Logger.e("save image failed: " + e);
        } finally {
            IoUtils.closeStream(out);
        }
    }
}
