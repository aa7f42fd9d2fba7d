package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean;

public class CardBean {
    public Object cardId;
    public Object cardLevel;
    public Object cardName;
    public Object fightingPoint;
    public Object used;
}
