/*
 * Starts a video call only for a logged-in user. If the user is not logged in when a call is
 * switched on, it sets a waiting flag and shows a login dialog on the main thread instead of
 * starting the call. While the flag is set, choose and off events are dropped. The flag is cleared
 * on every lifecycle resume, or when the dialog callback reports 2.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.business.AppBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class VideoCallDriverLec extends VideoCallDriver {
    /**
     * 是否等待登录
     */
    private boolean mWaitingForLogin;


    public VideoCallDriverLec(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        // Reset on every resume so a pending login wait stops blocking choose and off events once
        // the screen is back in front.
        mWaitingForLogin = false;
        super.onLifecycleResume(owner);
    }

    @Override
    protected void videoCallOn(String interactionId, String localPushStreamId, int orderType) {
        // When not logged in, this on event is dropped rather than queued, so the call is not
        // started later on its own after login.
        if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
            mWaitingForLogin = true;
            goLogin();
            return;
        }
        super.videoCallOn(interactionId, localPushStreamId, orderType);
    }
    @Override
    protected void videoCallChoose(String interactionId, int chooseCount, List<StudentEntity> studentEntityList, boolean self) {
        // Choose and off events are ignored while a login is pending, because the call they refer
        // to was never started here.
        if (mWaitingForLogin) {
            return;
        }
        super.videoCallChoose(interactionId, chooseCount, studentEntityList, self);
    }

    @Override
    protected void videoCallOff(String interactionId) {
        if (mWaitingForLogin) {
            return;
        }
        super.videoCallOff(interactionId);
    }
    /**
     * 登陆的时候，弹框如果选择取消登录的情况
     */
    private void goLogin() {
        // The dialog is UI work, so it is posted to the Android main thread whatever thread
        // delivered the call event.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            Context context = mLiveRoomProvider.getWeakRefContext().get();
            VistorLoginAlertUtils.loginAlertDialog(context, false, callback -> {
                // Only result 2 (cancel, per the method comment) clears the flag; any other result
                // leaves it set until the next resume.
                if (callback == 2) {
                    mWaitingForLogin = false;
                    mDebugLog.d("用户取消登录");
                }
            });
        });
    }
}
