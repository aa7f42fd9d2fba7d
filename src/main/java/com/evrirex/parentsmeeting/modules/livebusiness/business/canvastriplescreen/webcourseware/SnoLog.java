/*
 * Turns one H5 log message into a "coursewarelog" record holding its data, sequence index and page
 * URL, and hands it to LiveAndBackDebug.umsAgentDebugInter. Nothing is sent when no debug hook is
 * available, and failures are swallowed and printed only in debug builds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

class SnoLog {
    //网页上报的信令类型的(信令课件回调java层的日志上报位置)
    public static void snoCourseWareLog(LiveAndBackDebug liveAndBackDebug, String data, int logIndex, String url) {
        if (liveAndBackDebug != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("coursewarelog");
                stableLogHashMap.addSno("2.4").addStable("1");
                stableLogHashMap.put("cdata", data);
                stableLogHashMap.put("logIndex", String.valueOf(logIndex));
                stableLogHashMap.put("url", url);
                liveAndBackDebug.umsAgentDebugInter("sinalCourseware", stableLogHashMap.getData());
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }
}
