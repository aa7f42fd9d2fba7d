/*
 * Playback control panel for recorded classes with bullet comments. It keeps the parent playback
 * driver's flow and builds a LiveBackRecordDanmuMediaControlView once. On top of the parent's
 * event handling, it pushes gold totals and the mark-unknown toggle into the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBack1v6MediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackRecordDanmuMediaControlView;

/**
 * 直播回放页进度条控制面板视图(录播课弹幕)
 *
 */
public class LiveRecordMediaControlLiveBackDanmuDriver extends MediaControlLiveBackDriver {
    public LiveRecordMediaControlLiveBackDanmuDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            // Built on first request only. URL switches reset the inherited isInitPointView flag.
            mediaView = new LiveBackRecordDanmuMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void switchUrlOnClick() {
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    // The parent driver class is reported as the click source.
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }
            });
        }
        return mediaView;
    }


    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Parent handling runs first for every operation; the checks below add to it.
        super.onChanged(pluginEventData);
        // Both operations carry the gold total under the same "achieve_gold" key, so either one
        // updates the same display.
        if ("achieve_data".equals(pluginEventData.getOperation())) {
            mediaView.setGold(pluginEventData.getInt("achieve_gold"));
        }
        if ("achieve_gold".equals(pluginEventData.getOperation())) {
            mediaView.setGold(pluginEventData.getInt("achieve_gold"));
        }
        if ("mark_unknow_button_show".equals(pluginEventData.getOperation())) {
            boolean b = pluginEventData.optBoolean("mark_unknow_button_show", false);
            // The toggle applies only when the held view is a LiveBack1v6MediaControlView;
            // otherwise the event is ignored. If the flag is missing, the button is hidden.
            if (mediaView != null && mediaView instanceof LiveBack1v6MediaControlView) {
                ((LiveBack1v6MediaControlView) mediaView).setMarkUnknowVisible(b);
            }
        }
    }
}
