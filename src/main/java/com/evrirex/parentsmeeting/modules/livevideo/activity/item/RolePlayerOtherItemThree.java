package com.evrirex.parentsmeeting.modules.livevideo.activity.item;

import android.content.Context;
import android.os.Handler;

import com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree;

/**
 * A line of another role in the older role play page: the role play plugin's line item. The older
 * business praises no mate's line, so a tap on a line does nothing.
 */
public class RolePlayerOtherItemThree extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item.RolePlayerOtherItemThree {

    public RolePlayerOtherItemThree(Context context, RolePlayerBllThree rolePlayBll, Handler readHandler, boolean isRobot) {
        super(context, null, null, readHandler, isRobot, 0, 0, false);
    }

    @Override
    public void bindListener() {
    }
}
