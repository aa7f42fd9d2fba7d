/*
 * Sizes a view to a 16:9 box that covers the whole screen. The side that matches the screen is
 * kept and the other is stretched past the screen edge, so one side overflows. setViewFullScreen
 * computes the box and passes it to setViewLayoutParams only when the size has changed.
 */
package com.evrirex.parentsmeeting.modules.livepublic.util;

import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

/**
 * des:设置LayoutParams 工具类
 */
public class LayoutParamsUtil {
    /**
     * desc:    设置ViewGroup的LayoutParams
     *
     * @param target LayoutParams目标View
     * @param params LayoutParams
     */
    public static void setViewLayoutParams(View target, ViewGroup.LayoutParams params) {
        target.setLayoutParams(params);
    }

    /**
     * desc:    按16:9比例调整View尺寸，使其覆盖整个屏幕
     *
     * @param view
     */
    public static void setViewFullScreen(View view) {
        int containerWidth = XesScreenUtils.getScreenWidth();
        int containerHeight = XesScreenUtils.getScreenHeight();
        int videoWidth = 1280;
        int videoHeight = 720;
        float density = XesScreenUtils.getScreenDensity();
        // Density scales both sides by the same factor, so only the 1280:720 ratio affects the
        // result, apart from int truncation.
        videoWidth = (int) (density * videoWidth);
        videoHeight = (int) (density * videoHeight);
        float screenWH;

        // For example, a 2400x1080 screen (ratio about 2.22) keeps width 2400 and gets height
        // 2400*720/1280 = 1350. A screen of exactly 16:9 keeps both sides.
        if ((screenWH = (float) containerWidth / containerHeight) > 16F / 9F) {
            containerHeight = (int) ((float) containerWidth * videoHeight / videoWidth);
        } else if (screenWH < 16F / 9F) {
            containerWidth = (int) ((float) containerHeight * videoWidth / videoHeight);
        }

        // Throws if the view has no layout params, or if they are not margin params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams.width != containerWidth || layoutParams.height != containerHeight) {
            layoutParams.width = containerWidth;
            layoutParams.height = containerHeight;
            setViewLayoutParams(view, layoutParams);
        }
    }
}
