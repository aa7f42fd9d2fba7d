package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.item;

import android.os.Handler;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.IRolePlayActionThree;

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

    public RolePlayerOtherItemThree() {
    }

    public RolePlayerOtherItemThree(String context, IRolePlayActionThree rolePlayBll, Handler readHandler, boolean robot, int value, int value2, boolean flag) {
        this.context = context;
        this.rolePlayBll = rolePlayBll;
        this.readHandler = readHandler;
        this.robot = robot;
        this.value = value;
        this.value2 = value2;
        this.flag = flag;
    }
}
