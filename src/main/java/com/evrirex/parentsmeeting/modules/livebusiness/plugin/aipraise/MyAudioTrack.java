package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise;

/**
 * Plays decoded 16-bit PCM through a streaming audio track: the older rooms' player
 * ({@link com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.MyAudioTrack}).
 */
public class MyAudioTrack extends com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.MyAudioTrack {

    public MyAudioTrack(int sampleRate, int channelConfig, int channelCount) {
        super(sampleRate, channelConfig, channelCount);
    }
}
