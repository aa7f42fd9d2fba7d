package com.evrirex.parentsmeeting.modules.livevideo.activity.item;

public class RolePlayerOtherItemThree {

    public void relaseAudioPlay() {
    }

    public void stopVoicePlay() {
    }
}
