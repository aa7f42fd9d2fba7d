/*
 * Creates a gallery entry through MediaStore, then streams the bitmap into it as JPEG at quality
 * 90. The entry is deleted again whenever the write does not complete, so no empty picture is left
 * behind. True is returned only after compress succeeded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.OutputStream;

/** Saves pictures (screen shots) to the gallery. */
public class MediaStoreUtil {
    private static final String TAG = "MediaStoreUtil";

    /** Saves the bitmap as a JPEG named so in Pictures; true when it was written. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // A name that already ends in .jpg, in any letter case, is kept as it is; "shot" becomes
        // "shot.jpg".
        String fileName = name != null && name.toLowerCase().endsWith(".jpg") ? name : name + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10 (Q), so older systems get no folder hint here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    return true;
                }
            }
            // Reached when the stream was null or compress returned false, and the row inserted
            // above is removed.
            resolver.delete(uri, null, null);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "saveBitmap", e);
            // The insert itself may have thrown, leaving uri null, and then there is no row to
            // delete.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
