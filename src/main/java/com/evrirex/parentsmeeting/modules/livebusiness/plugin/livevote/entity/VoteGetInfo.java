/*
 * Data holder for fetching vote info: an id, class and biz ids, an IRC nickname and id, and a URL.
 * Each is set through a setter, and the class has no getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * VoteGetInfo
 */
public class VoteGetInfo {
    private int id;
    private int classId;
    private int bizId;
    private String ircNick;
    private String stuIRCId;
    private String url;

    public void setId(int id) {
        this.id = id;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setIrcNick(String ircNick) {
        this.ircNick = ircNick;
    }

    public void setStuIRCId(String stuIRCId) {
        this.stuIRCId = stuIRCId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
