/*
 * Shares two bitmaps and the slide area's start x, start y, width and height through public static
 * fields that any code can overwrite, with no locking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant;

/**
 * YwMarkShareBitmap
 */
public class YwMarkShareBitmap {
    public static android.graphics.Bitmap mCourseStreamBitmap;
    public static android.graphics.Bitmap mCombineBitmap;
    public static int pptAreaStartX;
    public static int pptAreaStartY;
    public static int pptAreaW;
    public static int pptAreaH;
}
