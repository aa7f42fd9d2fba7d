package com.evrirex.parentsmeeting.modules.livevideo.activity.item;

public class RolePlayerSelfItemThree {

    public RolePlayerSelfItemThree(String p0, com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree p1, android.os.Handler p2) {
    }

    public void relaseAudioPlay() {
    }

    public void stopVoicePlay() {
    }
}
