package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

public class RolePlayLog {

    public static void sno7(com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug p0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity p1, android.content.Context p2) {
    }
}
