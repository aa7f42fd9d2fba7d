/*
 * Request parameters for the continue-play live plugin, held in public fields. bizId, planId, url
 * and acceptPlanVersion are typed Object, so each can hold a number or a string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.param;

/**
 * ContinuePlayLivePluginRequestParam
 */
public class ContinuePlayLivePluginRequestParam {
    public Object bizId;
    public Object planId;
    public Object url;
    public Object acceptPlanVersion;
    public int isPlayback;
}
