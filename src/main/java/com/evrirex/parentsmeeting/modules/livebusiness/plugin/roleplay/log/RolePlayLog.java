package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.log;

/**
 * RolePlayLog
 */
public class RolePlayLog {

    public static void sno6(com.evrirex.base.live.framework.livelogger.DLLogger arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity arg1, android.content.Context arg2) {
    }
}
