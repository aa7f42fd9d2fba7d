/*
 * Holds one section of a chapter: its id, name, display name, size, live video time, download and
 * live-play flags, and the addresses of its exam paper and speech evaluation. It has plain getters
 * and setters and no logic.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

public class VideoSectionEntity {
    /**
     * isVDownLoad and vIsLiveVideoPlay are int flags rather than booleans, so callers compare them
     * against numbers. Both read 0 until set.
     */
    private int isVDownLoad;
    private int vIsLiveVideoPlay;
    private String vSectionName;
    private String examPaperUrl;
    private String speechEvalUrl;
    private String vSectionID;
    /**
     * vLiveVideoTime and vSectionSize are kept as text, not numbers; nothing here parses them, and
     * both start null.
     */
    private String vLiveVideoTime;
    private String vSectionSize;
    /**
     * A separate field from vSectionName; setting one never changes the other.
     */
    private String showName;

    public int getIsVDownLoad() {
        return isVDownLoad;
    }

    public int getvIsLiveVideoPlay() {
        return vIsLiveVideoPlay;
    }

    public void setIsVDownLoad(int isVDownLoad) {
        this.isVDownLoad = isVDownLoad;
    }

    public String getvSectionName() {
        return vSectionName;
    }

    public String getExamPaperUrl() {
        return examPaperUrl;
    }

    public String getSpeechEvalUrl() {
        return speechEvalUrl;
    }

    public String getvSectionID() {
        return vSectionID;
    }

    public String getvLiveVideoTime() {
        return vLiveVideoTime;
    }

    public String getvSectionSize() {
        return vSectionSize;
    }

    public String getShowName() {
        return showName;
    }

    public void setvIsLiveVideoPlay(int vIsLiveVideoPlay) {
        this.vIsLiveVideoPlay = vIsLiveVideoPlay;
    }

    public void setvSectionName(String vSectionName) {
        this.vSectionName = vSectionName;
    }

    public void setExamPaperUrl(String examPaperUrl) {
        this.examPaperUrl = examPaperUrl;
    }

    public void setSpeechEvalUrl(String speechEvalUrl) {
        this.speechEvalUrl = speechEvalUrl;
    }

    public void setvSectionID(String vSectionID) {
        this.vSectionID = vSectionID;
    }

    public void setvLiveVideoTime(String vLiveVideoTime) {
        this.vLiveVideoTime = vLiveVideoTime;
    }

    public void setvSectionSize(String vSectionSize) {
        this.vSectionSize = vSectionSize;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
