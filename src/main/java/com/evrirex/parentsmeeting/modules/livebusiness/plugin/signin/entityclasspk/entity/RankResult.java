package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * RankResult
 */
public class RankResult {
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem> roundListEntities;
    private java.lang.Object rivalPkScore;
    private java.lang.Object pkScore;

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem> getRoundListEntities() {
        return roundListEntities;
    }

    public java.lang.Object getRivalPkScore() {
        return rivalPkScore;
    }

    public java.lang.Object getPkScore() {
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
