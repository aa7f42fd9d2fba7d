package com.evrirex.parentsmeeting.modules.livevideo.util;

public class SoundPoolHelper {

    public SoundPoolHelper(android.content.Context p0, int p1, int p2) {
    }

    public void release() {
    }

    public void playMusic(int p0, float p1, boolean p2) {
    }

    public void stopMusic(int p0) {
    }

    public void setVolume(int p0, int p1) {
    }

    public void setVolume(int p0, float p1) {
    }
}
