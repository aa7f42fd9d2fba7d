// Stand-in for ResultOnlineEntity: the maker's online speech SDK (not served).
package com.garrora.speechonline.speechrecognizer;

/** Data of the SDK call, with plain accessors. */
public class ResultOnlineEntity {
    private int status;
    private int errorNo;
    private String curString;
    private double speechDuration;
    private String sid;
    private java.util.List<PhoneScoreOnline> lstPhonemeScore = new java.util.ArrayList<>();
    private int score;
    private int newSenIdx;
    private String result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public String getCurString() {
        return curString;
    }

    public void setCurString(String curString) {
        this.curString = curString;
    }

    public double getSpeechDuration() {
        return speechDuration;
    }

    public void setSpeechDuration(double speechDuration) {
        this.speechDuration = speechDuration;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public java.util.List<PhoneScoreOnline> getLstPhonemeScore() {
        return lstPhonemeScore;
    }

    public void setLstPhonemeScore(java.util.List<PhoneScoreOnline> lstPhonemeScore) {
        this.lstPhonemeScore = lstPhonemeScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getNewSenIdx() {
        return newSenIdx;
    }

    public void setNewSenIdx(int newSenIdx) {
        this.newSenIdx = newSenIdx;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
    public void setSpeechDuration(int seconds) {
        this.speechDuration = seconds;
    }
}
