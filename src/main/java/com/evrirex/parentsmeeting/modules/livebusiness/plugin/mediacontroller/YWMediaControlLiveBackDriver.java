/*
 * Drives the playback media controller that shows YW mark points. The constructor subscribes to
 * chat_message_provider events, handled in onChanged, to live_mark_event events and to the
 * player's time callback; onDestroy unregisters all three. Mark-list events hand the shared
 * YwMarkConstant.mLists to the YWLiveBackMediaControlView and draw the points. Time callbacks
 * forward the play position so the points are restyled. getMediaView creates the view once through
 * getMediaControlView and wires its click handlers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log.LiveBackMsgLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkConstant;

public class YWMediaControlLiveBackDriver extends MediaControlLiveBackDriver {

    /**
     * Values of the chat_filter_msg filter state; ALL and GROUP are logged the same way.
     */
    private static final int CHAT_STATE_ALL = 0;
    private static final int CHAT_STATE_TEACHER = 1;
    private static final int CHAT_STATE_GROUP = 2;

    /**
     * Reacts only to request_back_teacher_mark_success; other operations are ignored, and so are
     * views of any other type.
     */
    private Observer<PluginEventData> backTeacherMarkObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                case "request_back_teacher_mark_success":
                    if (mediaView != null && (mediaView instanceof YWLiveBackMediaControlView)) {
                        boolean showLabel = pluginEventData.getBoolean("live_mark_list_show_label");
                        YWLiveBackMediaControlView ywView = (YWLiveBackMediaControlView) mediaView;
                        // Passes the shared static list from YwMarkConstant. If the view does not
                        // yet know the duration, updateMarkPoint draws nothing and initPointView
                        // draws the marks later.
                        ywView.setMarkList(YwMarkConstant.mLists, showLabel);
                        ywView.updateMarkPoint();
                    }
                    break;

            }
        }
    };

    private PlayerTimeCallBack mPlayerTimeCallBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long currentPosition, long duration) {
            // Forwards currentPosition; the view divides it by 1000 before comparing it with mark
            // start offsets.
            if (mediaView != null && (mediaView instanceof YWLiveBackMediaControlView)) {
                ((YWLiveBackMediaControlView) mediaView).onPositionChange(currentPosition);
            }
        }

        @Override
        public void onSeiCurrent(long currentPosition) {

        }
    };

    public YWMediaControlLiveBackDriver(ILiveRoomProvider liveProvider, Bundle bundle) {
        super(liveProvider, bundle);
        // Registers this driver itself as the observer, so chat events reach onChanged.
        PluginEventBus.register(YWMediaControlLiveBackDriver.this,
                "chat_message_provider",
                YWMediaControlLiveBackDriver.this);
        PluginEventBus.register(this, "live_mark_event", backTeacherMarkObserver);
        liveProvider.getPlaybackProvider().registerPlayerTimeCallback(mPlayerTimeCallBack);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        // Created on first use; later calls return the same view.
        if (mediaView == null) {
            mediaView = getMediaControlView();
            mediaView.setBusinessClickListener(new BaseBusinessAction() {

                @Override
                public void switchUrlOnClick() {
                    // Clears isInitPointView when the user switches the stream URL.
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    // Sent with MediaControlLiveBackDriver.class as the source, not this subclass.
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }

                @Override
                public void onRealSeekControl(long time, long max) {
                    // gestureView may be null, in which case the seek time is not shown.
                    if (gestureView != null) {
                        gestureView.setPlayTimeShow(time, max);
                    }
                }

                @Override
                public void onRealSeekEnd() {
                    if (gestureView != null) {
                        gestureView.hidePlayTimeShow();
                    }
                }

                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    mediaView.showMsgPopupWindow();
                }
            });
        }
        return mediaView;
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // The parent handles its operations first; this adds only logging of chat filter changes.
        super.onChanged(pluginEventData);
        switch (pluginEventData.getOperation()) {
            case "chat_filter_msg":
                int chatFilterState = pluginEventData.getInt("chat_filter_msg");
                messageLog(chatFilterState);
                break;
        }
    }

    private void messageLog(int chatFilterState) {
        // Values other than the three states log nothing.
        switch (chatFilterState) {
            case CHAT_STATE_ALL:
            case CHAT_STATE_GROUP:
                LiveBackMsgLog.all(mLiveRoomProvider.getDLLogger());
                break;
            case CHAT_STATE_TEACHER:
                LiveBackMsgLog.onlyTeacher(mLiveRoomProvider.getDLLogger());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("chat_message_provider", YWMediaControlLiveBackDriver.this);
        PluginEventBus.unregister("live_mark_event", backTeacherMarkObserver);
        // Skips unregistering the time callback when the provider or its playback provider is
        // missing, so teardown does not throw.
        if (mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mPlayerTimeCallBack);
        }
    }

    /**
     * Factory that subclasses can override; getMediaView calls it only the first time.
     */
    protected BaseLiveBackMediaControlView getMediaControlView() {
        return new YWLiveBackMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
    }

    @Override
    protected boolean useLockSeekBar() {
        return false;
    }

}
