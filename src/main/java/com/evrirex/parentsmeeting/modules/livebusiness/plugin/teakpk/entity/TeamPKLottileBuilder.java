/*
 * Lottie image provider that swaps mapped image assets for pictures loaded from elsewhere. Callers
 * set the animation view and map asset file names to image sources with putTransformItem.
 * buildNewBitmap then starts an asynchronous load for a mapped asset and returns at once. When the
 * load succeeds, the bitmap is scaled to the asset's width and pushed into the view by asset id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.compat.ImageBuilder;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;

import java.util.HashMap;

public class TeamPKLottileBuilder implements ImageBuilder {

    private LottieAnimationView mLottieAnimationView;
    private HashMap<String, String> transformers = new HashMap<>();

    public void setLottileAnimView(LottieAnimationView lottileAnimView) {
        mLottieAnimationView = lottileAnimView;
    }

    public void putTransformItem(String key, String value) {
        transformers.put(key, value);
    }


    /**
     * Both axes use the same ratio, with filtering. For example, a 200x100 bitmap with ratio 0.5
     * becomes 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);

    }

    @Override
    public Bitmap buildNewBitmap(final LottieImageAsset lottieImageAsset) {
        // No load starts for an unmapped asset, or for any asset while no view has been set.
        if (transformers.containsKey(lottieImageAsset.getFileName()) && mLottieAnimationView != null) {
            ImageLoader.with(mLottieAnimationView.getContext()).load(transformers.get(lottieImageAsset.getFileName())).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(final Drawable drawable) {
                    Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                    if (null != bitmap) {
                        // The ratio comes from width alone, so the aspect ratio is kept. An asset
                        // width of 300 and a loaded width of 600 give 0.5.
                        float widthRatio = lottieImageAsset.getWidth() / (float) bitmap.getWidth();
                        bitmap = scaleBitmap(bitmap, widthRatio);
                    }

                    // This runs even when the drawable could not be converted, and then passes a
                    // null bitmap.
                    mLottieAnimationView.updateBitmap(lottieImageAsset.getId(), bitmap);

                }

                @Override
                public void onFail() {

                }
            });

        }
        // Null is returned in every case. Any replacement image arrives later through the load
        // callback.
        return null;
    }
}
