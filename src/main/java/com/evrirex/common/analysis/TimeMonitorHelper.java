/*
 * Keeps one TimeMonitor per page id in a static map and forwards start, pause and end calls for a
 * named measurement to it. start and pause create the page's monitor on demand, while end does
 * nothing for an unknown page. detachTimeMonitor reports the page's collected results under
 * EVENT_ID through UmsAgentManager, then clears and forgets the monitor. Exceptions in each call
 * are caught and printed.
 */
package com.evrirex.common.analysis;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;

public class TimeMonitorHelper {

    /**
     * Plain HashMap shared by all static methods, one entry per page id until that page is
     * detached.
     */
    private static final Map<String, TimeMonitor> monitorMap = new HashMap<>();
    private static final String EVENT_ID = "time_monitor_0001";


    public static void start(String pageId, String monitorType){
        try {
            TimeMonitor timeMonitor = monitorMap.get(pageId);
            if (timeMonitor == null){
                timeMonitor = new TimeMonitor(pageId);
                monitorMap.put(pageId, timeMonitor);
            }
            timeMonitor.startComputer(monitorType);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void pause(String pageId, String monitorType){
        try {
            TimeMonitor timeMonitor = monitorMap.get(pageId);
            if (timeMonitor == null){
                timeMonitor = new TimeMonitor(pageId);
                monitorMap.put(pageId, timeMonitor);
            }
            timeMonitor.pauseComputer(monitorType);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void end(String pageId, String monitorType){
        try {
            TimeMonitor timeMonitor =  monitorMap.get(pageId);
            // Ending a measurement on a page that never started one is silently ignored.
            if (timeMonitor != null){
                timeMonitor.endComputer(monitorType);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static void detachTimeMonitor(String pageId){
        try {
            TimeMonitor monitor =  monitorMap.get(pageId);
            if (monitor != null){
                HashMap<String, String> resultMap = monitor.getResultsMap();
                if(resultMap != null && !resultMap.isEmpty()){
                    // A clone is sent because monitor.detach() clears the original map right
                    // after. The results normally hold the page entry, so an upload happens even
                    // when no timing was recorded.
                    Map commitMap = (Map) resultMap.clone();
                    UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, commitMap);
                }
                monitor.detach();
                monitorMap.remove(pageId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
