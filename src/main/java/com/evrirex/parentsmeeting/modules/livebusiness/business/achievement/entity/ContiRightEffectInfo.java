/*
 * Supplies the image for a Lottie effect's target layer, replacing it with a bitmap read from the
 * app's assets. fetchTargetBitMap falls back to the parent's lookup when there is no view, no
 * replacement path, or the asset cannot be read. Otherwise it scales the asset to the requested
 * size.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * The "continuous right" animation of one level: the target image (the count badge) is replaced by
 * the asset at {@link #setReplaceFileName(String)}, drawn at the size the animation asks for.
 */
public class ContiRightEffectInfo extends LottieEffectInfo {
    private static final String TAG = "ContiRightEffectInfo";
    /**
     * Null until setReplaceFileName is called; while it is null the parent's bitmap is used.
     */
    private String replaceFileName;

    public ContiRightEffectInfo(String imagesFolder, String jsonPath, String... targetFileNames) {
        super(imagesFolder, jsonPath, targetFileNames);
    }

    /** The asset path of the image that replaces the target image. */
    public void setReplaceFileName(String replaceFileName) {
        this.replaceFileName = replaceFileName;
    }

    @Override
    public Bitmap fetchTargetBitMap(LottieAnimationView view, String fileName, String fileId, int width, int height) {
        if (view == null || replaceFileName == null) {
            return super.fetchTargetBitMap(view, fileName, fileId, width, height);
        }
        Bitmap replace = readAsset(view.getContext(), replaceFileName);
        if (replace == null) {
            return super.fetchTargetBitMap(view, fileName, fileId, width, height);
        }
        // Scaling happens only for a positive requested size that differs from the asset: a
        // 120x120 asset for an 80x80 slot is scaled, and a width of 0 returns it as read.
        if (width > 0 && height > 0 && (replace.getWidth() != width || replace.getHeight() != height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(replace, width, height, true);
            // createScaledBitmap can return the source bitmap itself, so the source is recycled
            // only when a different bitmap came back.
            if (scaled != replace) {
                replace.recycle();
            }
            return scaled;
        }
        return replace;
    }

    private static Bitmap readAsset(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            // decodeStream returns null for data it cannot decode, and the caller treats that like
            // a missing asset.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w(TAG, "no asset " + path);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
