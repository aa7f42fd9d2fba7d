package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity;

/**
 * CardEntity
 */
public class CardEntity {
    private java.lang.String cardUrl;
    private java.lang.String cardLocalPath;
    private int cardLevel;
    private int cardId;
    private java.lang.String cardName;

    public java.lang.String getCardUrl() {
        return cardUrl;
    }

    public java.lang.String getCardLocalPath() {
        return cardLocalPath;
    }

    public void setCardLocalPath(java.lang.String arg0) {
        this.cardLocalPath = arg0;
    }

    public int getCardLevel() {
        return cardLevel;
    }

    public void setCardId(int arg0) {
        this.cardId = arg0;
    }

    public void setCardLevel(int arg0) {
        this.cardLevel = arg0;
    }

    public void setCardName(java.lang.String arg0) {
        this.cardName = arg0;
    }

    public void setCardUrl(java.lang.String arg0) {
        this.cardUrl = arg0;
    }
}
