/*
 * Holds one student's order-speech state: id, status code, speech time and source. It is plain
 * settable and gettable data with no checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.entity;

/**
 * OSUserStatus
 */
public class OSUserStatus {
    private int stuId;
    /**
     * Stored as given. No range or meaning of the code is enforced here.
     */
    private int status;
    private int speechTime;
    private int source;

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSpeechTime(int speechTime) {
        this.speechTime = speechTime;
    }

    public void setSource(int source) {
        this.source = source;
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
