/*
 * A variant of YwMarkDriver that supplies OtherLiveMarkBll as its mark logic and reports
 * "rtc_group" as its RTC tag. It passes the room provider's HTTP manager and logger, the driver
 * itself and the provider to that logic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.OtherLiveMarkBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.YwLiveMarkBll;

public class OtherMarkLiveDriver extends YwMarkDriver {

    public OtherMarkLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle arguments) {
        super(mLiveRoomProvider, arguments);
    }

    @Override
    protected YwLiveMarkBll getLiveMarkBll() {
        // A new instance is built on every call.
        return new OtherLiveMarkBll(mContext,mLiveRoomProvider.getHttpManager(),mLiveRoomProvider.getDLLogger(),this,mLiveRoomProvider);
    }

    @Override
    protected String getRtcTag() {
        return "rtc_group";
    }
}
