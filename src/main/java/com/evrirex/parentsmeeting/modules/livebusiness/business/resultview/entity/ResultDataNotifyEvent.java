/*
 * Plain data holder for one result-page notification. It carries the interaction and plugin ids,
 * the raw result JSON, display and notice types, and flags for the gold and energy fly animations,
 * AI praise and delayed display. Setters store values exactly as given, with no checks, and the
 * JSONObject is kept by reference.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity;

import org.json.JSONObject;

/**
 * Both fly flags start as true, so a new event asks for gold and energy to fly until a setter
 * turns them off.
 */
public class ResultDataNotifyEvent {

    /**
     * 互动id
     */
    private String interactId;
    /**
     * ResultBaseView.energyFlyAndUpdate passes this id with the earned energy when it updates the
     * energy state.
     */
    private int pluginId;
    private boolean isForce;


    /**
     * 是否飞金币
     */
    private boolean flyGold = true;
    /**
     * 是否飞能量
     */
    private boolean flyEnergy = true;
    /**
     * 是否带有语音夸夸
     */
    private boolean needAiPraise;

    /**
     * 夸夸类型
     */
    private int aiPraiseType;


    /**
     * Plain counter with no default beyond zero; nothing here ties it to needAiPraise or
     * aiPraiseType.
     */
    private int aiPraisedNum;
    /**
     * 结果页数据
     */
    private JSONObject resultData;

    /**
     * H5类型
     */
    private int h5type;

    /**
     * 通知类型
     */
    private int noticeType;


    /**
     * 是否延迟显示结果
     */
    private boolean delayShowResult;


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

    public JSONObject getResultData() {
        return resultData;
    }

    public void setResultData(JSONObject resultData) {
        this.resultData = resultData;
    }

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public int getPluginId() {
        return pluginId;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public boolean isForce() {
        return isForce;
    }

    /**
     * The setter is named setForce but writes the isForce field, and isForce is its matching
     * getter.
     */
    public void setForce(boolean force) {
        isForce = force;
    }

    /**
     * ResultBaseView flies gold only when this is true and the gold count is above zero; otherwise
     * it updates the gold state at once.
     */
    public boolean isFlyGold() {
        return flyGold;
    }

    public void setFlyGold(boolean flyGold) {
        this.flyGold = flyGold;
    }

    /**
     * ResultBaseView starts the energy fly only when this is true and the energy count is above
     * zero.
     */
    public boolean isFlyEnergy() {
        return flyEnergy;
    }

    public void setFlyEnergy(boolean flyEnergy) {
        this.flyEnergy = flyEnergy;
    }

    public int getH5type() {
        return h5type;
    }

    public void setH5type(int h5type) {
        this.h5type = h5type;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public boolean isDelayShowResult() {
        return delayShowResult;
    }

    public void setDelayShowResult(boolean delayShowResult) {
        this.delayShowResult = delayShowResult;
    }
}
