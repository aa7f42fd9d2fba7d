/*
 * Plugin driver for the 3v3 badge on the lesson-record screen. It creates a Badge3v3Bll with
 * isPlayback true from the base driver's init JSON and forwards lifecycle events to it. onMessage
 * is empty, so room messages are ignored. A host stop cancels the bll's timer, and destroy tears
 * the bll down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.driver;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.Badge3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.BadgeBll;

/**
 * 勋章 driver 3对3
 * 听课记录界面
 */
public class Badge3v3BackDriver extends BaseLivePluginDriver {

    private BadgeBll mBadgeBll;

    public Badge3v3BackDriver(ILiveRoomProvider liveRoomProvider, Bundle data) {
        // mInitModuleJsonStr is read after super(...), so the bll gets whatever value the base
        // constructor left in it.
        super(liveRoomProvider, data);
        //这里看自己创建什么类型的bll
        mBadgeBll = new Badge3v3Bll(liveRoomProvider, this, mInitModuleJsonStr, true);
    }

    @Override
    public void onMessage(String type, String message) {

    }

    @Override
    public void onDestroy() {
        if (mBadgeBll != null) {
            mBadgeBll.destroy();
        }
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        // Only the record-screen drivers cancel the timer on stop; the live-room drivers do not
        // override this method.
        if (mBadgeBll != null) {
            mBadgeBll.cancelTimer();
        }
        super.onLifecycleStop(owner);
    }

}
