/*
 * Keeps one shared static map from a window class name to a rectangle and reports whether a touch
 * point lies inside any stored rectangle. Callers register a window's area with
 * addIgnoreTouchArea, drop it with removeIgnoreTouchArea, and test points with
 * existIgnoreTouchArea.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.debug;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

public class DebugIgnoreTouchAreaData {
    /**
     * 忽略区域
     */
    public static HashMap<String, RectF> mIgnoreAreaMap = new HashMap<>();

    /**
     * 忽略点击区域
     */
    public static void addIgnoreTouchArea(String windowClassName, RectF rectF) {
        // Each name holds one rectangle, so adding again under the same name replaces the earlier
        // rectangle.
        mIgnoreAreaMap.put(windowClassName, rectF);
    }

    /**
     * 移除点击区域
     */
    public static void removeIgnoreTouchArea(String windowClassName) {
        mIgnoreAreaMap.remove(windowClassName);
    }

    /**
     * 判断点击位置是否落在忽略区域内
     */
    public static boolean existIgnoreTouchArea(float x, float y) {
        if (null == mIgnoreAreaMap || mIgnoreAreaMap.size() == 0) {
            return false;
        }
        // One hit is enough: with rectangles (0,0,100,100) and (200,200,300,300), the point
        // (50,50) returns true on the first match, whatever the iteration order.
        for (Map.Entry<String, RectF> entry : mIgnoreAreaMap.entrySet()) {
            RectF rectF = entry.getValue();
            if (null != rectF && rectF.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
