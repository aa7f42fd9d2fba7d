/*
 * Forwards live-room events to a ChangeAppPromptToneBll. The constructor builds the bll, then
 * registers the driver with the ActivityManager singleton for front/back callbacks. Room messages
 * and front/back changes pass straight to the bll. onDestroy unregisters the callback before
 * destroying the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.changeapp.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.changeapp.bll.ChangeAppPromptToneBll;

/**
 * 切换应用提示音驱动类
 */
public class ChangeAppPromptToneDriver extends BaseLivePluginDriver implements ActivityManager.ActivityFrontBackCallback {

    private ChangeAppPromptToneBll mChangeAppPromptToneBll;

    public ChangeAppPromptToneDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);

        mChangeAppPromptToneBll = new ChangeAppPromptToneBll(mLiveRoomProvider);

        // Registration happens after the bll is created, so an onChange that arrives right away
        // already has a target.
        initEvent();
    }

    /**
     * 初始化监听
     */
    private void initEvent() {
        ActivityManager.getInstance().registerAppFrontCallback(this);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        if (mChangeAppPromptToneBll != null) {
            mChangeAppPromptToneBll.onReceiveMessage(ircTypeKey, message);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further onChange calls from reaching a destroyed bll.
        ActivityManager.getInstance().unRegisterAppFrontCallback(this);

        if (mChangeAppPromptToneBll != null) {
            mChangeAppPromptToneBll.destroy();
        }
    }

    @Override
    public void onChange(boolean isFront) {
        if (mChangeAppPromptToneBll != null) {
            mChangeAppPromptToneBll.onChange(isFront);
        }
    }

}
