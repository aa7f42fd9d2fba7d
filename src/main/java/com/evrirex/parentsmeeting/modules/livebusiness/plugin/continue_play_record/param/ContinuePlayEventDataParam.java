package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.param;

/**
 * ContinuePlayEventDataParam
 */
public class ContinuePlayEventDataParam {
    private int bizId;
    private int planId;
    private long stuId;
    private int isPlayback;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setStuId(long arg0) {
        this.stuId = arg0;
    }

    public void setIsPlayback(int arg0) {
        this.isPlayback = arg0;
    }
}
