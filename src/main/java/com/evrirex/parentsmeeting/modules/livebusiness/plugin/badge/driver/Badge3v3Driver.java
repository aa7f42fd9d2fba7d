/*
 * Plugin driver for the 3v3 badge in live and playback rooms. It builds a Badge3v3Bll with
 * isPlayback false from the base driver's init JSON and destroys it in onDestroy. It ignores
 * messages and, unlike the record-screen variant, leaves the timer running on lifecycle stop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.Badge3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.BadgeBll;

/**
 * 勋章 driver
 * 直播 回放
 */
public class Badge3v3Driver extends BaseLivePluginDriver {

    private BadgeBll mBadgeBll;

    public Badge3v3Driver(ILiveRoomProvider liveRoomProvider, Bundle data) {
        super(liveRoomProvider, data);
        //这里看自己创建什么类型的bll
        mBadgeBll = new Badge3v3Bll(liveRoomProvider, this, mInitModuleJsonStr, false);
    }

    @Override
    public void onMessage(String type, String message) {

    }

    @Override
    public void onDestroy() {
        // The field is set in the constructor, so this check only guards against an exception
        // thrown there.
        if (mBadgeBll != null) {
            mBadgeBll.destroy();
        }
    }

}
