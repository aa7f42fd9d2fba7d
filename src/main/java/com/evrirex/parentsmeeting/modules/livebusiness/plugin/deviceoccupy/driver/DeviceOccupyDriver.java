/*
 * Listens on the plugin event bus for camera and microphone occupancy changes and passes each
 * change to the RTC layer and to the audit helper. The constructor caches the RTC bridge and the
 * current user's numeric id, then registers under the event key; onDestroy unregisters the same
 * key, so the two strings must stay identical. Messages from onMessage are ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.deviceoccupy.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.data.RtcDeviceEnum;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;

public class DeviceOccupyDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    IRtcBridgeProvider rtcBridgeProvider;
    long myStuId;
    public DeviceOccupyDriver(ILiveRoomProvider mLiveRoomProvider, Bundle arguments) {
        super(mLiveRoomProvider, arguments);
        rtcBridgeProvider = mLiveRoomProvider.getRtcBridge();
        // myStuId is the id whose own video and audio streams are switched on or off below; it is
        // parsed once here.
        myStuId = XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getUserInfo().getId(), 0L);
        initEvent();
    }

    private void initEvent(){
        PluginEventBus.register(this, "device_occupy_event", this);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Any operation other than occupy_change on this key is ignored.
        if ("occupy_change".equals(pluginEventData.getOperation())){
            boolean cameraOccupy = pluginEventData.getBoolean("cameraOccupy");
            boolean mikeOccupy = pluginEventData.getBoolean("mikeOccupy");
            getDLLoggerToDebug().d("设备占用管理 cameraOccupy  " + cameraOccupy +"mikeOccupy  " + mikeOccupy );
            // Without a bridge the RTC calls are skipped, but the audit status is still reported
            // below.
            if (rtcBridgeProvider != null){
                rtcBridgeProvider.deviceOccupy(RtcDeviceEnum.CAMERA, cameraOccupy);
                rtcBridgeProvider.deviceOccupy(RtcDeviceEnum.MIKE, mikeOccupy);
                if (rtcBridgeProvider.getCurrentEngineRoom() != null){
                    // The stream flag is the inverse of the occupancy flag: cameraOccupy true
                    // turns this user's video net stream off, false turns it back on.
                    rtcBridgeProvider.getCurrentEngineRoom().enableVideoNetStream(myStuId, !cameraOccupy);
                    rtcBridgeProvider.getCurrentEngineRoom().enableAudioNetStream(myStuId, !mikeOccupy);
                }
            }
            // Only the camera flag reaches the audit; a change in the mike flag alone changes
            // nothing here.
            auditStatusChange(cameraOccupy);
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {

    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("device_occupy_event", this);
    }


    protected void auditStatusChange( boolean isUsing) {
        // true is reported as "camerataken" and false as "rtcready", always with the first
        // argument false.
        AuditHelper.getInstance(mLiveRoomProvider.getDataStorage())
                .auditStatusChange(false, isUsing ? "camerataken" : "rtcready");
    }
}
