/*
 * Driver variant that marks the shared TeamPkEntity as half before the parent builds its
 * TeamPKBll, so the bll starts with isHalf true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class TeamPKHalfDriver extends TeamPKDriver {
    public TeamPKHalfDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mInitModuleJsonStr) {
        super(mLiveRoomProvider, mInitModuleJsonStr);

    }


    @Override
    protected void initBll() {
        // This must come before super.initBll(), because that call passes the entity to the bll.
        teamPkEntity.setHalf(true);
        super.initBll();
    }
}
