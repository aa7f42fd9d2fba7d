/*
 * Builds and sends a diagnostic record of a rectangle and a decode size under its own event type.
 * Callers build the map with buildRectException and then pass it to logRectException.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.log;

import android.graphics.Rect;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;

import java.util.HashMap;

public class LongCourseWareLog {
    private static final String EVENT_TYPE = "LongCourseWareLog";

    /**
     * A null rect becomes "-1". Otherwise Rect(0, 10, 720, 1280) becomes "0,10,720,1280".
     */
    private static String buildRectStr(Rect rect) {
        if (rect == null) {
            return "-1";
        }
        return rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom;
    }

    public static HashMap buildRectException(Rect rect, int decodeW, int decodeH) {
        HashMap hashMap = new HashMap();
        hashMap.put("rect", buildRectStr(rect));
        hashMap.put("decodeW", decodeW);
        hashMap.put("decodeH", decodeH);
        return hashMap;
    }

    /**
     * Exceptions from the logger are printed and swallowed, so reporting never interrupts the
     * caller.
     */
    public static void logRectException(ILiveLogger logger, HashMap<String, Object> hashMap) {
        try {
            logger.log2SnoClick(EVENT_TYPE, hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
