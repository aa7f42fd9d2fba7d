/*
 * Holds the data an AI class praise feature needs: whether to report, the praise type and count,
 * plan and interaction ids, whether praise is needed, and praise resource addresses keyed by
 * sequence number. Most accessors read or write one field directly. The praise map is the one
 * piece of state that builds up over time, because putPraise and setPraiseMap both add to the same
 * map and neither replaces it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

import java.util.HashMap;

/**
 * AI上课 AI功能所需数据
 */
public class AIPraiseEvent {
    /**
     * 是否需要上报
     */
    private boolean isNeedReported;
    /**
     * AI点赞类型
     */
    private int aiPraiseType = 0;
    /**
     * AI点赞次数
     */
    private int aiPraisedNum;
    private String planId;
    private String interactionId;
    private boolean needAiPraise;

    /**
     * 按序号存放的点赞资源地址
     */
    private HashMap<Integer, String> praiseMap = new HashMap<>();

    public boolean isNeedReported() {
        return isNeedReported;
    }

    public void setNeedReported(boolean needReported) {
        isNeedReported = needReported;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the internal map itself, so any change a caller makes to it also changes this event.
     */
    public HashMap<Integer, String> getPraiseMap() {
        return praiseMap;
    }

    /**
     * A code that is already present has its address overwritten; the other entries are kept.
     */
    public void putPraise(int code, String url) {
        this.praiseMap.put(code, url);
    }

    /**
     * Merges rather than replaces: with {1:a, 2:b} stored and {2:c} passed in, the result is {1:a,
     * 2:c}. A null argument makes putAll throw NullPointerException.
     */
    public void setPraiseMap(HashMap<Integer, String> praiseMap) {
        this.praiseMap.putAll(praiseMap);
    }

    public boolean isNeedAiPraise() {
        return needAiPraise;
    }

    public void setNeedAiPraise(boolean needAiPraise) {
        this.needAiPraise = needAiPraise;
    }

    public int getAiPraiseType() {
        return aiPraiseType;
    }

    public void setAiPraiseType(int aiPraiseType) {
        this.aiPraiseType = aiPraiseType;
    }

    public int getAiPraisedNum() {
        return aiPraisedNum;
    }

    public void setAiPraisedNum(int aiPraisedNum) {
        this.aiPraisedNum = aiPraisedNum;
    }
}
