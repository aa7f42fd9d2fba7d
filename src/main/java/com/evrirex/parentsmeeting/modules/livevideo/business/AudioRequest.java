package com.evrirex.parentsmeeting.modules.livevideo.business;

/** The room's microphone, asked for and given back by a business; the room registers it in ProxUtil. */
public interface AudioRequest {

    void request(Object onAudioRequest);

    void release();
}
