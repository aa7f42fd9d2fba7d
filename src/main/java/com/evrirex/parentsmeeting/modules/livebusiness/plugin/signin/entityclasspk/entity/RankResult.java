/*
 * Holds a PK's ranking: the list of rounds and the two scores, ours and the rival's. Each of the
 * three fields has both a setter and a getter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * RankResult
 */
public class RankResult {
    /**
     * Declared as ArrayList, not List; the setter stores and the getter returns this same
     * instance, with no copy taken.
     */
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

    public void setPkScore(int pkScore) {
        this.pkScore = pkScore;
    }

    public void setRivalPkScore(int rivalPkScore) {
        this.rivalPkScore = rivalPkScore;
    }

    public void setRoundListEntities(java.util.ArrayList<com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem> roundListEntities) {
        this.roundListEntities = roundListEntities;
    }
}
