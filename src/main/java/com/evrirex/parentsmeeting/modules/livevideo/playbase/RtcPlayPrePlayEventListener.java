/*
 * Tells the player that its RTC render view exists, or that channel setup failed.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

public interface RtcPlayPrePlayEventListener {

    void onRenderViewCreated(android.view.SurfaceView surfaceView);

    void onInitChannelError();
}
