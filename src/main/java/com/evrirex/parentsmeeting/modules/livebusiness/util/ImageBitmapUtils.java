/*
 * Loads images with less memory: getDrawableFromFile decodes an existing file into a drawable, and
 * setImageBitmap565 decodes a resource as RGB_565 and hands it to the view, falling back to the
 * view's own loading.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

/** Loads images with little memory. */
public class ImageBitmapUtils {
    /** A drawable of an image file, or null. */
    public static Drawable getDrawableFromFile(Context context, String path) {
        // A missing file returns null before any decoding; decodeFile can still return null for
        // content it cannot read.
        if (context == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Shows a bitmap resource decoded as RGB_565 (half the memory of ARGB_8888). */
    public static void setImageBitmap565(Resources resources, ImageView view, int resId) {
        if (resources == null || view == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha channel, so transparent pixels of the resource are not kept.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(resources, resId, options);
        } catch (OutOfMemoryError ignored) {
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            // Reached when decoding threw OutOfMemoryError or returned null; the view then loads
            // the resource itself.
            view.setImageResource(resId);
        }
    }
}
