/*
 * Playback-side plugin driver that obtains the shared NewTitleBll when it is constructed, passing
 * 1 as the last argument, and clears that shared instance when the plugin is destroyed; it ignores
 * incoming messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.NewTitleBll;

/**
 * 新的荣誉
 */
public class NewTitleBackDriver extends BaseLivePluginDriver {

    /** 荣誉管理 */
    private NewTitleBll newTitleBll;


    /**
     * 构造函数
     *
     * @param liveRoomProvider 直播间提供者
     * @param pluginParams     参数
     */
    public NewTitleBackDriver(ILiveRoomProvider liveRoomProvider, Bundle pluginParams) {
        super(liveRoomProvider, pluginParams);
        initTitleBll();
    }

    private void initTitleBll() {
        // Called only from the constructor, so the null check simply guards against a second call.
        if (null == newTitleBll)
            newTitleBll = NewTitleBll.getNewTitleBll(mLiveRoomProvider, this, 1);
    }

    /**
     * 插件销毁
     */
    @Override
    public void onDestroy() {
        // Clearing the static instance lets the next room build a fresh NewTitleBll instead of
        // reusing this one.
        NewTitleBll.clearInstance();
    }


    /**
     * Messages are ignored; the Bll is created once and does its work without input from this
     * driver.
     */
    @Override
    public void onMessage(String type, String message) {

    }
}
