// Stand-in for SpeechOnlineParamEntity: the maker's online speech SDK (not served).
package com.garrora.speechonline.speechrecognizer;

/** Data of the SDK call, with plain accessors. */
public class SpeechOnlineParamEntity {
    private int recogType;
    private String localSavePath;
    private boolean english;
    private String eventType;
    private int isNeedRecord;
    private String autoCut;
    private String strEvaluator;
    private String mult;
    private String stuid;
    private String pid;
    private String liveId;

    public int getRecogType() {
        return recogType;
    }

    public void setRecogType(int recogType) {
        this.recogType = recogType;
    }

    public String getLocalSavePath() {
        return localSavePath;
    }

    public void setLocalSavePath(String localSavePath) {
        this.localSavePath = localSavePath;
    }

    public boolean isEnglish() {
        return english;
    }

    public void setEnglish(boolean english) {
        this.english = english;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getIsNeedRecord() {
        return isNeedRecord;
    }

    public void setIsNeedRecord(int isNeedRecord) {
        this.isNeedRecord = isNeedRecord;
    }

    public String getAutoCut() {
        return autoCut;
    }

    public void setAutoCut(String autoCut) {
        this.autoCut = autoCut;
    }

    public String getStrEvaluator() {
        return strEvaluator;
    }

    public void setStrEvaluator(String strEvaluator) {
        this.strEvaluator = strEvaluator;
    }

    public String getMult() {
        return mult;
    }

    public void setMult(String mult) {
        this.mult = mult;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
