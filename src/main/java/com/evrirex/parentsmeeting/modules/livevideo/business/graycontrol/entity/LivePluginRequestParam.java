package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity;

/** The request for the plugin (module) list of an older room: its plan, business and protocol version. */
public class LivePluginRequestParam {
    public int bizId;
    public Integer planId;
    public int acceptPlanVersion;
    public int isPlayback;
}
