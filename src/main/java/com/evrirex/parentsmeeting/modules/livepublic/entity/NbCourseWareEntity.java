/*
 * Carries what is needed to open one NB experiment page: the live id, the experiment id and name,
 * the page URL, an access token and a playback flag. NbPresenter writes the token and URL from the
 * server into it. NbCourseCache reads its experiment id for log lines.
 */
package com.evrirex.parentsmeeting.modules.livepublic.entity;

/**
 * NB 物理实验课件：实验 id、名称、地址与访问令牌。
 */
public class NbCourseWareEntity {
    private String liveId;
    private String experimentId;
    private String experimentName;
    private String url;
    private String nbToken;
    /**
     * Defaults to false until set.
     */
    private boolean playBack;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }

    public String getExperimentName() {
        return experimentName;
    }

    public void setExperimentName(String experimentName) {
        this.experimentName = experimentName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNbToken() {
        return nbToken;
    }

    public void setNbToken(String nbToken) {
        this.nbToken = nbToken;
    }

    public boolean isPlayBack() {
        return playBack;
    }

    public void setPlayBack(boolean playBack) {
        this.playBack = playBack;
    }
}
