/*
 * Image span that first shows a placeholder drawable, then loads the real image from a URL. The
 * load starts from getDrawable. The loaded image is scaled to the TextView's text size and written
 * into the superclass's private drawable fields by reflection, and re-setting the TextView's text
 * makes it redraw with the new image.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livevideo.widget.AlignImageSpan;

import java.lang.reflect.Field;

public class ImageFromUrlSpan extends AlignImageSpan {
    private String url;
    private TextView tv;
    /**
     * Becomes true only after a successful swap. Until then, every getDrawable call starts another
     * load.
     */
    private boolean picShowed;

    public ImageFromUrlSpan(String url, TextView tv, Drawable d) {
        super(d);
        this.url = url;
        this.tv = tv;
    }

    @Override
    public Drawable getDrawable() {
        if (!picShowed) {
            ImageLoader.with(tv.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    // A null result (for example a zero-size image) leaves the placeholder in
                    // place and picShowed false, so a later getDrawable retries.
                    drawable = zoom(drawable, (int) tv.getTextSize());
                    if (drawable == null) {
                        return;
                    }
                    try {
                        // ImageSpan returns mDrawable from getDrawable, and DynamicDrawableSpan
                        // caches it in the weak reference mDrawableRef. Clearing that cache makes
                        // the next draw fetch the new drawable. If either field is missing, the
                        // error is printed and the placeholder stays.
                        Field field = ImageSpan.class.getDeclaredField("mDrawable");
                        field.setAccessible(true);
                        field.set(ImageFromUrlSpan.this, drawable);
                        Field field2 = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                        field2.setAccessible(true);
                        field2.set(ImageFromUrlSpan.this, null);
                        picShowed = true;
                        // Setting the same text again makes the TextView lay out anew, so the span
                        // is measured with the new drawable's bounds.
                        tv.setText(tv.getText());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
        // Returns the placeholder until the reflective swap succeeds, then the scaled image.
        return super.getDrawable();
    }

    /**
     * Scales uniformly so the result's height equals the given height. For example, a 40x20 bitmap
     * with height 30 gives a ratio of 1.5 and a 60x30 result. Returns null for a null drawable or
     * a non-positive intrinsic size.
     */
    public static Drawable zoom(Drawable drawable, int height) {
        if (drawable == null) {
            return null;
        }
        if (drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        if (drawable.getIntrinsicWidth() <= 0) {
            return null;
        }
        Bitmap bitmap = XesImageUtils.drawableToBitmap(drawable);
        final int width = bitmap.getWidth();
        final int HEIGHT = bitmap.getHeight();
        float zoomRatio = (float) height / HEIGHT;
        Matrix matrix = new Matrix();
        matrix.postScale(zoomRatio, zoomRatio);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, HEIGHT, matrix, true);
        Drawable drawable1 = XesImageUtils.bitmap2Drawable(ContextManager.getApplication().getResources(), newBitmap);
        // Bounds are set to the scaled size because the span measures and draws the drawable using
        // its bounds.
        drawable1.setBounds(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
        return drawable1;
    }
}
