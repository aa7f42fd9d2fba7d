package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item;

import android.content.Context;
import android.os.Handler;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.IRolePlayActionThree;

/**
 * A line of the student's own role: its text, highlighted while it is read, then its score.
 */
public class RolePlayerSelfItemThree extends RolePlayerOtherItemThree {

    public RolePlayerSelfItemThree(Context context, ILiveRoomProvider liveRoomProvider, IRolePlayActionThree rolePlayBll, Handler readHandler,
                                   int uiStyle, int totalSize) {
        super(context, liveRoomProvider, rolePlayBll, readHandler, false, uiStyle, totalSize, false);
    }
}
