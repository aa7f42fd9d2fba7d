package com.evrirex.parentsmeeting.modules.livevideo.business;

public class AudioRequest {

    public void request(Object p0) {
    }

    public void release() {
    }
}
