package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean;

/**
 * ExtraInfo
 */
public class ExtraInfo {
    public int answerTime;
    public java.lang.Object aggressivity;
    public int contiRightNum;
    public String interactionId;
    public java.lang.Object cardInfo;
    /**
     * CardInfo
     */
    public static class CardInfo {
        public java.lang.Object cardId;
        public java.lang.Object cardATK;
        public java.lang.Object cardName;
        public java.lang.Object cardRarity;
        public java.lang.Object cardState;
    }

}
