/*
 * Playback control panel for recorded classes that adds a message-type selector. It builds a
 * LiveBackMediaControlView subclass once, binds the selector text view after the standard view
 * setup, and opens the message popup when it is tapped. The constructor also registers a separate
 * observer on the "media_control_bar" channel. That observer is kept in a field so onDestroy can
 * unregister the same instance after the parent cleanup.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackMediaControlView;

/**
 * 直播回放页进度条控制面板视图(录播课)
 *
 */
public class LiveRecordMediaCtrlLiveBack3DivDriver extends MediaControlLiveBackDriver {
    public LiveRecordMediaCtrlLiveBack3DivDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // The observer is assigned inline so the exact object registered here is later passed to
        // unregister.
        PluginEventBus.register(this, "media_control_bar", mediaControlObserver = new MediaControlObserver());
    }

    MediaControlObserver mediaControlObserver;
    /**
     * Points to the same object as mediaView but keeps the concrete playback view type.
     */
    LiveBackMediaControlView halfBodyMediaControlView;

    private class MediaControlObserver implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
        }
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            // Anonymous view subclass: tvSelectMsgType is looked up only after super.initViews has
            // run, so the base setup finishes before the selector is bound.
            mediaView = halfBodyMediaControlView = new LiveBackMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage()) {
                @Override
                public void initViews() {
                    super.initViews();
                    tvSelectMsgType = findViewById(R.id.live_business_tv_select_msg_type);
                }
            };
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

                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    // Opens the popup on the held view after the default click handling.
                    mediaView.showMsgPopupWindow();
                }
            });
        }
        return mediaView;
    }

    @Override
    public void onDestroy() {
        // Parent cleanup runs first, then the extra observer is removed from the channel.
        super.onDestroy();
        PluginEventBus.unregister("media_control_bar", mediaControlObserver);
    }
}
