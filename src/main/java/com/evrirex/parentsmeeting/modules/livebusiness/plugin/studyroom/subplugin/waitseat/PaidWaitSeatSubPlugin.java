/*
 * Runs the paid study-room seating flow. The server's isNew flag decides how the user reaches a
 * seat. New users see a welcome dialog and then a single reminder after three minutes. Returning
 * users either wait for an entry-animation end event (plan operation 11) or are seated at once. An
 * h5 event of type 5 also seats the user. Every path ends in startTakeSeat, which records the
 * start time, cancels the reminder, notifies LiveStateManager, the bridge and the teacher, shows
 * the preview dialog and restarts the study-time timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费自习室等位
 */
public class PaidWaitSeatSubPlugin extends WaitSeatSubPlugin implements Observer<PluginEventData> {
    /**
     * h5事件中表示入座的类型
     */
    private final int CLICK_SEAT_TYPE = 5;
    /**
     * 3 * 60 * 1000 = 180,000 ms before the reminder dialog appears.
     */
    private final int AGAIN_SHOW_DIALOG_TIME = 3 * 60 * 1000;
    /**
     * 提示框倒计时
     */
    private final int DIALOG_TYPE = 1;
    /**
     * Non-null only while a reminder is pending. It is cleared when the user takes a seat or the
     * plugin is destroyed.
     */
    private CountTimer againShowTimer;
    /**
     * Passed to startUserOnline when the user takes a seat. It stays false if the user-info
     * request fails.
     */
    private boolean isNewUser;
    /**
     * Set only on the operation-11 path, so the entry-animation end event seats the user only
     * after this plugin has requested the animation.
     */
    private boolean isShowEnterDynamic;

    /**
     * init, and with it getUserInfo, has already run inside the superclass constructor before
     * these lines run.
     */
    public PaidWaitSeatSubPlugin(StudyRoomDriver driver) {
        super(driver);
        PluginEventBus.register(driver, "operation_h5", this);
        StudentStateManager.get().onUserMuteVideo(Util.getMyUidLong(), true);
        StudyRoomBridge.openControllerVideo(getClass(), false);
    }

    /**
     * Replaces the base init, so nothing is seated on construction. Seating waits for the
     * user-info response.
     */
    @Override
    protected void init() {
        getUserInfo();
    }

    /**
     * optInt gives 0 for a missing type, so an event without a type never matches 5. Malformed
     * JSON is logged and ignored.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        if (TextUtils.equals(operation, "operation_h5_event_from_h5")) {
            String event = pluginEventData.getString("event");
            try {
                JSONObject jsonObject = new JSONObject(event);
                int type = jsonObject.optInt("type");
                if (type == CLICK_SEAT_TYPE) {
                    startTakeSeat();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(operation, "key_enter_dynamic_end_pay_room")) {
            if (isShowEnterDynamic) {
                startTakeSeat();
            }
        }
    }

    /**
     * The base class cancels the study-time timer, and this class also cancels the reminder.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelShowTimer();
    }

    @Override
    protected void onCountDownFinish(int type) {
        // The reminder's finish opens the non-welcome variant. Its dismiss does not start another
        // timer, so the reminder appears at most once.
        switch (type) {
            case DIALOG_TYPE:
                firstEnterStudyRoomDialog(false);
                break;
            default:
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        // If building the body throws, no request is sent and setUserState is never called.
        try {
            HttpRequestParams params = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("liveId", mDataStorage.getPlanInfo().getId());
            params.setJson(jsonObject.toString());
            mHttpManager.sendJsonPost(LiveVideoConfig.URL_STUDY_ROOM_USER_INFO, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Any non-zero isNew counts as new. For example, 1 gives true and 0 gives
                    // false.
                    int isNew = ((JSONObject) responseEntity.getJsonObject()).optInt("isNew");
                    setUserState(isNew != 0);
                }

                // A failed request falls back to the returning-user path.
                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    setUserState(false);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    setUserState(false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置个人状态
     */
    private void setUserState(boolean isNew) {
        // Sends payStudyRoom state 3 with true for returning users and false for new ones. A new
        // user is reported as offline and is not seated, but the study-time timer still starts.
        isNewUser = isNew;
        StudyRoomBridge.payStudyRoom(getClass(), 3, !isNew, null);
        if (isNew) {
            StudyRoomBridge.startUserOnline(getClass(), false, true);
            firstEnterStudyRoomDialog(true);
            startTimerUpdateTime();
        } else {
            // Registers for the end event before firing the start event, so an end event that
            // arrives immediately is not missed.
            if (mDataStorage.getPlanInfo().getOperation() == 11) {
                PluginEventBus.register(mDriver, "key_enter_dynamic_end_pay_room", this);
                isShowEnterDynamic = true;
                PluginEventBus.onEvent("key_enter_dynamic_start", PluginEventData.obtainData(getClass(), "key_enter_dynamic_start"));
            } else {
                startTakeSeat();
            }
        }
    }

    /**
     * 开始入座
     */
    private void startTakeSeat() {
        // One verified-clock value is stored and shared by LiveStateManager, the bridge and the
        // teacher message, so all three agree on the start time.
        meStudyStartTime = String.valueOf(StudyTimerUtils.getVerifyTime());
        cancelShowTimer();
        LiveStateManager.get().onSeatStudy(meStudyStartTime, 1);
        StudyRoomBridge.startUserOnline(getClass(), true, isNewUser);
        StudyRoomBridge.payStudyRoom(getClass(), 2, true, meStudyStartTime);
        showPreviewDialog();
        noticeStartTimeToService();
        startTimerUpdateTime();
    }

    /**
     * isFirst selects the welcome variant. Only its dismissal starts the 180,000 ms reminder,
     * which ticks every 1000 ms.
     */
    private void firstEnterStudyRoomDialog(final boolean isFirst) {
        final StudyRoomTipsDialog dialog = new StudyRoomTipsDialog(getContext(), null, false, isFirst, mDataStorage.getTeacherInfo().getAvatar());
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isFirst) {
                    againShowTimer = new CountTimer(AGAIN_SHOW_DIALOG_TIME, 1000, DIALOG_TYPE);
                    againShowTimer.start();
                    mPayStudyRoomLog.onClickButton("", "1.1");
                }
            }
        });
        dialog.setOnClickStartTakeSeatListener(new StudyRoomTipsDialog.OnClickStartTakeSeatListener() {
            @Override
            public void onStart() {
                startTakeSeat();
                mPayStudyRoomLog.onClickButton("", "2.2");
            }

            @Override
            public void onWait() {
                mPayStudyRoomLog.onClickButton("", "2.1");
            }
        });
        dialog.showDialog();
        mPayStudyRoomLog.onShowDialog("", isFirst ? "1" : "2");
    }

    /**
     * 打开预览窗口
     */
    private void showPreviewDialog() {
        // Both buttons report seat state 2 with the same start time. The log code depends on
        // whether the left callback's argument is true.
        final FramesPreviewDialog previewDialog = new FramesPreviewDialog(getContext(), null, false);
        previewDialog.setOnClickButtonListener(new FramesPreviewDialog.OnClickButtonListener() {
            @Override
            public void onClickLeft(boolean isOpenCamera) {
                LiveStateManager.get().onSeatStudy(meStudyStartTime, 2);
                mPayStudyRoomLog.onClickButton("", isOpenCamera ? "4.1" : "3.1");
            }

            @Override
            public void onClickRight(boolean isOpenCamera) {
                LiveStateManager.get().onSeatStudy(meStudyStartTime, 2);
                mPayStudyRoomLog.onClickButton("", isOpenCamera ? "4.2" : "3.2");
            }
        });
        previewDialog.showDialog();
        // The log code reflects LiveStateManager's permission state at the moment the dialog is
        // shown.
        mPayStudyRoomLog.onShowDialog("", LiveStateManager.get().getLiveState().hasPermission() ? "4" : "3");
    }

    private void cancelShowTimer() {
        if (againShowTimer != null) {
            againShowTimer.cancel();
            againShowTimer = null;
        }
    }
}
