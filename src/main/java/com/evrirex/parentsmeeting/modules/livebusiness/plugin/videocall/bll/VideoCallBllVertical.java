/*
 * Portrait variant of VideoCallBllBase. It shows a toast when the teacher starts a call and asks
 * the base class for the portrait video size. A raise-hand click opens a confirm dialog first.
 * Confirming an apply goes on to the base class's permission check, while confirming a cancel
 * gives up the mic through the driver and resets the raise-hand state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import android.app.Application;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

public class VideoCallBllVertical extends VideoCallBllBase {

    public VideoCallBllVertical(VideoCallDriver driver,
                                BaseVideoCallView view,
                                DataStorage dataStorage,
                                VideoCallHelper videoCallHelper,
                                DLLoggerToDebug debugLog,
                                VideoCallLog businessLog) {
        super(driver, view, dataStorage, videoCallHelper, debugLog, businessLog);
    }

    @Override
    public void videoCallOn(String interactId, String from) {
        // The base class sets up the call first; the toast follows.
        super.videoCallOn(interactId, from);
        toast("老师发起了视频连麦");
    }

    @Override
    protected void toast(String s) {
        // Every toast from the base class is shown in this black style.
        BigLiveToast.showBlackToast(s);
    }

    @Override
    protected View.OnClickListener getOnRaiseHandClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no hand raised, the dialog asks for confirmation to apply; any other state
                // offers to cancel the application.
                if (mRaiseHandState == 0) {
                    // request permission
                    ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext,
                            (Application) mContext.getApplicationContext(), false, 1);
                    final String hint = mContext.getString(R.string.apply_video_call);
                    dialog.initInfo(hint, null);
                    dialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the confirm button moves on to the permission check; closing
                            // the dialog leaves the state unchanged.
                            checkPermissions();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.showDialog();
                } else {
                    // cancel apply
                    ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext,
                            (Application) mContext.getApplicationContext(), false, 1);
                    final String hint = mContext.getString(R.string.cancel_video_call);
                    dialog.initInfo(hint, null);
                    dialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tells the driver, using the stored source and interaction id, then
                            // clears the local state and refreshes the view.
                            mVideoCallDriver.giveUpMicro(mFrom, mInteractId);
                            mRaiseHandState = 0;
                            updateUI();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.showDialog();
                }
                // The outer click is tracked whether or not the dialog is then confirmed.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }

    @Override
    protected VideoCallRequestParams.VideoSize getVideoSize() {
        // Requests the portrait frame size instead of the one the base class would use.
        return VideoCallRequestParams.PORTRAIT_SIZE;
    }
}
