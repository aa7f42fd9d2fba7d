/*
 * A public-field data holder: answer time, aggressivity, contiRightNum and interaction id, plus a
 * nested CardInfo whose card fields are strings except the boolean cardState.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean;

/**
 * ExtraInfo
 */
public class ExtraInfo {
    public int answerTime;
    public int aggressivity;
    public int contiRightNum;
    public String interactionId;
    public CardInfo cardInfo;
    /**
     * CardInfo
     */
    public static class CardInfo {
        public String cardId;
        public String cardATK;
        public String cardName;
        public String cardRarity;
        public boolean cardState;
    }

}
