/*
 * Mutable holder of a pkScore, a rivalPkScore and a list of RoundListItem rounds. Fields are
 * public and also have getters and setters. The round list is null until set and is returned by
 * reference, not copied.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.RoundListItem;
import java.util.ArrayList;

public class RankResult {
    public int pkScore;
    public int rivalPkScore;
    public ArrayList<RoundListItem> roundListEntities;

    public int getPkScore() {
        return pkScore;
    }

    public int getRivalPkScore() {
        return rivalPkScore;
    }

    public ArrayList<RoundListItem> getRoundListEntities() {
        return roundListEntities;
    }

    public void setPkScore(int pkScore) {
        this.pkScore = pkScore;
    }

    public void setRivalPkScore(int rivalPkScore) {
        this.rivalPkScore = rivalPkScore;
    }

    public void setRoundListEntities(ArrayList<RoundListItem> roundListEntities) {
        this.roundListEntities = roundListEntities;
    }
}
