package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** Frees the bitmaps of drawables that are no longer shown. */
public class BitmapRecycled {
    public static void recycledBitmap(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
