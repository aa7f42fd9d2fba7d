/*
 * Holds the outcome of a PK between groups in public fields read through getters: a card (level,
 * name and picture address), the list of groups, the own and opposing group kept separately, a
 * gold amount and a win state. Only the two group references have setters, so those two can be
 * filled in after the rest.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult;

import java.util.List;

public class PkResultEntity {
    public int cardLevel;
    public String cardName;
    public String cardURL;
    public List<PkResultGroupInfo> groups;
    public PkResultGroupInfo myGroup;
    public PkResultGroupInfo opponentGroup;
    public int pkGold;
    public int winStat;

    public int getCardLevel() {
        return cardLevel;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardURL() {
        return cardURL;
    }

    public List<PkResultGroupInfo> getGroups() {
        return groups;
    }

    public PkResultGroupInfo getMyGroup() {
        return myGroup;
    }

    public PkResultGroupInfo getOpponentGroup() {
        return opponentGroup;
    }

    public int getPkGold() {
        return pkGold;
    }

    public int getWinStat() {
        return winStat;
    }

    public void setMyGroup(PkResultGroupInfo myGroup) {
        this.myGroup = myGroup;
    }

    public void setOpponentGroup(PkResultGroupInfo opponentGroup) {
        this.opponentGroup = opponentGroup;
    }
}
