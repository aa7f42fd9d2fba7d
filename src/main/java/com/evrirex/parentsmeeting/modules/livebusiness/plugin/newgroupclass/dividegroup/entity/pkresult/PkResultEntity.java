/*
 * Holds a pk's result: all groups, one's own and the opponent group, and a reward card (URL, name,
 * level) with the pk gold. Each group is a PkResultGroupInfo, which holds a group id and its
 * members.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult;

/**
 * PkResultEntity
 */
public class PkResultEntity {
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo> groups;
    /**
     * Settable, unlike groups, so code can fill it in after the object is built. It is null until
     * then.
     */
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo myGroup;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo opponentGroup;
    private String cardURL;
    /**
     * An int count, 0 when the result carries none.
     */
    private int pkGold;
    private String cardName;
    private int cardLevel;

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo> getGroups() {
        return groups;
    }

    public void setMyGroup(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo myGroup) {
        this.myGroup = myGroup;
    }

    public void setOpponentGroup(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo opponentGroup) {
        this.opponentGroup = opponentGroup;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo getMyGroup() {
        return myGroup;
    }

    public String getCardURL() {
        return cardURL;
    }

    public int getPkGold() {
        return pkGold;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCardLevel() {
        return cardLevel;
    }
}
