/*
 * Reports clicks and page views in the 3v3 class frame under the "livenew3v3frame" type. Each
 * static method builds one StableLogHashMap tagged with an event name and a fixed sequence number,
 * then sends it to the given LiveAndBackDebug. The x.1 numbers for the group-info and chat-change
 * buttons go through the page-view channel, while the x.2 numbers and 3.1 go through the
 * interaction channel. A null debug object makes every method a no-op.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class MainClassLog {
    /**
     * Not final, yet nothing here reassigns it, so every event from this class carries the same
     * type.
     */
    private static String event_type = "livenew3v3frame";

    /**
     * Page-view entry for the group-info button, paired with sno1_2, which logs the same event
     * name as an interaction.
     */
    public static void sno1_1(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("groupInfo-button");
            stableLogHashMap.addSno("1.1");
            liveAndBackDebug.umsAgentDebugPv(event_type, stableLogHashMap.getData());
        }
    }


    public static void sno1_2(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("groupInfo-button");
            stableLogHashMap.addSno("1.2");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * Second page-view and interaction pair for the group-info button, told apart from sno1_1 and
     * sno1_2 only by the sequence numbers 2.1 and 2.2.
     */
    public static void sno2_1(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("groupInfo-button");
            stableLogHashMap.addSno("2.1");
            liveAndBackDebug.umsAgentDebugPv(event_type, stableLogHashMap.getData());
        }
    }


    public static void sno2_2(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("groupInfo-button");
            stableLogHashMap.addSno("2.2");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno3_1(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("video-show");
            stableLogHashMap.addSno("3.1");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }


    /**
     * Logs a voice-button action; the flag becomes "true" or "false" and the user id its decimal
     * text, so 1024 becomes "1024".
     */
    public static void sno3_2(LiveAndBackDebug liveAndBackDebug, boolean ismute, long muteuserId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("voice-button");
            stableLogHashMap.put("ismute", ismute ? "true" : "false");
            stableLogHashMap.put("muteuserId", String.valueOf(muteuserId));
            stableLogHashMap.addSno("3.2");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }


    /**
     * Same fields as sno3_2 but under the video-button name and the number 4.2.
     */
    public static void sno4_2(LiveAndBackDebug liveAndBackDebug, boolean ismute, long muteuserId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("video-button");
            stableLogHashMap.put("ismute", ismute ? "true" : "false");
            stableLogHashMap.put("muteuserId", String.valueOf(muteuserId));
            stableLogHashMap.addSno("4.2");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

    /**
     * Page-view half of the chat-change button pair; sno5_2 logs the matching interaction.
     */
    public static void sno5_1(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("chat-change-button");
            stableLogHashMap.addSno("5.1");
            liveAndBackDebug.umsAgentDebugPv(event_type, stableLogHashMap.getData());
        }
    }

    public static void sno5_2(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("chat-change-button");
            stableLogHashMap.addSno("5.2");
            liveAndBackDebug.umsAgentDebugInter(event_type, stableLogHashMap.getData());
        }
    }

}
