package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.item;

import android.os.Handler;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.IRolePlayActionThree;

import com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree;

public class RolePlayerOtherItemThree {

    public RolePlayerOtherItemThree(String p0, com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree p1, android.os.Handler p2, boolean p3) {
    }

    public void relaseAudioPlay() {
    }

    public void stopVoicePlay() {
    }

    public String context;
    public boolean flag;
    public Handler readHandler;
    public boolean robot;
    public IRolePlayActionThree rolePlayBll;
    public int value;
    public int value2;
}
