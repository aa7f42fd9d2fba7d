package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.config;

/**
 * VoiceBarrageHttpConfig
 */
public class VoiceBarrageHttpConfig {
    public static java.lang.String BARRAGE_UPLOAD;
    public static java.lang.String URL_UPLOAD_VOICE_BARRAGE;
}
