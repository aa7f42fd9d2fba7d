package com.evrirex.common.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Conversions between drawables and bitmaps.
 */
public class DrawableHelper {
    private DrawableHelper() {
    }

    /** Draws a drawable into a new bitmap of its intrinsic size (1x1 at least); null for null. */
    public static Bitmap drawable2bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Wraps a bitmap in a drawable of the app's resources; null for null. */
    public static Drawable bitmap2drawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Resources res = ContextManager.getContext() != null ? ContextManager.getContext().getResources() : null;
        return res != null ? new BitmapDrawable(res, bitmap) : new BitmapDrawable(bitmap);
    }

    /** Decodes a bitmap resource; for a non-bitmap drawable it is drawn into a bitmap. */
    public static Bitmap bitmapFromResource(Resources res, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        if (bitmap == null) {
            bitmap = drawable2bitmap(res.getDrawable(resId));
        }
        return bitmap;
    }
}
