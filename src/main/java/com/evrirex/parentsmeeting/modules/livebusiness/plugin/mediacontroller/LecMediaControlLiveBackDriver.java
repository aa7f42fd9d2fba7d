/*
 * Playback control panel for lecture recordings. It keeps the MediaControlLiveBackDriver flow but
 * builds a LecLiveBackMediaControlView once, on first request. It wires that view's clicks and
 * real-seek callbacks to the driver's inherited point-view flag and gesture overlay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LecLiveBackMediaControlView;

/**
 * 直播回放页进度条控制面板视图
 *
 */
public class LecMediaControlLiveBackDriver extends MediaControlLiveBackDriver {
    public LecMediaControlLiveBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        // Created only on the first call. A URL switch clears isInitPointView so the point view is
        // set up again as uninitialised.
        if (mediaView == null) {
            mediaView = new LecLiveBackMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void switchUrlOnClick() {
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    // Reports the mark-unknown click with the parent driver class as the source.
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }

                @Override
                public void onRealSeekControl(long currentPos, long duration) {
                    // Shows the drag position over the video while seeking. The gesture overlay
                    // can be null, so each seek callback checks it.
                    if (gestureView != null) {
                        gestureView.setPlayTimeShow(currentPos, duration);
                    }
                }

                @Override
                public void onRealSeekEnd() {
                    if (gestureView != null) {
                        gestureView.hidePlayTimeShow();
                    }
                }
            });
        }
        return mediaView;
    }
}
