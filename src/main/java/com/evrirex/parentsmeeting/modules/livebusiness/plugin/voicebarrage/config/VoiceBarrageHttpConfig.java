package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.config;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;

/**
 * VoiceBarrageHttpConfig: the module property that names the barrage's upload address, and the
 * address used when the module names none (the same as the older rooms').
 */
public class VoiceBarrageHttpConfig {
    public static final String BARRAGE_UPLOAD = BusinessHttpConfig.BARRAGE_UPLOAD;
    public static final String URL_UPLOAD_VOICE_BARRAGE = BusinessHttpConfig.URL_UPLOAD_VOICE_BARRAGE;
}
