/*
 * Converts between dp, sp and pixels with the system display's density and scaled density.
 */
package com.evrirex.lib.frameutils.screen;

import android.content.res.Resources;

/**
 * Unit conversions based on the system display metrics.
 */
public class XesDensityUtils {

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds positive results: 10 dp at density 2.625 is 26.25,
        // giving 26.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / getDensity() + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
