/*
 * Live 1v2 variant of RedPackageDriver that supplies a RedPackage1v2Bll when the base builds its
 * bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.RedPackage1v2Bll;

/**
 * 1v2红包
 */
public class RedPackage1v2Driver extends RedPackageDriver {
    public RedPackage1v2Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected void createBll() {
        readPackageBll = new RedPackage1v2Bll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true,
                RedPackage1v2Driver.this, mLiveRoomProvider, screenWidth, screenHeight);
    }

    @Override
    protected boolean isClass_1v2() {
        // Overrides the inherited hook so the base driver's code sees this driver as the 1v2
        // variant.
        return true;
    }
}
