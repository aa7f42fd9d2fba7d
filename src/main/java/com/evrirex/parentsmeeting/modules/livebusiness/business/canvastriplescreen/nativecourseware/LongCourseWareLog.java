/*
 * Reports rectangle, sample-size and decode-size details of long courseware failures as debug
 * events. Each method packs its values into a string map, sends it through the LiveAndBackDebug
 * instance looked up for the context via both umsAgentDebugInter and umsAgentDebugSys, and writes
 * it to logcat. Any exception while reporting is caught and printed, so it does not reach the
 * caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;
import java.util.Map;

public class LongCourseWareLog {
    private static final String EVENT_TYPE = "LongCourseWareLog";
    private static final String EVENT_TYPE_2 = "LongCourseWareLog2";

    /**
     * Formats a rect as "left,top,right,bottom", for example "0,0,960,2880"; null becomes "-1".
     */
    private static String buildRectStr(Rect rectF) {
        if(rectF == null) {
            return "-1";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(rectF.left).append(",").append(rectF.top)
                .append(",").append(rectF.right).append(",").append(rectF.bottom);
        return stringBuilder.toString();
    }

    public static void  logException(Context context, Rect tileFileSRect, Rect viewSRegion, Rect viewPRegion, int falseSampleSize, Exception e) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("tileFileSRect", buildRectStr(tileFileSRect));
            map.put("viewSRegion", buildRectStr(viewSRegion));
            map.put("viewPRegion", buildRectStr(viewPRegion));
            map.put("sampleSize", String.valueOf(falseSampleSize));
            // A null e throws in toString, which the catch absorbs, so nothing is sent.
            map.put("ex", e.toString());
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE,map);
            getDebugInstance(context).umsAgentDebugSys(EVENT_TYPE,map);
            Log.e(EVENT_TYPE, map.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void  logRectException(Context context, Rect rect, int decodeW, int decodeH) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("rect", buildRectStr(rect));
            map.put("decodeW", String.valueOf(decodeW));
            map.put("decodeH", String.valueOf(decodeH));
            // Sent under the second event name, while logcat still uses the first name as its tag.
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE_2,map);
            getDebugInstance(context).umsAgentDebugSys(EVENT_TYPE_2,map);
            Log.e(EVENT_TYPE, map.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }
}
