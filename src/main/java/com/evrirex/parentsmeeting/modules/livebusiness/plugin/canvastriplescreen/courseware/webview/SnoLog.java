/*
 * Sends one courseware log entry, holding the page's data, its report index and the page URL, to
 * the click log through the given DLLogger. It does nothing when the logger is null, and prints
 * failures only in debug builds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

class SnoLog {
    
    public static void snoCourseWareLog(DLLogger dlLogger, String data, int index, String url){
        
        if (dlLogger!= null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("coursewarelog");
                logHashMap.addSno("2.4").addStable("1");
                logHashMap.put("cdata", data);
                logHashMap.put("logIndex", String.valueOf(index));
                logHashMap.put("url", url);
                // The entry is tagged "coursewarelog" with sno "2.4" and stable "1", and sent
                // under the event name "sinalCourseware".
                dlLogger.log2SnoClick("sinalCourseware", logHashMap.getData());
                
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }
}
