package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.http;

public class GroupClassHttpConfig {
    public static final String LIVE_HTTP_SUBMIT_VOICE_TEST = "live_http_submit_voice_test";
}
