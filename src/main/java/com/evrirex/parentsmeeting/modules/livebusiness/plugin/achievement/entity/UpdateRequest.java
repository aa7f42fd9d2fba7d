/*
 * Carries one update for an achievement view: the update type tells a pager how to treat the
 * numbers, and gold, card, effect-level, streak and label values travel with it. Pagers switch on
 * getUpdateType, replacing their gold total on UPDATE_TYPE_INIT and adding to it on
 * UPDATE_TYPE_ADD.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity;

public class UpdateRequest {
    private int mCardNum ;
    private int mEffectLevel ;
    /**
     * Defaults to -1, so a request that never sets a label is skipped by the pagers, which only
     * apply labels of 0 or more.
     */
    private int mRightLabel = -1;
    private int mContiRights ;
    private int mUpdateType ;
    /**
     * The type codes are plain ints with no check in setUpdateType; a pager ignores any value its
     * switch does not list.
     */
    public static final int UPDATE_TYPE_INIT = 1 ;
    public static final int UPDATE_TYPE_ADD = 2 ;
    public static final int UPDATE_TYPE_CONTIRIGHT_ANIM = 3 ;
    private int mGoldNum ;



    public int getCardNum() {
        return mCardNum;
    }

    public void setCardNum(int cardNum) {
        mCardNum = cardNum;
    }

    public void setEffectLevel(int effectLevel) {
        mEffectLevel = effectLevel;
    }

    public int getEffectLevel() {
        return mEffectLevel;
    }
    public void setRightLabel(int rightLable){
        mRightLabel = rightLable;
    }
    public int getRightLabel(){
        return mRightLabel;
    }

    public void setContiRights(int contiRights) {
        mContiRights = contiRights;
    }

    public int getContiRights() {
        return mContiRights;
    }

    public void setUpdateType(int updateType) {
        mUpdateType = updateType;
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


    @Override
    public String toString() {
        return "UpdateRequest{" +
                "mGoldNum=" + mGoldNum +
                ", mContiRights=" + mContiRights +
                ", mEffectLevel=" + mEffectLevel +
                ", mRightLabel=" + mRightLabel +
                ", mUpdateType=" + mUpdateType +
                '}';
    }
}
