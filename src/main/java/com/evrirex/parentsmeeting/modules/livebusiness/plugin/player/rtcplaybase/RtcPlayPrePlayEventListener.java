/*
 * The pre-play subset of RTC callbacks: channel init error and render view creation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * RtcPlayPrePlayEventListener
 */
public interface RtcPlayPrePlayEventListener {

    void onInitChannelError();

    void onRenderViewCreated(android.view.SurfaceView surfaceView);
}
