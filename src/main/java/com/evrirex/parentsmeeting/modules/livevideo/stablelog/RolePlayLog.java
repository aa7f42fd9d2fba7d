/*
 * Role-play log: sno7 takes the debug sink, the role-play entity and a context, and sends nothing.
 */
package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

public class RolePlayLog {

    public static void sno7(com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug liveAndBackDebug, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity rolePlayerEntity, android.content.Context context) {
    }
}
