/*
 * Playback 1v6 variant that inherits all of RedPackageBackDriver's message handling and claim
 * logic, swapping in a RedPackage1v6Bll when the base first needs a bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.RedPackage1v6Bll;

/**
 * 1v6红包
 */
public class RedPackage1v6BackDriver extends RedPackageBackDriver {
    public RedPackage1v6BackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected void createBll() {
        // Passes false, like the other playback drivers here.
        readPackageBll = new RedPackage1v6Bll((Activity) mLiveRoomProvider.getWeakRefContext().get(), false,
                RedPackage1v6BackDriver.this, mLiveRoomProvider, screenWidth, screenHeight);
    }
}
