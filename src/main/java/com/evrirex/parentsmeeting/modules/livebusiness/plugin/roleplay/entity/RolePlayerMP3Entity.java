package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

/**
 * RolePlayerMP3Entity
 */
public class RolePlayerMP3Entity {
    private int index;
    private java.lang.String mp3Url;

    public void setIndex(int arg0) {
        this.index = arg0;
    }

    public void setMp3Url(java.lang.String arg0) {
        this.mp3Url = arg0;
    }

    public java.lang.String getMp3Url() {
        return mp3Url;
    }

    public int getIndex() {
        return index;
    }
}
