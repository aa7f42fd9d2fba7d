/*
 * Playback 1v2 variant that inherits all of RedPackageBackDriver's message handling and claim
 * logic, swapping in a RedPackage1v2Bll when the base first needs a bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.RedPackage1v2Bll;

/**
 * 1v2红包
 */
public class RedPackage1v2BackDriver extends RedPackageBackDriver {
    public RedPackage1v2BackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected void createBll() {
        // Passes false, like the other playback drivers here.
        readPackageBll = new RedPackage1v2Bll((Activity) mLiveRoomProvider.getWeakRefContext().get(), false,
                RedPackage1v2BackDriver.this, mLiveRoomProvider, screenWidth, screenHeight);
    }
}
