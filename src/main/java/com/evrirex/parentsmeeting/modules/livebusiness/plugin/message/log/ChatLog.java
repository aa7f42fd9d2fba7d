/*
 * Records chat-panel user actions as log events. Each static method builds a StableLogHashMap
 * named after the action and may add a "value". It tags the map with stable "2", sno "199" and
 * memory use, then sends it through DLLogger.log2SnoSys under a single shared event type. Any
 * exception while building or sending is printed and swallowed, so a failed log never reaches the
 * caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class ChatLog {

    /**
     * The event type sent with every event in this class.
     */
    private static final String EVENTTYPE = "student_liveroom";

    public static void hotword(DLLogger dlLogger, String value) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("hotword");
            logHashMap.put("value", value).addStable("2").addSno("199").addUseMemMb();
            dlLogger.log2SnoSys(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMessage(DLLogger dlLogger, String value) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("sendMessage").addUseMemMb();
            logHashMap.put("value", value).addStable("2").addSno("199");
            dlLogger.log2SnoSys(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs that the input box was used, with no value field.
     */
    public static void InputBox(DLLogger dlLogger) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("InputBox").addUseMemMb();
            logHashMap.addStable("2").addSno("199");
            dlLogger.log2SnoSys(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void emoji(DLLogger dlLogger) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("emoji");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            dlLogger.log2SnoSys(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void switchToLecturer(DLLogger dlLogger, boolean onlyTeacher) {
        try {
            // true is logged as "on" and false as "off".
            String value = onlyTeacher ? "on" : "off";
            StableLogHashMap logHashMap = new StableLogHashMap("switchToLecturer");
            logHashMap.put("value", value).addStable("2").addSno("199").addUseMemMb();
            dlLogger.log2SnoSys(EVENTTYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
