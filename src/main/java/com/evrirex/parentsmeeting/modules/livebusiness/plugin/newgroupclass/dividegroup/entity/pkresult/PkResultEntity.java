package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult;

/**
 * PkResultEntity
 */
public class PkResultEntity {
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo> groups;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo myGroup;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult.PkResultGroupInfo opponentGroup;
    private boolean cardURL;
    private java.lang.Object pkGold;
    private java.lang.Object cardName;
    private java.lang.Object cardLevel;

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

    public boolean getCardURL() {
        return cardURL;
    }

    public java.lang.Object getPkGold() {
        return pkGold;
    }

    public java.lang.Object getCardName() {
        return cardName;
    }

    public java.lang.Object getCardLevel() {
        return cardLevel;
    }
}
