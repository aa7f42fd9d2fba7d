/*
 * Compares a view's height with its width: reject above 4:1 unless the courseware is long, and
 * warn above 2:1; a width of 0 or less never triggers either.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

/**
 * 无网链接控制器高度限制
 */
public class NativeViewHeightLimit {

    private static final float maxRatio = 4f;

    /**
     * 无网链接高度/宽度比不超过4：1
     */
    public static boolean reject(int originWidth, int originHeight, boolean isLongCourseWare) {//是否是长课件
        if (isLongCourseWare) {
            return false;
        }
        // For example, with width 100, a height of 401 is rejected and a height of 400 is not.
        return originWidth > 0 && originHeight > originWidth * getMaxRatio();
    }


    /**
     * 高度与宽度最大比例
     */
    public static float getMaxRatio() {
        return maxRatio;
    }

    /**
     * staceCamera（无网链接） 区域高度不能超过2.0* 宽度
     */
    public static boolean warn(int originWidth, int originHeight) {
        return originWidth > 0 && originHeight > originWidth * 2F;
    }
}
