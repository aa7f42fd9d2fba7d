package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity;

public class LivePluginRequestParam {
    public String bizId;
    public Integer planId;
    public String acceptPlanVersion;
    public int isPlayback;
}
