package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver;

import android.os.Message;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.AbsEventHandler;

/**
 * 音视频交互Bll直播间调用其他功能的接口
 *
 */
public interface MultiVideoCallAction {

    /**
     *分发Event事件
     * @param fromHandler
     * @param data
     */
    void dispatchEvent(AbsEventHandler fromHandler, Message data);

    /**
     * 解除注册EventHandler
     * @param eventHandler
     */
    void unregisterEventHandler(AbsEventHandler eventHandler);

    /**
     * 获取当前RtcEngine对象
     * @return
     */
    RTCEngine getRTCEngine();
}
