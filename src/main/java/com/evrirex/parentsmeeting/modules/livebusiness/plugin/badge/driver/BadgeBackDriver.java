/*
 * Plugin driver for the standard badge on the lesson-record screen. It creates a plain BadgeBll
 * with isPlayback true. It cancels that bll's timer whenever the host lifecycle stops and destroys
 * the bll in onDestroy. Room messages are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.driver;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.BadgeBll;

/**
 * 勋章 driver
 * 听课记录界面
 */
public class BadgeBackDriver extends BaseLivePluginDriver {

    private BadgeBll mBadgeBll;

    public BadgeBackDriver(ILiveRoomProvider liveRoomProvider, Bundle data){
        super(liveRoomProvider, data);
        //这里看自己创建什么类型的bll
        mBadgeBll = new BadgeBll(liveRoomProvider, this,mInitModuleJsonStr, true);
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

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        // The timer is cancelled before the base stop handling runs.
        if (mBadgeBll != null) {
            mBadgeBll.cancelTimer();
        }
        super.onLifecycleStop(owner);
    }
}
