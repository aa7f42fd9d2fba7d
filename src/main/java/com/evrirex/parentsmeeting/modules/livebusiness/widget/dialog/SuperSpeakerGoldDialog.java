package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * After the "super speaker" video was uploaded in the background: tells the gold won. It is
 * shown from a service, so it is a system alert window.
 */
public class SuperSpeakerGoldDialog {
    private final AlertDialog dialog;

    public SuperSpeakerGoldDialog(Context context, Application application, JSONObject result, LiveGetInfo getInfo) {
        int gold = result == null ? 0 : result.optInt("gold");
        dialog = new AlertDialog.Builder(application)
                .setTitle(R.string.livebusiness_super_speaker_title)
                .setMessage(application.getString(R.string.livebusiness_super_speaker_gold, gold))
                .setPositiveButton(R.string.livebusiness_study_room_know, (d, w) -> d.dismiss())
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void showDialog() {
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException | SecurityException e) {
            // no overlay permission: nothing is shown
        }
    }
}
