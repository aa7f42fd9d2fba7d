/*
 * Gives RTCEngine.IRTCMediaVideoProcess empty bodies, so a subclass overrides only the
 * captured-frame or rendered-frame callback it needs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.eaydu.omni.RTCEngine;

/**
 * 继承这个类的时候，记得写一下不要为空
 */
public class RTCMediaVideoProcessAdapter implements RTCEngine.IRTCMediaVideoProcess{


    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData data) {
    }

    @Override
    public void didRenderVideoData(long uid, RTCEngine.RTCVideoData data) {
    }
}
