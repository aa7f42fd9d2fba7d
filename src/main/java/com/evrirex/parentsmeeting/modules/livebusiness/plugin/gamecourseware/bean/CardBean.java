package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean;

/**
 * CardBean
 */
public class CardBean {
    public java.lang.Object cardId;
    public java.lang.Object cardName;
    public java.lang.Object fightingPoint;
    public java.lang.Object cardLevel;
    public int used;
}
