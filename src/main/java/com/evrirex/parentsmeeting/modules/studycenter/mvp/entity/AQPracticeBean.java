/*
 * An after-class practice game as loaded for AQPracticeContract: its game, resource and catalog
 * ids, its URL and a status number. All of these have plain setters. Being Serializable, it can
 * travel in an Intent or a Bundle.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An after-class practice game: which game, where it is and whether it was done. */
public class AQPracticeBean implements Serializable {
    private String gameId;
    private String gameResourceId;
    private String gameUrl;
    private String catalogId;
    /**
     * A plain int, so it reads as 0 until set or filled from data. The text string fields start as
     * null.
     */
    private int status;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameResourceId() {
        return gameResourceId;
    }

    public void setGameResourceId(String gameResourceId) {
        this.gameResourceId = gameResourceId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
