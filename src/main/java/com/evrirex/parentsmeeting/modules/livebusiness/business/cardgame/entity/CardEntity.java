/*
 * Describes one card by id, level, name, remote url and local path. All five fields have setters,
 * and only the level, local path and url have getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.entity;

public class CardEntity {
    public int cardId;
    public int cardLevel;
    /**
     * Kept apart from cardUrl, so a caller can tell a saved file from the remote address.
     */
    public String cardLocalPath;
    public String cardName;
    public String cardUrl;

    public int getCardLevel() {
        return cardLevel;
    }

    public String getCardLocalPath() {
        return cardLocalPath;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public void setCardLocalPath(String cardLocalPath) {
        this.cardLocalPath = cardLocalPath;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }
}
