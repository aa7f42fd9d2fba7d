package com.evrirex.parentsmeeting.modules.livevideo.activity.item;

import android.content.Context;
import android.os.Handler;

import com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree;

/**
 * A line of the student's own role in the older role play page: the role play plugin's line item.
 */
public class RolePlayerSelfItemThree extends RolePlayerOtherItemThree {

    public RolePlayerSelfItemThree(Context context, RolePlayerBllThree rolePlayBll, Handler readHandler) {
        super(context, rolePlayBll, readHandler, false);
    }
}
