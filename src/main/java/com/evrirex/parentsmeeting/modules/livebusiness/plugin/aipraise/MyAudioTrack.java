package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise;

/**
 * MyAudioTrack
 */
public class MyAudioTrack {

    public MyAudioTrack(int arg0, int arg1, int arg2) {
    }

    public void init() {
    }

    public void playAudioTrack(byte[] arg0, int arg1, int arg2) {
    }

    public void release() {
    }
}
