package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

public class MyAudioTrack {
    public int channel;
    public int key_channel_count;
    public int key_sample_rate;

    public MyAudioTrack() {
    }

    public MyAudioTrack(int key_sample_rate, int channel, int key_channel_count) {
        this.key_sample_rate = key_sample_rate;
        this.channel = channel;
        this.key_channel_count = key_channel_count;
    }

    public void init() {
    }

    public void playAudioTrack(byte[] outData, int value, int size) {
    }

    public void release() {
    }
}
