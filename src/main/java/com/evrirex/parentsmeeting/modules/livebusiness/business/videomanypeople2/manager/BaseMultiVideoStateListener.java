/*
 * Gives empty bodies for the MultiVideoStateListener callbacks shown here, so a subclass overrides
 * only the changes it needs and ignores the rest. MultiVideoStateManager calls each of these
 * methods while it holds the lock on its listener list, passing the old and new values it tracks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

/**
 * 空实现视频状态回调方法
 */
public class BaseMultiVideoStateListener implements MultiVideoStateListener {
    @Override
    public void onMyAudioStateChange(int oldState, int newState) {

    }

    @Override
    public void onMyVideoStateChange(int oldState, int newState) {

    }

    @Override
    public void onUserAudioStateChange(long uid, boolean mute) {

    }

    @Override
    public void onUserVideoStateChange(long uid, boolean mute) {

    }

    @Override
    public void onUserVolumeStateChange(long uid, int volume) {

    }

    @Override
    public void onUserRTCStateChange(long uid, int oldState, int newState) {

    }

    @Override
    public void onMuteAllStateChange(boolean muteAll) {

    }

    @Override
    public void onMuteMeStateChange(boolean muteMe) {

    }

    @Override
    public void onVideoModeStateChange(boolean videoMode) {

    }
}
