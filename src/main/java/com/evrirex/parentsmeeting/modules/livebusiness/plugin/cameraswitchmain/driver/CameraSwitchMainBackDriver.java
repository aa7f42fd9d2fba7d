/*
 * Drives camera placement during playback from a time window instead of messages. The registered
 * player-time callback checks the window set through setStartTimeAndEndTime on every playback
 * tick. When the position crosses into or out of the window, it shows a toast and asks the player
 * bridge to move the video, once per crossing. onDestroy clears the window and unregisters the
 * callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cameraswitchmain.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

/**
 * desc:回放中老师切换主屏，摄像头从小屏切换到主屏，摄像头从主屏切换到小屏，视频窗口变小(变为老师和学生语音交互界面)
 * 不发消息切换大屏，用于自动切换视频主屏和小屏
 */
public class CameraSwitchMainBackDriver extends BaseLivePluginDriver {

    private boolean isMainState;
    /**
     * Both bounds are in seconds and -1 means no window; mEndTime starts at -1, so ticks do
     * nothing until setStartTimeAndEndTime supplies a window.
     */
    private long mStartTime, mEndTime = (long) -1;

    public CameraSwitchMainBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        //注册播放器
        liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mTimeCallBack);

    }

    @Override
    public void setStartTimeAndEndTime(long startTime, long endTime) {
        super.setStartTimeAndEndTime(startTime, endTime);
        mStartTime = startTime;
        mEndTime = endTime;
    }

    @Override
    public void onMessage(String imChannelType, String message) {
    }

    @Override
    public void onDestroy() {
        //数据还原
        mEndTime = (long) -1;
        mStartTime = (long) -1;

        if (mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mTimeCallBack);
        }
    }


    PlayerTimeCallBack mTimeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long position, long duration) {
            // With no window the flag is only cleared, with no toast or move, so a later window
            // starts from the small-screen state.
            if (mStartTime == -1 || mEndTime == -1) {//没有切换大屏的时间段
                isMainState = false;
                return;
            }

            // Position arrives in milliseconds and is truncated to whole seconds, e.g. 65500 ms
            // becomes 65.
            long currentSecond = (int) (position / 1000L);

            // The window is half-open: with start 60 and end 120, second 65 is inside and 120 is
            // outside; isMainState makes each edge fire once rather than on every tick.
            if (currentSecond >= mStartTime && currentSecond < mEndTime) {
                //摄像头大屏
                if (!isMainState) {
                    isMainState = true;
                    BigLiveToast.showToast("教师已将摄像画面切至主屏");
                    PlayerActionBridge.changeVideoPos(CameraSwitchMainDriver.class, 1);
                }

            } else {
                //摄像头小屏的状态
                if (isMainState) {
                    isMainState = false;
                    BigLiveToast.showToast("教师已将摄像画面移出主屏");
                    PlayerActionBridge.changeVideoPos(CameraSwitchMainDriver.class, 0);
                }
            }
        }

        @Override
        public void onSeiCurrent(long currentSrvTs) {

        }
    };

}
