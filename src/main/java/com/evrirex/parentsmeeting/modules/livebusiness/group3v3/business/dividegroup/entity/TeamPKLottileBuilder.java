/*
 * Implements Lottie's ImageBuilder to replace selected image assets with images downloaded from
 * URLs. putTransformItem maps asset file names to URLs. buildNewBitmap always returns null, and
 * for each mapped asset it starts an asynchronous load. That load scales the image to the asset's
 * width and pushes it into the view through updateBitmap. setLottileAnimView must be called before
 * the animation builds its images; otherwise mapped assets are skipped and left empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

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

    /**
     * Asset file name to URL; calling putTransformItem again with the same name replaces the
     * earlier URL.
     */
    private HashMap<String, String> transformers = new HashMap<>();

    public void setLottileAnimView(LottieAnimationView lottileAnimView) {
        this.mLottieAnimationView = lottileAnimView;
    }


    public void putTransformItem(String fileName, String url) {
        transformers.put(fileName, url);
    }

    /**
     * bitmap按比例缩放
     *
     * @param bitmap     要缩放的bitmap
     * @param scaleRatio 缩放的比例
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleRatio) {

        Matrix localMatrix = new Matrix();
        localMatrix.postScale(scaleRatio, scaleRatio);

        // Applies the same factor to both axes with filtering on; a factor of 0.5 turns a 400x300
        // bitmap into 200x150.
        Bitmap localBitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), localMatrix,
                true);

        return localBitmap2;
    }

    @Override
    public Bitmap buildNewBitmap(final LottieImageAsset lottieImageAsset) {
        if (transformers.containsKey(lottieImageAsset.getFileName())) {

            if (null != mLottieAnimationView) {
                ImageLoader.with(mLottieAnimationView.getContext()).load(transformers.get(lottieImageAsset.getFileName())).asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        Bitmap bitmap = DrawableHelper.drawable2bitmap(resource);
                        if (bitmap != null) {
                            // Uses the asset's declared width, so an asset 100 wide with a
                            // 300-wide download gives a ratio of about 0.333, and the height
                            // follows proportionally.
                            float ratio = ((float) lottieImageAsset.getWidth()) / ((float) bitmap.getWidth());
                            bitmap = scaleBitmap(bitmap, ratio);
                        }

                        // Delivered by asset id after the download completes, which is after
                        // buildNewBitmap has already returned.
                        mLottieAnimationView.updateBitmap(lottieImageAsset.getId(), bitmap);
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        }
        // Every path returns null, so a mapped image appears only once the asynchronous load
        // completes.
        return null;
    }
}
