/*
 * Builds and sends one log record per H5 page event through a LiveAndBackDebug instance. Each
 * public method creates a new StableLogHashMap tagged with an action name ("show", "start",
 * "click", "end" or "closeHtmlPage"). It then adds a sequence code, stable flag "1", and the plan
 * and student ids fixed at construction. Some methods also add a playback flag. The map is passed
 * to umsAgentDebugInter under the event type chosen at construction. Nothing changes after
 * construction, and no method depends on another having been called first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class H5SNOLog {
    private final LiveAndBackDebug liveAndBackDebug;
    private final String mLiveId;
    private final String mUserId;
    /**
     * Event type that every record is sent under; it keeps this default unless the four-argument
     * constructor replaces it.
     */
    private String EVENT_TYPE = "head_teacher_h5_load_state";

    public H5SNOLog(LiveAndBackDebug liveAndBackDebug, String liveId, String userId) {
        this.liveAndBackDebug = liveAndBackDebug;
        this.mLiveId = liveId;
        this.mUserId = userId;
    }

    /**
     * Same as the three-argument constructor, except that records are sent under the given type
     * instead of the default.
     */
    public H5SNOLog(LiveAndBackDebug liveAndBackDebug, String liveId, String userId, String type) {
        this.liveAndBackDebug = liveAndBackDebug;
        this.mLiveId = liveId;
        this.mUserId = userId;
        this.EVENT_TYPE = type;
    }

    public void loadH5Start() {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100").addStable("1");
        stableLogHashMap.put("planId", mLiveId);
        stableLogHashMap.put("stuId", mUserId);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap);
    }

    public void loadH5Success() {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.1").addStable("1");
        stableLogHashMap.put("planId", mLiveId);
        stableLogHashMap.put("stuId", mUserId);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap);
    }

    public void loadH5Error() {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1");
        stableLogHashMap.put("planId", mLiveId);
        stableLogHashMap.put("stuId", mUserId);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap);
    }

    public void loadH5OOM() {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.3").addStable("1");
        stableLogHashMap.put("planId", mLiveId);
        stableLogHashMap.put("stuId", mUserId);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap);
    }

    /**
     * Reuses code "100.1" from loadH5Success, so records from the two differ only by the "start"
     * tag and the extra isplayback field.
     */
    public void loadH5OperationStart(String isPlayback) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
        stableLogHashMap.addSno("100.1").addStable("1");
        stableLogHashMap.put("planId", mLiveId);
        stableLogHashMap.put("stuId", mUserId);
        stableLogHashMap.put("isplayback", isPlayback);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap);
    }

    /**
     * Shares code "100.2" and the "show" tag with loadH5Error, so only the isplayback field tells
     * the two records apart.
     */
    public void loadH5Show(String isPlayback) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
        stableLogHashMap.addSno("100.2").addStable("1");
        stableLogHashMap.put("planId", mLiveId);
        stableLogHashMap.put("stuId", mUserId);
        stableLogHashMap.put("isplayback", isPlayback);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap);
    }

    /**
     * Shares code "100.3" with loadH5OOM, so only the "click" tag separates the two.
     */
    public void loadH5Click() {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        stableLogHashMap.addSno("100.3").addStable("1");
        stableLogHashMap.put("planId", mLiveId);
        stableLogHashMap.put("stuId", mUserId);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap);
    }

    /**
     * Uses code "102.1" with the "end" tag, while closeHtmlPage uses "102.2"; both carry the
     * playback flag as given by the caller.
     */
    public void loadH5End(String isPlayback) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
        stableLogHashMap.addSno("102.1").addStable("1");
        stableLogHashMap.put("planId", mLiveId);
        stableLogHashMap.put("stuId", mUserId);
        stableLogHashMap.put("isplayback", isPlayback);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap);
    }

    public void closeHtmlPage(String isPlayback) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("closeHtmlPage");
        stableLogHashMap.addSno("102.2").addStable("1");
        stableLogHashMap.put("planId", mLiveId);
        stableLogHashMap.put("stuId", mUserId);
        stableLogHashMap.put("isplayback", isPlayback);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap);
    }
}
