/*
 * Shows an emergency notice dialog in the live room when a message arrives on channel "10133".
 * onMessage parses the JSON payload, picks a ConfirmAlertDialog type from the cancelable flag and
 * from which of title and content are present, and hands the dialog work to the main thread. alert
 * keeps at most one dialog open through mDialog. mDestroyed, set by onDestroy, stops a dialog from
 * opening after teardown. Confirming opens jumpUrl when one is given and then leaves the live
 * room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.emergencynotice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.business.JumpBll;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyNoticeDriver extends BaseLivePluginDriver {

    /**
     * The open dialog, or null when none is shown; while it is non-null alert drops new notices,
     * and both button listeners and onDestroy reset it to null.
     */
    private ConfirmAlertDialog mDialog;

    /**
     * Set in onDestroy so that an alert already queued on the main thread returns without building
     * a dialog.
     */
    private boolean mDestroyed;

    public EmergencyNoticeDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    public void onMessage(String channelName, String channelMessage) {
        if (TextUtils.equals(channelName, "10133")) {
            try {
                // Missing keys read as empty strings and cancelable reads as false, so a payload
                // without cancelable takes the forced branch; malformed JSON goes to the catch and
                // shows nothing.
                JSONObject object = new JSONObject(channelMessage);
                final String title = object.optString("title");
                final String content = object.optString("content");
                boolean cancelable = object.optBoolean("cancelable");
                final String jumpUrl = object.optString("jumpUrl");
                final String verifyText = object.optString("verifyText");
                final String cancelText = object.optString("cancelText");
                // dialog type passed to ConfirmAlertDialog
                int type = 4;

                // Example: cancelable true, title "Notice" and content empty gives type 1; with
                // both empty the title check matches first, giving 6 here or 7 in the forced
                // branch.
                if (cancelable) {
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) { // 取消
                        type = 2;
                    } else if (TextUtils.isEmpty(title)) { // 取消
                        type = 6;
                    } else if (TextUtils.isEmpty(content)) { // 取消
                        type = 1;
                    }
                } else {

                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {// 强制
                        type = 4;
                    } else {

                        if (TextUtils.isEmpty(title)) {
                            type = 7;
                        } else if (TextUtils.isEmpty(content)) {
                            type = 3;
                        }
                    }
                }

                final int finalType = type;
                // scheduleDirect moves the dialog work onto the Android main thread, where views
                // must be touched; the final copies carry the parsed values into the Runnable.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        alert(finalType, title, content, jumpUrl, verifyText, cancelText);
                    }
                });

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
    }

    private void alert(int type, String title, String content, final String jumpUrl, String verifyText, String cancelText) {
        // A notice that arrives while a dialog is open is dropped, not queued.
        if (mDialog != null || mDestroyed) {
            return;
        }
        // The provider holds the context weakly; once it has been collected, nothing is shown.
        final Context context = mLiveRoomProvider.getWeakRefContext().get();
        if (context == null) {
            return;
        }
        mDialog = new ConfirmAlertDialog(context, ((Application) context.getApplicationContext()), false, type);
        mDialog.initInfo(title, content).setCancelShowText(cancelText).setVerifyShowText(verifyText);

        mDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    JumpBll jumpBll = JumpBll.getInstance(context);
                    jumpBll.startMoudle(Uri.parse(jumpUrl));
                }
                // With a provider the room is left through backLiveRoom; otherwise the context is
                // finished if it is an Activity.
                if (mLiveRoomProvider != null) {
                    mLiveRoomProvider.backLiveRoom();
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                mDialog = null;
            }
        });
        mDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog and clears the field so the next notice can open a new one.
                mDialog.cancelDialog();
                mDialog = null;
            }
        });

        mDialog.showDialog();
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        // Dismisses any open dialog so it does not outlive the plugin.
        if (mDialog != null) {
            mDialog.cancelDialog();
            mDialog = null;
        }
    }

}
