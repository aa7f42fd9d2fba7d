/*
 * A mutable event carrier: one int type plus optional notice type, two ids, plugin id, display
 * flags and a JSON result. It is filled through setters, so a reader sees Java defaults (0, false,
 * null) for every field the sender did not set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

import org.json.JSONObject;

/**
 * Posted by the playback media controller (type 1: it shows, 2: it hides) and by question pagers
 * to tell the result of a question (notice type, interaction, result data, fly gold/energy).
 */
public class MediaCtrEvent {
    private int type;
    private int noticeType;
    /**
     * interactionId and interactId are separate fields with separate accessors, and setting one
     * leaves the other unchanged.
     */
    private String interactionId;
    private String interactId;
    private int pluginId;
    /**
     * The bean accessors for this flag are named isForce and setForce, without the "is" prefix in
     * the setter.
     */
    private boolean isForce;
    private boolean showResultView;
    private boolean delayShowResult;
    private boolean flyGold;
    private boolean flyEnergy;
    /**
     * Held by reference, so getResultData returns the same object that was set, and a change made
     * by one reader shows to every holder of this event.
     */
    private JSONObject resultData;

    public MediaCtrEvent() {
    }

    /**
     * Only the type is set here; every other field keeps its default until its setter is called.
     */
    public MediaCtrEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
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

    public void setForce(boolean force) {
        isForce = force;
    }

    public boolean isShowResultView() {
        return showResultView;
    }

    public void setShowResultView(boolean showResultView) {
        this.showResultView = showResultView;
    }

    public boolean isDelayShowResult() {
        return delayShowResult;
    }

    public void setDelayShowResult(boolean delayShowResult) {
        this.delayShowResult = delayShowResult;
    }

    public boolean isFlyGold() {
        return flyGold;
    }

    public void setFlyGold(boolean flyGold) {
        this.flyGold = flyGold;
    }

    public boolean isFlyEnergy() {
        return flyEnergy;
    }

    public void setFlyEnergy(boolean flyEnergy) {
        this.flyEnergy = flyEnergy;
    }

    public JSONObject getResultData() {
        return resultData;
    }

    public void setResultData(JSONObject resultData) {
        this.resultData = resultData;
    }
}
