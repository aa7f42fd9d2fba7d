/*
 * Offers two static role-play log entry points, sno7 and sno6, each taking the LiveAndBackDebug
 * and the RolePlayerEntity, with a detail text for sno7 and a Context for sno6; both return
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;

public class RolePlayLog {

    public static void sno7(com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug liveAndBackDebug, com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity rolePlayerEntity, String detail) {
    }

    public static void sno6(LiveAndBackDebug liveAndBackDebug, RolePlayerEntity rolePlayerEntity, Context context) {
    }
}
