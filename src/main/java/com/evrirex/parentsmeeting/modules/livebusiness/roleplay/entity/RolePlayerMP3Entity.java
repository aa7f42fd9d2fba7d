package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

public class RolePlayerMP3Entity {
    public int index;
    public String mp3Url;

    public int getIndex() {
        return index;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }
}
