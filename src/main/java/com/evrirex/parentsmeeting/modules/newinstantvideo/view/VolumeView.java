package com.evrirex.parentsmeeting.modules.newinstantvideo.view;

// @gen
public class VolumeView {
    private float volume;

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
