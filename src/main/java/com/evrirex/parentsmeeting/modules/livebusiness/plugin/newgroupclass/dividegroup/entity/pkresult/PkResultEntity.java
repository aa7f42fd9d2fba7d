package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult;

/**
 * PkResultEntity
 */
public class PkResultEntity {
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo> groups;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo myGroup;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo opponentGroup;
    private java.lang.String cardURL;
    private int pkGold;
    private java.lang.String cardName;
    private int cardLevel;

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo> getGroups() {
        return groups;
    }

    public void setMyGroup(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo arg0) {
        this.myGroup = arg0;
    }

    public void setOpponentGroup(com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo arg0) {
        this.opponentGroup = arg0;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo getMyGroup() {
        return myGroup;
    }

    public java.lang.String getCardURL() {
        return cardURL;
    }

    public int getPkGold() {
        return pkGold;
    }

    public java.lang.String getCardName() {
        return cardName;
    }

    public int getCardLevel() {
        return cardLevel;
    }
}
