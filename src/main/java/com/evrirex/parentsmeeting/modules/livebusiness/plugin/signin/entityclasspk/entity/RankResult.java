package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * RankResult
 */
public class RankResult {
    private java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem> roundListEntities;
    private int rivalPkScore;
    private int pkScore;

    public java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem> getRoundListEntities() {
        return roundListEntities;
    }

    public int getRivalPkScore() {
        return rivalPkScore;
    }

    public int getPkScore() {
        return pkScore;
    }

    public void setPkScore(int arg0) {
        this.pkScore = arg0;
    }

    public void setRivalPkScore(int arg0) {
        this.rivalPkScore = arg0;
    }

    public void setRoundListEntities(java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem> arg0) {
        this.roundListEntities = arg0;
    }
}
