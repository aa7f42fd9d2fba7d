/*
 * Live plugin driver that does nothing beyond construction: it passes the room provider and bundle
 * to the base driver, and its message and destroy callbacks are empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 老师全屏
 */

public class TeacherModeChangeDriver extends BaseLivePluginDriver {


    public TeacherModeChangeDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
    }

    @Override
    public void onDestroy() {

    }
}
