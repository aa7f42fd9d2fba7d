package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;

/** Turns a drawable that Glide loaded into a bitmap. */
public class GlideDrawableUtil {
    /**
     * The bitmap of the drawable (the first frame of a GIF), or null; failures are logged with
     * the tag and the extra text.
     */
    public static Bitmap getBitmap(Drawable drawable, DLLoggerToDebug logger, String tag, String extra) {
        if (drawable == null) {
            return null;
        }
        try {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            if (drawable instanceof GifDrawable) {
                return ((GifDrawable) drawable).getFirstFrame();
            }
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable t) {
            if (logger != null) {
                logger.e(tag + " getBitmap failed " + extra, t);
            }
            return null;
        }
    }
}
