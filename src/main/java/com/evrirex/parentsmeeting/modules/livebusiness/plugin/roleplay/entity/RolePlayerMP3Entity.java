/*
 * Pairs a line's index with its audio address; until set, the index reads 0 and the address null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity;

/**
 * RolePlayerMP3Entity
 */
public class RolePlayerMP3Entity {
    private int index;
    private String mp3Url;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public int getIndex() {
        return index;
    }
}
