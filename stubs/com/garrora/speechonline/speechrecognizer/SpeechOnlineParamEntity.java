// Stand-in for SpeechOnlineParamEntity: the maker's online speech SDK (not served).
package com.garrora.speechonline.speechrecognizer;

/** Data of the SDK call, with plain accessors. */
public class SpeechOnlineParamEntity {
    private boolean pinYin;
    private String evaluatorCoreType;
    private String suffix_penal_quick;
    private String vad_pause_sec;
    private String vad_st_sil_sec;
    private String grade_tight;
    private String early_return_sec;
    private String early_return_score;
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
    private String course_id;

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

    public boolean isPinYin() {
        return pinYin;
    }

    public void setPinYin(boolean pinYin) {
        this.pinYin = pinYin;
    }

    public String getEvaluatorCoreType() {
        return evaluatorCoreType;
    }

    public void setEvaluatorCoreType(String evaluatorCoreType) {
        this.evaluatorCoreType = evaluatorCoreType;
    }

    public String getSuffix_penal_quick() {
        return suffix_penal_quick;
    }

    public void setSuffix_penal_quick(String suffix_penal_quick) {
        this.suffix_penal_quick = suffix_penal_quick;
    }

    public String getVad_pause_sec() {
        return vad_pause_sec;
    }

    public void setVad_pause_sec(String vad_pause_sec) {
        this.vad_pause_sec = vad_pause_sec;
    }

    public String getVad_st_sil_sec() {
        return vad_st_sil_sec;
    }

    public void setVad_st_sil_sec(String vad_st_sil_sec) {
        this.vad_st_sil_sec = vad_st_sil_sec;
    }

    public String getGrade_tight() {
        return grade_tight;
    }

    public void setGrade_tight(String grade_tight) {
        this.grade_tight = grade_tight;
    }

    public String getEarly_return_sec() {
        return early_return_sec;
    }

    public void setEarly_return_sec(String early_return_sec) {
        this.early_return_sec = early_return_sec;
    }

    public String getEarly_return_score() {
        return early_return_score;
    }

    public void setEarly_return_score(String early_return_score) {
        this.early_return_score = early_return_score;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }
}
