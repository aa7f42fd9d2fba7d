/*
 * Feeds Lottie image assets from remote images. Lottie calls buildNewBitmap for each asset. For
 * file names mapped with putTransformItem, the call starts an asynchronous ImageLoader load of the
 * mapped URL, scales the result to the asset's width, and pushes it into the view by asset id.
 * setLottileAnimView and putTransformItem must be called before Lottie requests assets, or no load
 * starts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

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

/**
 * lottie动画的图片，转换url，再通过ImageLoader加载图片
 */
public class TeamPKLottileBuilder implements ImageBuilder {

    private LottieAnimationView mLottieAnimationView;

    /**
     * Maps an asset file name to the image URL loaded in its place; putting the same name again
     * replaces the URL.
     */
    private HashMap<String, String> transformers = new HashMap<>();

    public void setLottileAnimView(LottieAnimationView lottieAnimView) {
        this.mLottieAnimationView = lottieAnimView;
    }

    public void putTransformItem(String from, String to) {
        transformers.put(from, to);
    }

    // 将原图按比例缩放输出
    public static Bitmap scaleBitmap(Bitmap origin, float scale) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);// 利用Matrix缩放图像
        //利用createBitmap这个api,产生缩放后的图像
        // startX，startY：生成的Bitmap在原src中的起始像素点坐标
        // width，height：生成的Bitmap的宽高
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    @Override
    public Bitmap buildNewBitmap(final LottieImageAsset lottieImageAsset) {

        // Unmapped assets get no load and return null like every other path here.
        if (transformers.containsKey(lottieImageAsset.getFileName())) {

            if (mLottieAnimationView != null) {

                ImageLoader.with(mLottieAnimationView.getContext()).load(transformers.get(lottieImageAsset.getFileName())).asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        Bitmap bitmap = DrawableHelper.drawable2bitmap(resource);
                        Bitmap bitmapTemp = null;
                        if (null != bitmap) {
                            // The factor is asset width over loaded width. An asset 150 wide and a
                            // 300-wide image give 0.5, so the output is 150 wide. The height
                            // follows the image's aspect ratio, not the asset's height.
                            bitmapTemp = scaleBitmap(bitmap, ((float) lottieImageAsset.getWidth()) / bitmap.getWidth());
                        }
                        // If the drawable could not be converted, null is passed here.
                        mLottieAnimationView.updateBitmap(lottieImageAsset.getId(), bitmapTemp);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }
        // The bitmap only arrives later through updateBitmap.
        return null;
    }
}
