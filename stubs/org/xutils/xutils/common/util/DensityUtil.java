// Stand-in for DensityUtil: xUtils (not served).
package org.xutils.xutils.common.util;

import android.content.res.Resources;

/** dp/px conversion with the system display metrics. */
public final class DensityUtil {
    private DensityUtil() {
    }

    /**
     * Reads the system Resources on every call, unlike xUtils, which reads the app's resources
     * once and caches the value.
     */
    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * getDensity() + 0.5f);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / getDensity() + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
