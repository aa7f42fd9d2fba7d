/*
 * Drives the signal video player during replay. The constructor builds the logic object with true
 * as the flag that the live driver passes as false. It applies the room mode, plan id and volume,
 * then subscribes to three sources: whiteboard replay messages, the playback player's position and
 * SEI time callbacks, and "player_notice" events on the plugin event bus. Each source forwards to
 * the same logic object. onDestroy unsubscribes from all three before stopping and releasing it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.ISignalVideoPluginProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll.SignalVideoPluginBll;

import java.util.List;

/***
 * 信号视频插件 回看专用
 *
 *
 */
public class SignalVideoPluginBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack,
        ISignalVideoPluginProvider, Observer<PluginEventData> {
    private SignalVideoPluginBll mSignalVideoPluginBll;

    private String mCurrentMode;

    public SignalVideoPluginBackDriver(ILiveRoomProvider liveRoomProvider, Bundle pluginConfigData) {
        super(liveRoomProvider, pluginConfigData);
        mCurrentMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        mSignalVideoPluginBll = new SignalVideoPluginBll(mLiveRoomProvider.getWeakRefContext().get(),
                VideoPluginConfig.getUseVideoPreCacheFlag(mLiveRoomProvider.getWeakRefContext().get(),
                        mLiveRoomProvider.getDataStorage().getPlanInfo().getId()), this, true,
                mLiveRoomProvider.getDataStorage());
        // The initial mode comes from room data; later changes arrive as "player_change_mode"
        // events in onChanged.
        mSignalVideoPluginBll.changeMode(mCurrentMode);
        mSignalVideoPluginBll.setPlanId(mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
        mSignalVideoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(mInitModuleJsonStr));
        //设置互动课件监听
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        // This driver is both the owner and the observer of the subscription, so events land in
        // onChanged.
        PluginEventBus.register(this, "player_notice", this);
    }

    /**
     * Only the replay callbacks are overridden. Each calls super first, then forwards only while
     * the logic object still exists, which stops being true after onDestroy.
     */
    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {

        /**
         * 原始画板数据
         *
         */
        @Override
        public void onBackBinaryMessage(List<WXWBAction> actionList) {
            super.onBackBinaryMessage(actionList);
            if (mSignalVideoPluginBll != null) {
                mSignalVideoPluginBll.onUnSupportActionList(actionList);
            }
        }

        @Override
        public void onBackSwitchCourseSuccess(CourseWareBean courseWareBean) {
            super.onBackSwitchCourseSuccess(courseWareBean);
            if (mSignalVideoPluginBll != null) {
                mSignalVideoPluginBll.switchCourseWare(courseWareBean);
            }
        }

    };

    @Override
    public void onMessage(String ircTypeKey, String message) {
    }

    @Override
    public long getCurrentTimestamp() {
        // Returns 0 rather than a clock time; in replay, timing reaches the logic object through
        // onPlaying and onSeiCurrent.
        return 0;
    }

    @Override
    public void onPlaying(long position, long duration) {
        // Each position tick from the playback player is forwarded; the duration argument is not
        // used.
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.onPlayerPositionChanged(position);
        }
    }

    @Override
    public void onSeiCurrent(long currentSeiDuration) {
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.setSeiTimestamp(currentSeiDuration);
        }
    }

    @Override
    public void onDestroy() {
        // All three subscriptions are dropped before the logic object is released, and the null
        // assignment makes any later callback do nothing.
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        PluginEventBus.unregister("player_notice", this);
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.dismissAndStop();
            mSignalVideoPluginBll.onDestroy();
            mSignalVideoPluginBll = null;
        }
    }

    @Override
    public void addView(BaseLivePluginView baseLivePluginView) {
        // The view goes into the "ppt" region at the level configured for "videoPlugin".
        mLiveRoomProvider.addView(this, baseLivePluginView, mPluginConfData.getViewLevel("videoPlugin"),
                new LiveViewRegion("ppt"));
    }

    @Override
    public void removeView(BaseLivePluginView baseLivePluginView) {
        mLiveRoomProvider.removeView(baseLivePluginView);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "player_notice_complete":
                if (mSignalVideoPluginBll != null) {
                    mSignalVideoPluginBll.dismissAndStop();
                }
                break;
            case "player_notice_play":
                // Play and pause are forwarded only while a video is playing, so resuming the main
                // player does not start a stopped video; the paused flag is set before the player
                // call.
                if (mSignalVideoPluginBll != null && mSignalVideoPluginBll.isVideoPlaying()) {
                    mSignalVideoPluginBll.setVideoPlayerPaused(false);
                    mSignalVideoPluginBll.startPlayer();
                }
                break;
            case "player_notice_speed":
                if (mSignalVideoPluginBll != null) {
                    // Speed falls back to 1 when the event carries no value.
                    mSignalVideoPluginBll.setSpeed(pluginEventData.optFloat("player_notice_speed", 1f));
                }
                break;
            case "player_change_mode":
                // The mode is read before the null check and passed on as given.
                String mode = pluginEventData.getString("player_mode");
                if (mSignalVideoPluginBll != null) {
                    mSignalVideoPluginBll.changeMode(mode);
                }
                break;
            case "player_notice_pause":
                if (mSignalVideoPluginBll != null && mSignalVideoPluginBll.isVideoPlaying()) {
                    mSignalVideoPluginBll.setVideoPlayerPaused(true);
                    mSignalVideoPluginBll.pausePlayer();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // When a seek lands outside the plugin's range, the driver destroys itself after the base
        // handling.
        destroySelf();
    }

}
