package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * Tells the student that the camera picture was blocked for breaking the room's rules.
 */
public class IllegalBlockedTipsDialog {
    private final AlertDialog dialog;

    /**
     * @param message    the text, or null for the usual one
     * @param cancelable whether a touch outside closes it
     */
    public IllegalBlockedTipsDialog(Context context, String message, boolean cancelable) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.livebusiness_illegal_blocked_title)
                .setMessage(TextUtils.isEmpty(message) ? context.getString(R.string.livebusiness_illegal_blocked_tips) : message)
                .setPositiveButton(R.string.livebusiness_study_room_know, (d, w) -> d.dismiss())
                .setCancelable(cancelable)
                .create();
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void cancelDialog() {
        dialog.dismiss();
    }
}
