package com.evrirex.parentsmeeting.modules.livevideo.activity.item;

public class RolePlayerSelfItemThree {

    public void relaseAudioPlay() {
    }

    public void stopVoicePlay() {
    }
}
