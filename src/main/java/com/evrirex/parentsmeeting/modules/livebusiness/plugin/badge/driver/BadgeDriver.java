/*
 * Plugin driver for the standard badge in live and playback rooms. It creates a plain BadgeBll
 * with isPlayback false, ignores room messages and destroys the bll in onDestroy. It does not
 * cancel the timer on lifecycle stop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.BadgeBll;

/**
 * 勋章 driver
 * 直播 回放
 */
public class BadgeDriver extends BaseLivePluginDriver {

    private BadgeBll mBadgeBll;

    public BadgeDriver(ILiveRoomProvider liveRoomProvider, Bundle data){
        super(liveRoomProvider, data);
        //这里看自己创建什么类型的bll
        mBadgeBll = new BadgeBll(liveRoomProvider, this,mInitModuleJsonStr, false);
    }

    @Override
    public void onMessage(String type, String message) {

    }

    @Override
    public void onDestroy() {
        if(mBadgeBll != null){
            mBadgeBll.destroy();
        }
    }

}
