package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

public class LiveCutImage {

    /** The video part of a room screenshot: the left three quarters of the width (960 of 1280), at full height. */
    public static Bitmap cutBitmap(Bitmap bitmap) {
        return Bitmap.createBitmap(bitmap, 0, 0, (int) (bitmap.getWidth() * 960f / 1280), bitmap.getHeight());
    }

    /**
     * A copy of what the view shows (the caller may recycle it), or null for a view without size;
     * the view's size is noted in err when it has no drawing cache, and creatBitmap is set when a bitmap was made.
     */
    public static Bitmap getViewBitmap2(View view, StringBuilder err, AtomicBoolean creatBitmap) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        Bitmap bitmap = null;
        if (cache == null) {
            int width = view.getWidth();
            int height = view.getHeight();
            err.append(",width=" + width + ",height=" + height);
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                creatBitmap.set(true);
            }
        } else {
            bitmap = Bitmap.createBitmap(cache.getWidth(), cache.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawBitmap(cache, 0, 0, null);
            creatBitmap.set(true);
        }
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
