/*
 * The address for submitting the group class voice test, built on the integrated live host.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.http;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;

public class GroupClassHttpConfig {
    public static final String LIVE_HTTP_SUBMIT_VOICE_TEST = LiveIntegratedCfg.HTTP_HOST + "/v1/student/groupClass/submitVoiceTest";
}
