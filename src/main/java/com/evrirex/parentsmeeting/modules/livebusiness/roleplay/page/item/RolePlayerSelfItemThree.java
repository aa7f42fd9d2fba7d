package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.item;

import android.content.Context;
import android.os.Handler;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.IRolePlayActionThree;

/** A line of the student's own role in the older rooms' role play: its text, highlighted while read, then its score. */
public class RolePlayerSelfItemThree extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item.RolePlayerSelfItemThree {

    public RolePlayerSelfItemThree(Context context, IRolePlayActionThree rolePlayBll, Handler readHandler, int uiStyle, int totalSize) {
        super(context, null, null, readHandler, uiStyle, totalSize);
    }
}
