/*
 * Reads the AllTalkSwitch value from module 2049 config once, when the driver is built, and posts
 * it in an IMCombineEvent on the default EventBus. It keeps no state, and its destroy and message
 * callbacks do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.IMCombineEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 读取 AllTalkSwitch 配置，并发送 IMCombine 事件
 */
public class IMCombineDriver extends BaseLivePluginDriver {

    public IMCombineDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        String modeStr = mLiveRoomProvider.getModule("2049");
        int allTalkSwitch = LivePluginConfigUtil.getIntValue(modeStr, "AllTalkSwitch");
        // Posted from the constructor, so only subscribers registered before this driver is
        // created receive the event.
        EventBus.getDefault().post(new IMCombineEvent(allTalkSwitch));
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onMessage(String type, String message) {

    }
}
