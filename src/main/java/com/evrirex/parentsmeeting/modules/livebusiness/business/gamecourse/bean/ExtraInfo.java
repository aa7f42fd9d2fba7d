package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean;

public class ExtraInfo {
    public Object aggressivity;
    public int answerTime;
    public Object cardInfo;
    public int contiRightNum;
    public String interactionId;


    public static class CardInfo {
        public Object cardATK;
        public Object cardId;
        public Object cardName;
        public Object cardRarity;
        public Object cardState;
    }
}
