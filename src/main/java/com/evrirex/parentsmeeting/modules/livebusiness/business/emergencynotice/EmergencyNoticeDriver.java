/*
 * Shows an emergency dialog when a type 10133 notice arrives. onNotice reads the title, content,
 * cancelable flag, jump URL and button texts from the payload. It picks a dialog style number from
 * the flag and from whether the title or content is empty, then shows the dialog on the main
 * thread. Only one dialog is shown at a time. The confirm button opens the jump URL, if there is
 * one, and closes the activity. The cancel button only dismisses the dialog. Destroying the driver
 * also dismisses any open dialog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.emergencynotice;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.business.JumpBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class EmergencyNoticeDriver extends LiveBaseBll implements NoticeAction {
    /**
     * Not null while a dialog is showing; alert ignores new notices until a button click or
     * onDestroy clears it.
     */
    private ConfirmAlertDialog mDialog;

    public EmergencyNoticeDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void initView() {

    }

    @Override
    public int[] getNoticeFilter() {
        // Only this notice type reaches onNotice.
        return new int[]{10133};
    }

    @Override
    public void onNotice(String sourceNick, String target, final JSONObject data, int type) {
        if (type == 10133) {
            final String title = data.optString("title");
            final String content = data.optString("content");
            // A missing flag reads as false, which selects the non-cancelable styles.
            boolean cancelable = data.optBoolean("cancelable");
            final String jumpUrl = data.optString("jumpUrl");
            String verifyText = data.optString("verifyText");
            String cancelText = data.optString("cancelText");
            // 根据是否可取消以及标题、内容是否为空选择弹窗样式
            final int finalDialogType;
            // Cancelable: empty title gives 6, even when the content is also empty; title without
            // content gives 1; both present gives 2. Not cancelable: the same cases give 7, 3 and
            // 4.
            if (cancelable) {
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    if(TextUtils.isEmpty(title)){
                        finalDialogType = 6;
                    }else if(TextUtils.isEmpty(content)){
                        finalDialogType = 1;
                    }else{
                        finalDialogType = 4;
                    }
                } else {
                    finalDialogType = 2;
                }
            } else {
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    if(TextUtils.isEmpty(title)){
                        finalDialogType = 7;
                    }else if(TextUtils.isEmpty(content)){
                        finalDialogType = 3;
                    }else{
                        finalDialogType = 4;
                    }
                } else {
                    finalDialogType = 4;
                }
            }
            // Notices can arrive on any thread, so the dialog is built on the Android main thread.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    alert(finalDialogType, title, content, jumpUrl, verifyText, cancelText);
                }
            });
        }
    }

    private void alert(int dialogType, String title, String content, final String jumpUrl, String verifyText, String cancelText) {
        // Drops the notice if a dialog is already up or the driver is destroyed.
        if (mDialog != null || isDestroyed()) {
            return;
        }
        mDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, dialogType);
        mDialog.initInfo(title, content).setCancelShowText(cancelText).setVerifyShowText(verifyText);
        mDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    JumpBll.getInstance(mContext).startMoudle(Uri.parse(jumpUrl));
                }
                // Closes the hosting activity after confirm, whether or not a jump URL was given.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                mDialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancelDialog();
                mDialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDialog.showDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.cancelDialog();
            mDialog = null;
        }
    }
}
