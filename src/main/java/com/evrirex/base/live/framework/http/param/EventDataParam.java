/*
 * Carries the plan id, business id and playback flag of the metadata request. Each is an int and
 * reads as 0 until it is set.
 */
package com.evrirex.base.live.framework.http.param;

/**
 * Body of the metadata (events) request.
 */
public class EventDataParam {
    private int planId;
    private int bizId;
    /**
     * An int flag rather than a boolean, like isPlayback in LivePluginRequestParam.
     */
    private int playbackStatus;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlaybackStatus() {
        return playbackStatus;
    }

    public void setPlaybackStatus(int playbackStatus) {
        this.playbackStatus = playbackStatus;
    }

}
