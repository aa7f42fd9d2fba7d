/*
 * Same student video-call replay as the base driver, but in a vertical layout. Only the pager
 * factory changes; parsing, clip selection and playback sync are all inherited.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.VideoCallViewVertical;

public class VideoCallBackDriverVertical extends VideoCallBackDriver {

    public VideoCallBackDriverVertical(ILiveRoomProvider liveRoomProvider, Bundle intent) {
        super(liveRoomProvider, intent);
    }

    @Override
    protected BaseVideoCallView createVideoCallView(Context context, boolean isPrimary, VideoCallLog businessLog) {
        // The vertical view takes no isPrimary flag and gets the business log passed in.
        return new VideoCallViewVertical(context, true, businessLog);
    }
}
