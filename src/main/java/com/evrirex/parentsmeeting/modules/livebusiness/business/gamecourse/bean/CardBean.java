package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean;

/** One card of the pupil's card list (GSON). */
public class CardBean {
    public String cardId;
    public String cardLevel;
    public String cardName;
    public String fightingPoint;
    /** 1: the card is spent. */
    public int used;
}
