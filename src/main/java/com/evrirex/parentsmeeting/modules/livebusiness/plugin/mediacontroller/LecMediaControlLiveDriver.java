/*
 * Live control bar with a share button. It keeps the parent live driver's behaviour but builds a
 * LiveMediaControlViewLec. Its constructor then hides the class and flow selectors, shows share,
 * and installs its own click listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.lecshare.LecShareBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveMediaControlViewLec;

/**
 * 直播视频控制条, 带分享按钮
 *
 */
public class LecMediaControlLiveDriver extends MediaControlLiveDriver {

    public LecMediaControlLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // These calls dereference mediaView directly, so the view must already exist when the
        // parent constructor returns.
        mediaView.setClassVisible(false);
        mediaView.setSelectFlowVisible(false);
        mediaView.setShareVisible(true);
        mediaView.setBusinessClickListener(new BaseBusinessAction() {
            @Override
            public void shareOnClick() {
                super.shareOnClick();
                // The share panel is opened through the bridge, with this class as the source.
                LecShareBridge.showShareView(LecMediaControlLiveDriver.class);
            }

            @Override
            public void selectMsgTypeOnClick() {
                super.selectMsgTypeOnClick();
                mediaView.showMsgPopupWindow();
            }
        });
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        // Only builds the view; the click listener is attached in the constructor instead.
        if (mediaView == null) {
            mediaView = new LiveMediaControlViewLec(mContext, this,
                    mLiveRoomProvider.getDataStorage());
        }
        return mediaView;
    }
}
