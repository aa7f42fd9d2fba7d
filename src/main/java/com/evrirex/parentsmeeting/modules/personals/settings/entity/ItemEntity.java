/*
 * Base of every settings row: subclasses fix getViewType, and the row delegates pick their layout
 * by that value or by instanceof. The fields are plain getters and setters with no checks.
 * actionType, mode and extra carry state for click handlers and observers, while buryId is the
 * event the arrow and switch rows send on click when it is not empty.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.entity;

import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;

/**
 * One row of a settings list. actionType tells the click handler what the row does; mode and
 * extra carry row state (for example whether a phone number is bound, and its masked form).
 */
public abstract class ItemEntity {
    /**
     * The seven values 1 to 7 must stay distinct, since each delegate's isShowView compares
     * against one or two of them.
     */
    public static final int VIEW_LEFT_TEXT_ARROW = 1;
    public static final int VIEW_LEFT_TEXT_RIGHT_TEXT_ARROW = 2;
    public static final int VIEW_GAP = 3;
    public static final int VIEW_GAP_LINE = 4;
    public static final int VIEW_LEFT_TEXT_DESC_SWITCH = 5;
    public static final int VIEW_LEFT_TEXT_RIGHT_SWITCH = 6;
    public static final int VIEW_CENTER_TEXT = 7;

    private int actionType;
    /**
     * notifyAccountState sends observers 1 for a bound phone and 0 for none.
     */
    private int mode;
    private String extra;
    private String leftText;
    private String buryId;
    private String buryShowId;
    /**
     * Stays null unless a row that follows account data sets it.
     */
    private SettingActivity.SettingDataObserver dataObserver;

    /** Which row layout shows this entity. */
    public abstract int getViewType();

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getBuryId() {
        return buryId;
    }

    public void setBuryId(String buryId) {
        this.buryId = buryId;
    }

    public String getBuryShowId() {
        return buryShowId;
    }

    public void setBuryShowId(String buryShowId) {
        this.buryShowId = buryShowId;
    }

    public SettingActivity.SettingDataObserver getDataObserver() {
        return dataObserver;
    }

    public void setDataObserver(SettingActivity.SettingDataObserver dataObserver) {
        this.dataObserver = dataObserver;
    }
}
