/*
 * Plugin driver that obtains the shared NewTitleBll when it is constructed, passing 0 where the
 * playback driver passes 1, and clears that shared instance when the plugin is destroyed; it
 * ignores incoming messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.bll.NewTitleBll;

/**
 *
 * 新的荣誉
 */
public class NewTitleDriver extends BaseLivePluginDriver {

    /** 荣誉管理 */
    private NewTitleBll newTitleBll;


    /**
     * 构造函数
     *
     * @param liveRoomProvider 直播间提供者
     * @param pluginParams     参数
     */
    public NewTitleDriver(ILiveRoomProvider liveRoomProvider, Bundle pluginParams) {
        super(liveRoomProvider, pluginParams);
        initTitleBll();
    }

    private void initTitleBll() {
        // Runs once from the constructor; the null check only matters if this is called again.
        if (null == newTitleBll)
            newTitleBll = NewTitleBll.getNewTitleBll(mLiveRoomProvider, this, 0);
    }

    /**
     * 插件销毁
     */
    @Override
    public void onDestroy() {
        // Resets the static Bll so that a later driver does not pick up this room's instance.
        NewTitleBll.clearInstance();
    }


    /**
     * No message types are handled here, so every call is a no-op.
     */
    @Override
    public void onMessage(String type, String message) {

    }
}
