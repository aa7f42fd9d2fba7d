/*
 * Carries one achievement update to an IAchieveView's updateUi. The type code decides how the gold
 * and card counts are used: INIT makes them the view's new totals, and ADD adds them to the totals
 * it already holds. The right label and the effect level travel in the same object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity;

public class UpdateRequest {
    /**
     * Values for mUpdateType. The pagers shown here act on INIT and ADD only, and their switch
     * default ignores type 3.
     */
    public static final int UPDATE_TYPE_INIT = 1;
    public static final int UPDATE_TYPE_ADD = 2;
    public static final int UPDATE_TYPE_CONTIRIGHT_ANIM = 3;
    private int mGoldNum;
    private int mContiRights;
    private int mEffectLevel;
    /**
     * -1 means "no label". Each pager's label update accepts only values of 0 or more, so a
     * request left at this default keeps the label the pager already shows.
     */
    private int mRightLabel = -1;
    private int mUpdateType;
    /**
     * Of the pagers shown here, only AchieveRecordRewardPager reads the card count.
     */
    private int mCardNum;

    public void setEffectLevel(int effectLevel) {
        mEffectLevel = effectLevel;
    }

    public int getEffectLevel() {
        return mEffectLevel;
    }

    public void setRightLabel(int rightLable) {
        mRightLabel = rightLable;
    }

    public int getRightLabel() {
        return mRightLabel;
    }

    public void setContiRights(int contiRights) {
        mContiRights = contiRights;
    }

    public int getContiRights() {
        return mContiRights;
    }

    public void setUpdateType(int mUpdateType) {
        this.mUpdateType = mUpdateType;
    }

    public int getUpdateType() {
        return mUpdateType;
    }

    public void setGoldNum(int goldNum) {
        mGoldNum = goldNum;
    }

    public int getGoldNum() {
        return mGoldNum;
    }

    public int getCardNum() {
        return mCardNum;
    }

    public void setCardNum(int cardNum) {
        this.mCardNum = cardNum;
    }

    @Override
    public String toString() {
        return "UpdateRequest{"
                + "mGoldNum=" + mGoldNum
                + ", mContiRights=" + mContiRights
                + ", mEffectLevel=" + mEffectLevel
                + ", mRightLabel=" + mRightLabel
                + ", mUpdateType=" + mUpdateType
                + '}';
    }
}
