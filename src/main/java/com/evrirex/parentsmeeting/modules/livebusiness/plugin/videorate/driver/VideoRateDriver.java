/*
 * Links the plugin event bus to a VideoRateBll and a LiveNetCheckTip for switching video quality.
 * The constructor creates both objects, calls showModeChange once, and registers this driver on
 * the media control bar, player notice and video rate channels. onChanged maps each operation
 * string to one bll or tip call, and also passes on the control view's shown state. onDestroy
 * tears down the bll and unregisters the same three channels.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.bll.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;

/**
 * 清晰度切换
 */
public class VideoRateDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    private ILiveRoomProvider mILiveRoomProvider;
    private VideoRateBll mVideoRateBll;
    private LiveNetCheckTip mLiveNetCheckTip;

    public VideoRateDriver(ILiveRoomProvider liveRoomProvider, Bundle arguments) {
        super(liveRoomProvider, arguments);
        mILiveRoomProvider = liveRoomProvider;
        // Creating the bll before registering means that no event branch meets an uncreated bll
        // once events start arriving.
        initVideoRateBll();
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "player_notice", this);
        PluginEventBus.register(this, VideoRateEventBridge.VIDEO_RATE, this);

    }

    private void initVideoRateBll() {
        if (mVideoRateBll == null) {
            mVideoRateBll = new VideoRateBll(this, mILiveRoomProvider);
            mLiveNetCheckTip = new LiveNetCheckTip();
            // The tip is shared: the bll receives it here, and this driver also calls showTips and
            // resetStuckCount on it directly.
            mVideoRateBll.setmLiveNetCheckTip(mLiveNetCheckTip);
            mVideoRateBll.showModeChange();
        }
    }


    @Override
    public void onDestroy() {
        if (mVideoRateBll != null) {
            mVideoRateBll.onDestroy();
        }
        // These keys must stay in step with the registrations in the constructor, so that nothing
        // is left subscribed after destroy.
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister(VideoRateEventBridge.VIDEO_RATE, this);
    }

    @Override
    public void onMessage(String key, String value) {
        // Only the "mode" message leads to action, and it repeats showModeChange. Any other key
        // falls through to the empty default.
        switch (key) {
            case "mode":
                if (mVideoRateBll != null) {
                    mVideoRateBll.showModeChange();
                }
                break;
                default:
                    break;
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();

        if ("video_rate_button_click".equals(operation)) {
            if (mVideoRateBll != null) {
                mVideoRateBll.showModeChoice();
            }
        } else if ("media_control_view_show_listener".equals(operation)) {
            if (mVideoRateBll != null) {
                // The shown flag is read under a key with the same name as the operation and is
                // passed straight to onShow.
                mVideoRateBll.onShow(pluginEventData.getBoolean("media_control_view_show_listener"));
            }
        } else if ("player_open_success".equals(operation)) {
            if (mVideoRateBll != null) {
                mVideoRateBll.onSwiftSuccess();
            }
        } else if ("player_error_code".equals(pluginEventData.getOperation())) {
            // Both an error code and a close-start notice are treated as a failed switch and go to
            // onSwiftFail.
            if (mVideoRateBll != null) {
                mVideoRateBll.onSwiftFail();
            }
        } else if ("player_notice_close_start".equals(pluginEventData.getOperation())) {
            if (mVideoRateBll != null) {
                mVideoRateBll.onSwiftFail();
            }
        } else if ("player_notice_buffer_start".equals(pluginEventData.getOperation())) {
            if (mVideoRateBll != null) {
                // The tip is tested through the bll, because initVideoRateBll assigns both at
                // once. The weakly held context can be cleared by the time this runs.
                mLiveNetCheckTip.showTips(mILiveRoomProvider.getWeakRefContext().get());
            }
        } else if ("player_notice_play".equals(pluginEventData.getOperation())) {
            if (mVideoRateBll != null) {
                // When playback resumes, the tip's stuck count is cleared. A later buffering start
                // therefore counts again from a reset value.
                mLiveNetCheckTip.resetStuckCount();
            }
        } else if (VideoRateEventBridge.VIDEO_RATE_CHANGE.equals(pluginEventData.getOperation())) {
            if (mVideoRateBll != null) {
                // The mode and tag keys here match the keys toVideoRateChange writes, so its level
                // and label arrive unchanged.
                mVideoRateBll.changeMode(pluginEventData.getInt(VideoRateEventBridge.VIDEO_RATE_MODE),
                        pluginEventData.getString(VideoRateEventBridge.VIDEO_RATE_TAG));
            }
        }
    }
}
