package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.item;

import android.os.Handler;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.IRolePlayActionThree;

import com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree;

public class RolePlayerSelfItemThree {

    public RolePlayerSelfItemThree(String p0, com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree p1, android.os.Handler p2) {
    }

    public void relaseAudioPlay() {
    }

    public void stopVoicePlay() {
    }

    public String context;
    public Handler readHandler;
    public IRolePlayActionThree rolePlayBll;
    public int roleSize;
    public int uiStyle;
}
