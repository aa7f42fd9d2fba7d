/*
 * Shows a device check dialog with two buttons. One button closes the dialog and finishes the
 * given activity; the other only closes the dialog. Each click is then reported to the analytics
 * auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.DeviceDetectionDialog;

public class BusinessWidgetUtil {

    public static void showDeviceDetectionDialog(Context mContext, Activity activity) {
        final DeviceDetectionDialog deviceDetectionDialog = new DeviceDetectionDialog(mContext);
        deviceDetectionDialog.setOnClickChangeDeviceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去设备检测
                deviceDetectionDialog.cancelDialog();
                // The anonymous listener captures the activity passed in at show time, so that is
                // the one finished on click; a null activity throws here.
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        deviceDetectionDialog.setOnClickChangeFluentModeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我准备好了
                deviceDetectionDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        deviceDetectionDialog.showDialog();
    }
}
