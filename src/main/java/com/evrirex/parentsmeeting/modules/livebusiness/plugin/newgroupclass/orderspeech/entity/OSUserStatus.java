package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.entity;

/**
 * OSUserStatus
 */
public class OSUserStatus {
    private int stuId;
    private int status;
    private int speechTime;
    private int source;

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setStatus(int arg0) {
        this.status = arg0;
    }

    public void setSpeechTime(int arg0) {
        this.speechTime = arg0;
    }

    public void setSource(int arg0) {
        this.source = arg0;
    }

    public int getStuId() {
        return stuId;
    }

    public int getStatus() {
        return status;
    }

    public int getSource() {
        return source;
    }

    public int getSpeechTime() {
        return speechTime;
    }
}
