/*
 * A vertical-layout variant of the login-gated driver. It builds a VideoCallViewVertical instead
 * of the default view and reports that no RTC cover is needed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.VideoCallViewVertical;

public class VideoCallDriverVertical extends VideoCallDriverLec {
    public VideoCallDriverVertical(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }

    @Override
    protected BaseVideoCallView createAndSetupView() {
        BaseVideoCallView videoCallView = new VideoCallViewVertical(mLiveRoomProvider.getWeakRefContext().get(), false,mBusinessLog);
        // The interaction id is copied only when a topic is already known; otherwise the view
        // keeps a null id until setInteractionId is called.
        if (mVideoCallTopic != null) {
            videoCallView.setInteractionId(mVideoCallTopic.interactId);
        }
        return videoCallView;
    }

    @Override
    public boolean needRtcCover() {
        return false;
    }
}
