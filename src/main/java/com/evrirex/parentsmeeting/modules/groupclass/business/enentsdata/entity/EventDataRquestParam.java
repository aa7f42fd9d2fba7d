/*
 * Carries the three values of a metadata request. planId is a boxed Integer, so it can stay null
 * when unset, while isPlayback is a primitive int that reads as 0 until set.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.entity;

/**
 * 获取录播元数据的请求体。
 */
public class EventDataRquestParam {
    private String bizId;
    private Integer planId;
    private int isPlayback;

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }
}
