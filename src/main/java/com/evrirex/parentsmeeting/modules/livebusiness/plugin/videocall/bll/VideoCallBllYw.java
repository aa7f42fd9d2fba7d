/*
 * Variant of VideoCallBllBase that joins the RTC room as soon as one is attached. It reads the
 * link type from the driver's init-module JSON, using a different key in training mode. Outside
 * training mode, stopping RTC only stops pushing the stream and recording instead of running the
 * base class's full stop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCallBllYw extends VideoCallBllBase {

    public VideoCallBllYw(VideoCallDriver driver,
                          BaseVideoCallView view,
                          DataStorage dataStorage,
                          VideoCallHelper videoCallHelper,
                          DLLoggerToDebug debugLog,
                          VideoCallLog businessLog) {
        super(driver, view, dataStorage, videoCallHelper, debugLog, businessLog);
    }

    @Override
    public void attachRTCRoom(IRtcRoom room) {
        super.attachRTCRoom(room);
        // Attaching a room immediately triggers the join, so no separate join call is needed.
        rtcJoinRoom();
    }

    @Override
    protected void stopRTC() {
        // Training mode keeps the base behaviour; otherwise only the push stream and recording are
        // stopped.
        if(mVideoCallDriver.isInTrainingMode()){
            super.stopRTC();
        }else{
            stopPushStream();
            stopRTCRecord();
        }
    }

    @Override
    protected int getLinkType() {
        // The link type is stored in the driver's init-module JSON.
        String json = mVideoCallDriver.getInitModuleJsonStr();
        try {
            JSONObject data = new JSONObject(json);
            if (mVideoCallDriver.isInTrainingMode()) {
                // optInt returns 0 when the key is missing or not numeric.
                return data.optInt("linkType");
            } else {
                return data.optInt("uNetLinkType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse failure falls back to link type 1.
        return 1;
    }
}
