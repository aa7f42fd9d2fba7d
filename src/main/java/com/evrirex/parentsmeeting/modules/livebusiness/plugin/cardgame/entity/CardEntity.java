/*
 * Card data: a remote image URL, a local path that is set on its own, and the card's level, id and
 * name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity;

/**
 * CardEntity
 */
public class CardEntity {
    private String cardUrl;
    /**
     * Null until setCardLocalPath is called, so callers must handle the case where no local copy
     * is recorded.
     */
    private String cardLocalPath;
    private int cardLevel;
    /**
     * cardId and cardName can be set here, but the class offers no getters for them.
     */
    private int cardId;
    private String cardName;

    public String getCardUrl() {
        return cardUrl;
    }

    public String getCardLocalPath() {
        return cardLocalPath;
    }

    public void setCardLocalPath(String cardLocalPath) {
        this.cardLocalPath = cardLocalPath;
    }

    public int getCardLevel() {
        return cardLevel;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }
}
