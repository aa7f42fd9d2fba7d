/*
 * Write-only event data for continue play: the business id, plan id, student id and a playback
 * flag. No getters are shown, so the values are read by whatever serialises this object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.param;

/**
 * ContinuePlayEventDataParam
 */
public class ContinuePlayEventDataParam {
    private int bizId;
    private int planId;
    private long stuId;
    /**
     * The playback flag is an int, not a boolean.
     */
    private int isPlayback;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }
}
