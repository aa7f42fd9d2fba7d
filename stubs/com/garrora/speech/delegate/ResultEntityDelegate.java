// Stand-in for ResultEntityDelegate: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

/** Data of the SDK call, with plain accessors. */
public class ResultEntityDelegate {
    private int status;
    private int errorNo;
    private String sid;
    private int score;
    private java.util.List<PhoneScoreDelegate> lstPhonemeScore = new java.util.ArrayList<>();
    private double speechDuration;
    private int pronScore;
    private int fluencyScore;
    private int contScore;
    private com.garrora.speech.speechrecognizer.ResultEntity.SoketErrorExtra soketErrorExtra;
    private String curString;
    private int newSenIdx;
    private int level;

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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public java.util.List<PhoneScoreDelegate> getLstPhonemeScore() {
        return lstPhonemeScore;
    }

    public void setLstPhonemeScore(java.util.List<PhoneScoreDelegate> lstPhonemeScore) {
        this.lstPhonemeScore = lstPhonemeScore;
    }

    public double getSpeechDuration() {
        return speechDuration;
    }

    public void setSpeechDuration(double speechDuration) {
        this.speechDuration = speechDuration;
    }

    public int getPronScore() {
        return pronScore;
    }

    public void setPronScore(int pronScore) {
        this.pronScore = pronScore;
    }

    public int getFluencyScore() {
        return fluencyScore;
    }

    public void setFluencyScore(int fluencyScore) {
        this.fluencyScore = fluencyScore;
    }

    public int getContScore() {
        return contScore;
    }

    public void setContScore(int contScore) {
        this.contScore = contScore;
    }

    public com.garrora.speech.speechrecognizer.ResultEntity.SoketErrorExtra getSoketErrorExtra() {
        return soketErrorExtra;
    }

    public void setSoketErrorExtra(com.garrora.speech.speechrecognizer.ResultEntity.SoketErrorExtra soketErrorExtra) {
        this.soketErrorExtra = soketErrorExtra;
    }

    public String getCurString() {
        return curString;
    }

    public void setCurString(String curString) {
        this.curString = curString;
    }

    public int getNewSenIdx() {
        return newSenIdx;
    }

    public void setNewSenIdx(int newSenIdx) {
        this.newSenIdx = newSenIdx;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
