/*
 * Asks the system media scanner to index one saved file so it appears in the gallery. A null
 * context or empty path is ignored.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

/**
 * Makes a saved file visible in the gallery.
 */
public class MediaScannerConnectionUtils {

    private MediaScannerConnectionUtils() {
    }

    public static void refresh(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        // Uses the application context and passes no MIME type and no completion callback.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath}, null, null);
    }
}
