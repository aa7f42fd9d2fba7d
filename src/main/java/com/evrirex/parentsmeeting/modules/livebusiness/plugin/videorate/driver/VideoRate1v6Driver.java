/*
 * Links the plugin event bus to a VideoRate1v6Bll and a LiveNetCheckTip, turning bus events and
 * driver messages into calls on them. The constructor builds both objects and calls showModeChange
 * once, then registers this driver on three channels. onDestroy releases the bll and drops those
 * same registrations. onChanged picks a branch from the event's operation string, and each branch
 * does nothing until the bll exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.bll.VideoRate1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;

public class VideoRate1v6Driver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    private ILiveRoomProvider mILiveRoomProvider;
    private VideoRate1v6Bll mVideoRateBll;
    private LiveNetCheckTip mLiveNetCheckTip;

    public VideoRate1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle arguments) {
        super(liveRoomProvider, arguments);
        mILiveRoomProvider = liveRoomProvider;
        // The bll and the tip are built before any registration, so both are in place by the time
        // this observer starts getting events.
        initVideoRateBll();
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "player_notice", this);
        PluginEventBus.register(this, VideoRateEventBridge.VIDEO_RATE, this);

    }

    private void initVideoRateBll() {
        if (mVideoRateBll == null) {
            mVideoRateBll = new VideoRate1v6Bll(this, mILiveRoomProvider);
            mLiveNetCheckTip = new LiveNetCheckTip();
            // This one tip instance is handed to the bll and is also used directly in onChanged
            // for buffering tips and stuck-count resets.
            mVideoRateBll.setmLiveNetCheckTip(mLiveNetCheckTip);
            mVideoRateBll.showModeChange();
        }
    }


    @Override
    public void onDestroy() {
        if (mVideoRateBll != null) {
            mVideoRateBll.onDestroy();
        }
        // The keys must match the three registered in the constructor, or a registration is left
        // behind after destroy.
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister(VideoRateEventBridge.VIDEO_RATE, this);
    }

    @Override
    public void onMessage(String key, String value) {
        // Only "mode" is acted on: it re-runs showModeChange, the call made once at construction.
        // Other keys are ignored.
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
        } else if ("player_open_success".equals(operation)) {
            if (mVideoRateBll != null) {
                mVideoRateBll.onSwiftSuccess();
            }
        } else if ("player_error_code".equals(pluginEventData.getOperation())) {
            if (mVideoRateBll != null) {
                mVideoRateBll.onSwiftFail();
            }
        } else if ("player_notice_close_start".equals(pluginEventData.getOperation())) {
            if (mVideoRateBll != null) {
                mVideoRateBll.onSwiftFail();
            }
        } else if ("player_notice_buffer_start".equals(pluginEventData.getOperation())) {
            // The bll check also covers the tip, because initVideoRateBll assigns both together.
            // The context comes from a weak reference and may already be cleared.
            if (mVideoRateBll != null) {
                mLiveNetCheckTip.showTips(mILiveRoomProvider.getWeakRefContext().get());
            }
        } else if ("player_notice_play".equals(pluginEventData.getOperation())) {
            if (mVideoRateBll != null) {
                mLiveNetCheckTip.resetStuckCount();
            }
        } else if (VideoRateEventBridge.VIDEO_RATE_CHANGE.equals(pluginEventData.getOperation())) {
            // The level and label are read under the keys that
            // VideoRateEventBridge.toVideoRateChange writes, so its events reach changeMode.
            if (mVideoRateBll != null) {
                mVideoRateBll.changeMode(pluginEventData.getInt(VideoRateEventBridge.VIDEO_RATE_MODE),
                        pluginEventData.getString(VideoRateEventBridge.VIDEO_RATE_TAG));
            }
        }
    }
}
