/*
 * Plain public-field holder with no logic or checks; its nested CardInfo carries the card's
 * attack, id, name, rarity and a boolean state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean;

/** The game page's extra data of a submitted answer. */
public class ExtraInfo {
    public int aggressivity;
    public int answerTime;
    public CardInfo cardInfo;
    public int contiRightNum;
    public String interactionId;


    public static class CardInfo {
        public String cardATK;
        public String cardId;
        public String cardName;
        public String cardRarity;
        public boolean cardState;
    }
}
