package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.param;

/**
 * ContinuePlayLivePluginRequestParam
 */
public class ContinuePlayLivePluginRequestParam {
    public java.lang.Object bizId;
    public java.lang.Object planId;
    public java.lang.Object url;
    public java.lang.Object acceptPlanVersion;
    public int isPlayback;
}
