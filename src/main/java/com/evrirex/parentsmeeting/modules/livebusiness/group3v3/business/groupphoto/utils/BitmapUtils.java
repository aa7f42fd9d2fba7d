package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap helpers of the group photo. */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Returns a copy of the bitmap scaled by the factor (0.5 halves width and height), or the
     * bitmap itself when it is null, recycled or the factor is 1 or not positive.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null || origin.isRecycled() || ratio <= 0 || ratio == 1f) {
            return origin;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }
}
