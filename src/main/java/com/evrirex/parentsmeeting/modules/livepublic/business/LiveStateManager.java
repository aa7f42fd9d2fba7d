/*
 * One enum constant holds one flag. volatile makes a write on one thread visible to reads on
 * others.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business;

/**
 * 公开课播放状态（单例）：播放器开始、暂停时更新，业务据此判断是否正在播放。
 */
public enum LiveStateManager {
    INSTANCE;

    private volatile boolean playingState;

    public boolean isPlayingState() {
        return playingState;
    }

    public void setPlayingState(boolean playingState) {
        this.playingState = playingState;
    }
}
