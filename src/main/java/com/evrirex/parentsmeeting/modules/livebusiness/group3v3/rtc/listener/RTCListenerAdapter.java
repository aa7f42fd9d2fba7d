/*
 * Implements RTCControler.RTCListener with empty methods, so a subclass overrides only the
 * engine-create, join-channel or error callbacks it needs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;

/**
 * 继承这个类的时候，记得写一下不要为空
 */
public class RTCListenerAdapter implements RTCControler.RTCListener{
    @Override
    public void onEngineCreate(RTCEngine mRtcEngine, String fileFullPath) {

    }

    @Override
    public void onJoinChannel(int channel) {

    }

    @Override
    public void onError(String errMsg) {

    }
}
