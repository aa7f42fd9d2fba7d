/*
 * Specializes the canvas triple-screen driver by answering true to useHttp and supplying
 * "study_room" as the RTC business tag; the parent class decides how these two hooks are used.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 数据驱动类
 */
public class SRCanvasTripleScreenLiveDriver extends CanvasTripleScreenLiveDriver {

    public SRCanvasTripleScreenLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle mBundle) {
        super(mLiveRoomProvider, mBundle);
    }

    @Override
    protected boolean useHttp() {
        return true;
    }

    @Override
    protected String getRtcBusinessTag() {
        return "study_room";
    }
}
