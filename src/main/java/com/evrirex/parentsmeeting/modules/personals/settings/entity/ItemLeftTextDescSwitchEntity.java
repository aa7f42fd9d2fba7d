package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import java.util.HashMap;

// @gen
public class ItemLeftTextDescSwitchEntity {
    private String leftText;
    private String desc;
    private String buryShowId;
    private String buryId;
    private HashMap<String, String> buryClickParams;
    private HashMap<String, String> buryShowParams;
    private boolean swStatus;
    private int actionType;

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBuryShowId() {
        return buryShowId;
    }

    public void setBuryShowId(String buryShowId) {
        this.buryShowId = buryShowId;
    }

    public String getBuryId() {
        return buryId;
    }

    public void setBuryId(String buryId) {
        this.buryId = buryId;
    }

    public HashMap<String, String> getBuryClickParams() {
        return buryClickParams;
    }

    public void setBuryClickParams(HashMap<String, String> buryClickParams) {
        this.buryClickParams = buryClickParams;
    }

    public HashMap<String, String> getBuryShowParams() {
        return buryShowParams;
    }

    public void setBuryShowParams(HashMap<String, String> buryShowParams) {
        this.buryShowParams = buryShowParams;
    }

    public boolean isSwStatus() {
        return swStatus;
    }

    public void setSwStatus(boolean swStatus) {
        this.swStatus = swStatus;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
