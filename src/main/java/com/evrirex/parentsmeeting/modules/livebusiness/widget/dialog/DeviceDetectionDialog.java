/*
 * Shows a fixed, untitled dialog with two buttons, and hands each button's click to a listener set
 * by the caller. The dialog is not cancelable, so the back key cannot close it. Neither button
 * dismisses it on its own: the caller's listener must call cancelDialog to close it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * Tells the student that the device is too slow for the room and offers to change device or
 * to go to the fluent mode.
 */
public class DeviceDetectionDialog {
    private final Dialog dialog;
    private View.OnClickListener changeDeviceListener;
    private View.OnClickListener fluentModeListener;

    public DeviceDetectionDialog(Context context) {
        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this line
        // must stay above the next one.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_live_business_device_detection);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_live_business_device_detection_change).setOnClickListener(v -> {
            // The field is read at click time, so a listener set after construction still takes
            // effect. If no listener is set, the click does nothing and the dialog stays open.
            if (changeDeviceListener != null) {
                changeDeviceListener.onClick(v);
            }
        });
        dialog.findViewById(R.id.btn_live_business_device_detection_fluent).setOnClickListener(v -> {
            if (fluentModeListener != null) {
                fluentModeListener.onClick(v);
            }
        });
    }

    public void setOnClickChangeDeviceListener(View.OnClickListener listener) {
        this.changeDeviceListener = listener;
    }

    public void setOnClickChangeFluentModeListener(View.OnClickListener listener) {
        this.fluentModeListener = listener;
    }

    public void showDialog() {
        // The isShowing guards make repeated show or cancel calls have no effect.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void cancelDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
