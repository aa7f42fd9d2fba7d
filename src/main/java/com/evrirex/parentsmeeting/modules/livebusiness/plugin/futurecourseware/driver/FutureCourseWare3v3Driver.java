/*
 * Driver for the 3v3 courseware. It reuses FutureCourseWareDriver unchanged and only supplies a
 * FutureCourseWare3v3Bll built from this driver, the room provider and the init JSON.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.bill.FutureCourseWare3v3Bll;

public class FutureCourseWare3v3Driver extends FutureCourseWareDriver {


    public FutureCourseWare3v3Driver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

        futureCourseWareBll = new FutureCourseWare3v3Bll(this, mLiveRoomProvider, mInitModuleJsonStr);
    }

}
