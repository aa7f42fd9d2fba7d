/*
 * Builds one analytics record per stage of a vertical video-call flow and passes it to a
 * LiveAndBackDebug sink under the shared event type live_videomic. Each static method creates a
 * StableLogHashMap with an action name, chains the sno, stable and memory fields, and adds the
 * interaction id and any flag. It then sends the map's data. No state is kept between calls, so
 * callers just pick the method that matches the stage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class VerticalVideoCallLog {
    private static final String EVENT_TYPE = "live_videomic";

    /**
     * liveAndBackDebug must be non-null here, because it is dereferenced without a check, unlike
     * in VideoCallLog. istopic true is recorded as "1" and false as "0".
     */
    public static void snoCallOn(LiveAndBackDebug liveAndBackDebug, String interid, boolean istopic) {
        StableLogHashMap callOn = new StableLogHashMap("open");
        callOn.addSno("2.1").addStable("1").addUseMemMb();
        callOn.put("interactionid", interid);
        callOn.put("istopic", istopic ? "1" : "0");
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, callOn.getData());
    }

    public static void snoClickHandUp(LiveAndBackDebug liveAndBackDebug, String interid) {
        StableLogHashMap clickHandUp = new StableLogHashMap("click");
        clickHandUp.addSno("3.1").addStable("2").addUseMemMb();
        clickHandUp.put("interactionid", interid);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, clickHandUp.getData());
    }

    /**
     * Pairs with snoClickHandUp: it sets the same stable value and fields, but uses action
     * "cancelclick" with sno 3.2 instead of "click" with 3.1.
     */
    public static void snoGiveUpHandUp(LiveAndBackDebug liveAndBackDebug, String interid) {
        StableLogHashMap giveUpHandUp = new StableLogHashMap("cancelclick");
        giveUpHandUp.addSno("3.2").addStable("2").addUseMemMb();
        giveUpHandUp.put("interactionid", interid);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, giveUpHandUp.getData());
    }

    public static void snoCallChoose(LiveAndBackDebug liveAndBackDebug, String interid, boolean istopic) {
        StableLogHashMap callChoose = new StableLogHashMap("receiveupmic");
        callChoose.addSno("5.1").addStable("1").addUseMemMb();
        callChoose.put("interactionid", interid);
        callChoose.put("istopic", istopic ? "1" : "0");
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, callChoose.getData());
    }

    /**
     * The only method in this class that sends through umsAgentDebugPv rather than
     * umsAgentDebugInter. Success is recorded under key ex as "Y" and failure as "N".
     */
    public static void snoCallResult(LiveAndBackDebug liveAndBackDebug, String interid, boolean isSuccess) {
        StableLogHashMap callChoose = new StableLogHashMap("upmic");
        callChoose.addSno("5.2").addStable("2").addUseMemMb();
        callChoose.put("interactionid", interid);
        callChoose.put("ex", isSuccess ? "Y" : "N");
        liveAndBackDebug.umsAgentDebugPv(EVENT_TYPE, callChoose.getData());
    }

    public static void snoCallOff(LiveAndBackDebug liveAndBackDebug, String interid, boolean istopic) {
        StableLogHashMap callOff = new StableLogHashMap("overmic");
        callOff.addSno("9.1").addStable("1").addUseMemMb();
        callOff.put("interactionid", interid);
        callOff.put("istopic", istopic ? "1" : "0");
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, callOff.getData());
    }
}
