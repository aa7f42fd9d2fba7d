/*
 * Bridges the plugin event bus to PushIRCBll. Events posted under "push_irc" are unpacked into a
 * behavior type, an ext and a content, then forwarded for sending. The business object is built
 * once in the constructor and released in onDestroy, which also unregisters from the bus. IRC
 * messages are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.bll.IPushIRCAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.bll.PushIRCBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.entity.MsgPushEntityPart;

/**
 * 消息推送组件
 */
public class PushIRCDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    private IPushIRCAction mPushIRCBll;

    public PushIRCDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        initBll();
        // Registration comes after initBll, so events never arrive before the business object
        // exists.
        PluginEventBus.register(this, "push_irc", this);
    }

    private void initBll() {
        if (mPushIRCBll == null) {
            mPushIRCBll = new PushIRCBll(mLiveRoomProvider, mInitModuleJsonStr);
        }
    }

    @Override
    public void onMessage(String key, String msgContent) {
    }

    @Override
    public void onDestroy() {
        if (mPushIRCBll != null) {
            mPushIRCBll.onOutActivityDestroy();
            // With the field nulled, onChanged ignores any event that arrives before
            // unregistration.
            mPushIRCBll = null;
        }
        PluginEventBus.unregister("push_irc", this);
    }

    @Override
    public void onChanged(PluginEventData params) {
        if (params != null && mPushIRCBll != null) {
            // The behavior type is read with getInt, while a missing ext or content becomes an
            // empty string, leaving PushIRCBll to add only the level to ext.
            MsgPushEntityPart msgPushEntityPart = new MsgPushEntityPart(params.getInt("key_behavior_type"));
            msgPushEntityPart.setExt(params.optString("key_ext", ""));
            msgPushEntityPart.setContent(params.optString("key_content", ""));
            mPushIRCBll.pushIRCMsg(msgPushEntityPart);
        }
    }



}
