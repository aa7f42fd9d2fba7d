package com.evrirex.parentsmeeting.module.videoplayer.entity;

public class VideoSectionEntity {
    private int isVDownLoad;
    private int vIsLiveVideoPlay;
    private String vSectionName;
    private String examPaperUrl;
    private String speechEvalUrl;
    private String vSectionID;
    private String vLiveVideoTime;
    private String vSectionSize;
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
}
