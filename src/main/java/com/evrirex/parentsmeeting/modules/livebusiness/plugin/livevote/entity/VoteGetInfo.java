package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * VoteGetInfo
 */
public class VoteGetInfo {
    private int id;
    private int classId;
    private int bizId;
    private java.lang.String ircNick;
    private java.lang.String stuIRCId;
    private String url;

    public void setId(int arg0) {
        this.id = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setIrcNick(java.lang.String arg0) {
        this.ircNick = arg0;
    }

    public void setStuIRCId(java.lang.String arg0) {
        this.stuIRCId = arg0;
    }

    public void setUrl(String arg0) {
        this.url = arg0;
    }
}
