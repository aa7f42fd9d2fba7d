/*
 * Defines the big-live variant of the video-call business logic. It adds no members and forwards
 * the driver, view, data storage, helper, debug logger and business logger unchanged to
 * VideoCallBllBase, so all its behaviour comes from that base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;

public class VideoCallBllBigLive extends VideoCallBllBase {
    public VideoCallBllBigLive(VideoCallDriver videoCallDriver, BaseVideoCallView videoCallView, DataStorage dataStorage, VideoCallHelper videoCallHelper, DLLoggerToDebug debugLog, VideoCallLog businessLog) {
        super(videoCallDriver, videoCallView, dataStorage, videoCallHelper, debugLog, businessLog);
    }
}
