/*
 * Live driver that inherits its parent's behaviour and changes only the live pattern, which it
 * reports as the fixed value 25.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * Description:线上-伴学
 */
public class YWAccompanyMediaControlLiveDriver extends YWMediaControlLiveDriver {
    public YWAccompanyMediaControlLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected int getLivePattern() {
        return 25;
    }
}
