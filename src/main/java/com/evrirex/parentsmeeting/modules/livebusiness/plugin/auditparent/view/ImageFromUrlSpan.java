/*
 * ImageSpan that shows a placeholder drawable until an image downloaded from a URL is ready, then
 * swaps in that image scaled to the TextView's text height. Every getDrawable call before a
 * success starts another load. On success, the span's private drawable fields are replaced by
 * reflection, and the text is reassigned so the TextView lays out and draws again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.view;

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

import java.lang.reflect.Field;

public class ImageFromUrlSpan extends ImageSpan {
    private String url;
    private TextView tv;
    private boolean picShowed;

    public ImageFromUrlSpan(String u, TextView t, Drawable holder) {
        super(holder);
        url = u;
        tv = t;
    }

    @Override
    public Drawable getDrawable() {
        if (!picShowed) {
            ImageLoader.with(tv.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable oriDrawable) {
                    Drawable drawable = zoom(oriDrawable, (int) tv.getTextSize());
                    try {
                        // Replaces ImageSpan's stored drawable and clears DynamicDrawableSpan's
                        // cached reference, so the next draw reads the new image instead of the
                        // cached placeholder.
                        Field mDrawableField = ImageSpan.class.getDeclaredField("mDrawable");
                        mDrawableField.setAccessible(true);
                        mDrawableField.set(ImageFromUrlSpan.this, drawable);
                        Field mDrawableRefField = DynamicDrawableSpan.class.getDeclaredField("mDrawableRef");
                        mDrawableRefField.setAccessible(true);
                        mDrawableRefField.set(ImageFromUrlSpan.this, null);
                        picShowed = true;
                        // Reassigning the same text makes the TextView measure and draw the span
                        // again.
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
        return super.getDrawable();
    }

    /**
     * Scales both axes by newH over the source height, which keeps the aspect ratio: a 200x100
     * image at text size 40 becomes 80x40.
     */
    public static Drawable zoom(Drawable ori, int newH) {
        Bitmap oriBitmap = XesImageUtils.drawableToBitmap(ori);
        int width = oriBitmap.getWidth();
        int height = oriBitmap.getHeight();
        // 计算缩放比例
        float scale = ((float) newH) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(oriBitmap, 0, 0, width, height, matrix, true);
        Drawable newDrawable = XesImageUtils.bitmap2Drawable(ContextManager.getApplication().getResources(), newbm);
        newDrawable.setBounds( 0, 0,  newbm.getWidth(), newbm.getHeight());
        return newDrawable;
    }
}
