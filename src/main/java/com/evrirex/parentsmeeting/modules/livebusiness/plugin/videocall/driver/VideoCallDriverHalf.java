/*
 * Variant of the call driver that shows the call view in the "live_video" region instead of "ppt"
 * and never asks for RTC cover; all message and call handling is inherited.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;

public class VideoCallDriverHalf extends VideoCallDriver {

    public VideoCallDriverHalf(ILiveRoomProvider provider, Bundle initBundle) {
        super(provider, initBundle);
    }

    @Override
    protected void addView(BaseVideoCallView videoCallView) {
        mLiveRoomProvider.addView(this, videoCallView, "student_view", new LiveViewRegion("live_video"));
    }

    /**
     * Ignores the topic's rtcPushArea entirely.
     */
    @Override
    public boolean needRtcCover() {
        return false;
    }
}
