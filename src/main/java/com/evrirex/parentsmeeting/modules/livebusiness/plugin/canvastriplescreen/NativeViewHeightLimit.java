/*
 * Checks a native view's size against two height-to-width limits used by the split-screen layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

/**
 * desc: 分屏 native view 高度限制策略
 */
public class NativeViewHeightLimit {

    private static final float maxRatio = 4;

    /**
     * 拒绝执行高度的判断(需要课件上移的课件直接视为合法值)
     *
     * @param isLongCourseWare 是否需要课件上移
     */
    public static boolean reject(int width, int height, boolean isLongCourseWare) {
        // Rejects heights above four times the width: width 100 with height 401 is rejected and
        // 400 passes; zero width or long courseware is never rejected.
        return !isLongCourseWare && width > 0 && height > width * getMaxRatio();
    }

    /**
     * 最大高宽比
     */
    public static float getMaxRatio() {
        return maxRatio;
    }

    /**
     * 高度超过宽度两倍时触发警告
     */
    public static boolean warn(int width, int height) {
        return width > 0 && height > width * 2;
    }

}
