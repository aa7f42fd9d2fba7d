package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.util;

import android.content.Context;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.DeviceDetectionDialog;

/**
 * Dialogs of the group-class plugins that stand over the whole room.
 */
public class BusinessWidgetUtil {

    /**
     * The device-check dialog of a room whose camera or microphone does not work: "change device"
     * leaves the room (through the room, so that it closes its plugins), "I am ready" only closes
     * the dialog.
     */
    public static void showDeviceDetectionDialog(Context context, final ILiveRoomProvider liveRoomProvider) {
        final DeviceDetectionDialog deviceDetectionDialog = new DeviceDetectionDialog(context);
        deviceDetectionDialog.setOnClickChangeDeviceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去设备检测
                deviceDetectionDialog.cancelDialog();
                if (liveRoomProvider != null) {
                    liveRoomProvider.backLiveRoom();
                }
            }
        });
        deviceDetectionDialog.setOnClickChangeFluentModeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我准备好了
                deviceDetectionDialog.cancelDialog();
            }
        });
        deviceDetectionDialog.showDialog();
    }
}
