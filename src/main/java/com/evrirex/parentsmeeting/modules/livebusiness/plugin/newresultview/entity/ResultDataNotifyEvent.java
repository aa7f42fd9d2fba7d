package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity;

import org.json.JSONObject;

/**
 * The result of an interaction that the result-view plugin shows: the interaction, the plugin
 * that sent it and the result page's data, how the page shows it (fly the gold and energy, wait
 * before showing, forced close), the question notice type it answers ("ircType" of the question,
 * passed on when the result toast ends) and the gold-control settings of the lesson.
 */
public class ResultDataNotifyEvent {
    private String interactId;
    private int pluginId;
    private boolean isForce;
    /** Whether gold flies to the gold counter when the page closes. */
    private boolean flyGold = true;
    /** Whether energy flies to the energy counter when the page closes. */
    private boolean flyEnergy = true;
    private JSONObject resultData;
    private String noticeType;
    /** The kind of H5 interaction the result belongs to (as the result message gives it). */
    private int h5type;
    private boolean delayShowResult;
    /** Whether the lesson caps the gold of its answers (the userGoldControl module is set). */
    private boolean userGoldControl;
    /** With gold control: 1 shows the tip that the lesson's answer gold is all taken. */
    private int showTip;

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

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public int getH5type() {
        return h5type;
    }

    public void setH5type(int h5type) {
        this.h5type = h5type;
    }

    public boolean isDelayShowResult() {
        return delayShowResult;
    }

    public void setDelayShowResult(boolean delayShowResult) {
        this.delayShowResult = delayShowResult;
    }

    public boolean isUserGoldControl() {
        return userGoldControl;
    }

    public void setUserGoldControl(boolean userGoldControl) {
        this.userGoldControl = userGoldControl;
    }

    public int getShowTip() {
        return showTip;
    }

    public void setShowTip(int showTip) {
        this.showTip = showTip;
    }
}
