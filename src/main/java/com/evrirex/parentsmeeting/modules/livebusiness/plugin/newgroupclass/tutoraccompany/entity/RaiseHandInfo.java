package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity;

/**
 * RaiseHandInfo
 */
public class RaiseHandInfo {
    private java.lang.Object ownPosition;
    private int totalPosition;

    public java.lang.Object getOwnPosition() {
        return ownPosition;
    }

    public int getTotalPosition() {
        return totalPosition;
    }
}
