package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;

public class RolePlayLog {

    public static void sno7(com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug p0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity p1, String p2) {
    }

    public static void sno6(LiveAndBackDebug liveAndBackDebug, RolePlayerEntity rolePlayerEntity, Context context) {
    }
}
