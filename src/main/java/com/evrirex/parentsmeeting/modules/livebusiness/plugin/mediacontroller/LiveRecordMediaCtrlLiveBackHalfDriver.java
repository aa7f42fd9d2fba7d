/*
 * Drives the half-body media controller for recorded playback on top of
 * MediaControlLiveBackDriver, adding two event-bus listeners. The constructor registers one
 * observer on the "media_control_bar" topic and one on "chat_message", and onDestroy unregisters
 * both after the parent's teardown. getMediaView builds the half-body control view once and keeps
 * it in two fields: the inherited mediaView and the typed halfBodyMediaControlView, which the chat
 * observer uses to call setChatStatus. A "chat_notice_status" event reaches that view only after
 * getMediaView has created it; earlier events are dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackRecordHalfBodyMediaControlView;

/**
 * 功能说明:  播放录像
 */
public class LiveRecordMediaCtrlLiveBackHalfDriver extends MediaControlLiveBackDriver {

    LiveBackRecordHalfBodyMediaControlView halfBodyMediaControlView;
    MediaControlObserver mediaControlObserver;
    MessageObserver messageObserver;

    public LiveRecordMediaCtrlLiveBackHalfDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
        mediaControlObserver = new MediaControlObserver();
        // Each registration is undone in onDestroy by an unregister call with the same topic name
        // and the same observer instance, which is why the observers are kept in fields.
        PluginEventBus.register(this, "media_control_bar", mediaControlObserver);
        messageObserver = new MessageObserver();
        PluginEventBus.register(this, "chat_message", messageObserver);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            halfBodyMediaControlView = new LiveBackRecordHalfBodyMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            mediaView = halfBodyMediaControlView;
            // Replaces the base switch action without calling super, so switching the URL only
            // clears isInitPointView. The unknown-mark click runs the base action first and then
            // reports through the bridge keyed by MediaControlLiveBackDriver.class.
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void switchUrlOnClick() {
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }
            });
        }
        return mediaView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("media_control_bar", mediaControlObserver);
        PluginEventBus.unregister("chat_message", messageObserver);
    }

    /**
     * 主媒体变更+的事件
     */
    private class MediaControlObserver implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {

        }
    }

    /**
     * 通知栏更新
     */
    private class MessageObserver implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData data) {
            String operation = data.getOperation();
            // The operation must be non-null, because a switch on a null String throws
            // NullPointerException; unknown operations fall to default and are ignored.
            switch (operation) {
                case "chat_notice_status":
                    // A missing value reads as 0, and the value is passed on without any range
                    // check.
                    int chatNoticeStatus = data.optInt("chat_notice_status", 0);
                    if (halfBodyMediaControlView != null) {
                        halfBodyMediaControlView.setChatStatus(chatNoticeStatus);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
