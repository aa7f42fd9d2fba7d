/*
 * Declares a video chat's controls: remote-start flag, replaying and stopping playback.
 */
package com.evrirex.parentsmeeting.modules.livevideo.videochat;

public interface VideoChatEvent {

    java.util.concurrent.atomic.AtomicBoolean getStartRemote();

    void rePlay(boolean modeChange);

    void stopPlay();
}
