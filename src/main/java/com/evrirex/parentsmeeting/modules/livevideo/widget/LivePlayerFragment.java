package com.evrirex.parentsmeeting.modules.livevideo.widget;

import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;

/**
 * The live room's player fragment: the player of {@link BasePlayerFragment}, optionally backed
 * by the room's RTC player, with the pad layout and the switches of the live page.
 */
public class LivePlayerFragment extends BasePlayerFragment {
    private RtcPlayer rtcPlayer;
    private boolean padMode;
    private boolean playerEnable = true;
    private boolean autoOrientation;
    private com.evrirex.parentsmeeting.widget.LiveNetCheckTip liveNetCheckTip;

    public void setRtcPlayer(RtcPlayer rtcPlayer) {
        this.rtcPlayer = rtcPlayer;
    }

    public RtcPlayer getRtcPlayer() {
        return rtcPlayer;
    }

    public void setPadMode(boolean padMode) {
        this.padMode = padMode;
    }

    public boolean isPadMode() {
        return padMode;
    }

    /** A disabled player does not start (the room plays over RTC instead). */
    public void setIsPlayerEnable(boolean playerEnable) {
        this.playerEnable = playerEnable;
        if (!playerEnable) {
            pause();
        }
    }

    public boolean isPlayerEnable() {
        return playerEnable;
    }

    @Override
    public void start() {
        if (playerEnable) {
            super.start();
        }
    }

    public void setIsAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public boolean isAutoOrientation() {
        return autoOrientation;
    }

    /** The tip view of the network check, when the page shows one. */
    public com.evrirex.parentsmeeting.widget.LiveNetCheckTip getLiveNetCheckTip() {
        return liveNetCheckTip;
    }

    public void setLiveNetCheckTip(com.evrirex.parentsmeeting.widget.LiveNetCheckTip liveNetCheckTip) {
        this.liveNetCheckTip = liveNetCheckTip;
    }
}
