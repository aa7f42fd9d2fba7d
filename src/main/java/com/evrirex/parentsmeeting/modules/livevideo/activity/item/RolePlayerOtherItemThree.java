package com.evrirex.parentsmeeting.modules.livevideo.activity.item;

public class RolePlayerOtherItemThree {

    public RolePlayerOtherItemThree(String p0, com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree p1, android.os.Handler p2, boolean p3) {
    }

    public void relaseAudioPlay() {
    }

    public void stopVoicePlay() {
    }
}
