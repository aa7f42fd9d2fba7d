/*
 * Card data in public fields: id, name, fighting point and level typed as Object, and an int used.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean;

/**
 * CardBean
 */
public class CardBean {
    public Object cardId;
    public Object cardName;
    public Object fightingPoint;
    public Object cardLevel;
    public int used;
}
