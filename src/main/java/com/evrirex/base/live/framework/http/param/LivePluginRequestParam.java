package com.evrirex.base.live.framework.http.param;

/**
 * Parameters of the init-module request.
 */
public class LivePluginRequestParam {
    public String url;
    public int bizId;
    public int planId;
    public int acceptPlanVersion;
    public int isPlayback;
}
