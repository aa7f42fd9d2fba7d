/*
 * Decides how the local user enters the study room before being seated. It may first fetch a ban
 * status, then either seats the user at once or, for operation 11, asks the server whether the
 * user is new. New users see a tips dialog that can reappear after three minutes. Old users are
 * seated directly or after the entrance animation ends. Seating records a start time from
 * StudyTimerUtils, posts sticky seat and start-time events over EventBus, reports the time through
 * the driver and restarts a once-a-minute study timer. Both countdowns share CountTimer and are
 * cancelled in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.time.XesSafeCountDownTimer;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.VideoManyPeopleDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PayStudyRoomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartUserOnlineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StudyRoomTakeSeatEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateStudyTimerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UserClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.PayStudyRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.FramesPreviewDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat.StudyRoomTipsDialog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 自己进入学习间未上麦时，获取被禁表情和所有的操作
 */
public class WaitSeatAndBanYellowEventHandler extends AbsEventHandler {

    /** 学习间最长学习时间  5个小时 */
    private final int STUDY_ROOM_MAX_TIME = 5*60*60*1000;
    /** 重新展示新用户弹框时间 */
    private final int AGAIN_SHOW_DIALOG_TIME = 3*60*1000;
    /** 更新学习时间时长 */
    private final int TIMER_UPDATE_TIME = 60*1000;

    /**
     * Set by setUserState and sent with StartUserOnlineEvent when seating; stays false until a
     * user state is decided.
     */
    private boolean isNewUser;
    /**
     * String form of StudyTimerUtils.getVerifyTime(), refreshed each time the user is seated and
     * attached to seat and start-time events.
     */
    private String meStudyStartTime;

    /** 是否非法被禁 */
    private boolean isIllegalBlocked;

    /**
     * Same driver passed to super, kept for reporting the start time and as a check in timer
     * ticks.
     */
    private VideoManyPeopleDriver mVideoManyPeopleDriver;
    /**
     * Three-minute countdown that reshows the tips dialog; null when not running.
     */
    private CountTimer againShowTimer;
    /**
     * Five-hour countdown that ticks every minute; null when not running.
     */
    private CountTimer studyRoomCountTimer;
    /**
     * Type tags for CountTimer: DIALOG_TYPE acts only on finish, UPDATE_TIME_TYPE only on each
     * tick.
     */
    private final int DIALOG_TYPE = 1;
    private final int UPDATE_TIME_TYPE = 2;
    private PayStudyRoomLog mPayStudyRoomLog;
    /**
     * Ban status endpoint read from property 1022 under studentBanInfo; when empty, the ban
     * request is skipped and isIllegalBlocked stays false.
     */
    private String mBanYellowApi;

    public WaitSeatAndBanYellowEventHandler(Context context, VideoManyPeopleDriver videoManyPeopleDriver,MultiVideoCallAction multiVideoCallAction, LiveGetInfo liveGetInfo,LogToFile logToFile) {
        super(context, videoManyPeopleDriver,multiVideoCallAction,liveGetInfo, logToFile);
        mVideoManyPeopleDriver = videoManyPeopleDriver;
        // With no info or driver, the user is treated as an old user right away and the ban and
        // study-room setup below is skipped.
        if (liveGetInfo == null || videoManyPeopleDriver == null) {
            setUserState(false);
            return;
        }
        // Passes the server's current time to StudyTimerUtils before any start time is read from
        // it.
        StudyTimerUtils.getVerifyTimeDiffValue(liveGetInfo.getNowTime());
        mPayStudyRoomLog = new PayStudyRoomLog(ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class), videoManyPeopleDriver.getLiveAndBackDebug(), liveGetInfo);
        mBanYellowApi = liveGetInfo.getProperties(1022, "studentBanInfo");
        // The ban status is fetched first so isIllegalBlocked is known before showPreviewDialog
        // can run; init then follows from the request callbacks.
        if (!TextUtils.isEmpty(mBanYellowApi)) {
            getUserBanYellowStatus(videoManyPeopleDriver, liveGetInfo);
        } else {
            init(videoManyPeopleDriver, liveGetInfo);
        }
    }

    @Override
    public int[] getNoticeStatus() {
        return new int[0];
    }

    @Override
    public void handleNotice(int status, JSONObject jsonObject) {

    }

    @Override
    public boolean subscribeTopic() {
        return true;
    }

    @Override
    public void handleTopic(JSONObject data) {

    }

    /**
     * Chooses the entry path: operation 11 starts with the camera off and waits for getUserInfo,
     * while any other operation treats the user as old and seats them at once, without animation
     * or preview dialog.
     */
    private void init(LiveBaseBll liveBaseBll,LiveGetInfo liveGetInfo) {
        if (liveGetInfo.getOperation() == 11) {
            setCameraState(false);
            // Posted whether or not setCameraState found a state controller.
            EventBus.getDefault().post(new UserClickEvent(2,false));
            getUserInfo(liveBaseBll,liveGetInfo);
        } else {
            EventBus.getDefault().postSticky(new PayStudyRoomEvent(3).setOldUser(true));
            meStudyStartTime = String.valueOf(StudyTimerUtils.getVerifyTime());
            notifyIsTakeASeat(true,false);
            EventBus.getDefault().postSticky(new PayStudyRoomEvent(2).setStartTime(meStudyStartTime));
            noticeStartTimeToService();
            startTimerUpdateTime();
        }
    }

    /**
     * 获取禁止表情状态接口
     */
    private void getUserBanYellowStatus(final LiveBaseBll liveBaseBll, final LiveGetInfo liveGetInfo) {
        // Without an HTTP manager, live id or student id, init runs at once with isIllegalBlocked
        // left false.
        if (liveBaseBll.getHttpManager() != null && !TextUtils.isEmpty(liveGetInfo.getId())
                && !TextUtils.isEmpty(liveGetInfo.getStuId())) {
            liveBaseBll.getHttpManager().getUserBanYellowStatus(mBanYellowApi, liveGetInfo.getStuId(), liveGetInfo.getId(), new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    if (responseEntity != null && responseEntity.getJsonObject() != null) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // A ban_status of 2 marks the user as illegally blocked; any other value,
                        // or a missing key read as 0, leaves it false.
                        int banStatus = jsonObject.optInt("ban_status");
                        isIllegalBlocked = banStatus == 2;
                        // Sticky so subscribers that register later still get the ban state.
                        EventBus.getDefault().postSticky(new BanYellowEvent(isIllegalBlocked,true));
                        // init runs here only when the response carries a JSON object; the failure
                        // and error callbacks below also go on to init, so entry continues when
                        // the ban request fails.
                        WaitSeatAndBanYellowEventHandler.this.init(liveBaseBll, liveGetInfo);
                    }
                }

                @Override
                public void onFailure(String url, Exception ex, String strMsg) {
                    super.onFailure(url, ex, strMsg);
                    WaitSeatAndBanYellowEventHandler.this.init(liveBaseBll, liveGetInfo);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    WaitSeatAndBanYellowEventHandler.this.init(liveBaseBll, liveGetInfo);
                }
            });
        } else {
            WaitSeatAndBanYellowEventHandler.this.init(liveBaseBll, liveGetInfo);
        }
    }

    /**
     * 获取用户接口数据判断是否是新用户
     */
    private void getUserInfo(LiveBaseBll liveBaseBll,LiveGetInfo liveGetInfo) {
        // With no HTTP manager or live id, and on failure or error below, the user is treated as
        // old.
        if (liveBaseBll.getHttpManager() != null && !TextUtils.isEmpty(liveGetInfo.getId())) {
            liveBaseBll.getHttpManager().getUserStudyRoomInfo(liveGetInfo.getId(), new HttpCallBack(true) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    //isNew	是否是新用户:0老用户,1新用户
                    int isNew = jsonObject.optInt("isNew");
                    // Any nonzero isNew counts as new; a missing key reads as 0 and so as old.
                    setUserState(isNew!=0);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    setUserState(false);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    setUserState(false);
                }
            });
        } else {
            setUserState(false);
        }
    }

    /**
     * 初始化状态
     * @param newUser   是否是新用户
     */
    private void setUserState(boolean newUser) {
        isNewUser = newUser;   //是否是新用户
        // Sticky so late subscribers learn whether the user is old.
        EventBus.getDefault().postSticky(new PayStudyRoomEvent(3).setOldUser(!newUser));
        if (newUser) {
            // New users are announced online but not seated: the seat event carries false with
            // animation, and seating waits for the tips dialog's start button or an H5 event 5.
            EventBus.getDefault().post(new StartUserOnlineEvent(false,true));
            notifyIsTakeASeat(false,true);
            firstEnterStudyRoomDialog(true);
            startTimerUpdateTime();   //刷新学习间时长
        } else {
            // Registration comes before posting EnterDynamicEvent, and enterDynamicEnd is a sticky
            // subscriber, so an end event posted earlier is still delivered.
            if (mGetInfo.getOperation() == 11) {
                //等入场动画结束后再上座
                EventBusUtil.register(this);
                isShowEnterDynamic = true;
                EventBus.getDefault().postSticky(new EnterDynamicEvent(true));
            } else {
                startTakeSeat();
            }
        }
    }

    /**
     * Set only when this handler asks for the entrance animation; enterDynamicEnd ignores end
     * events while it is false.
     */
    private boolean isShowEnterDynamic;

    /**
     * 入场动画结束通知
     * @param enterDynamicEndEvent
     * eventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void enterDynamicEnd(EnterDynamicEndEvent enterDynamicEndEvent) {
        // Removing the sticky event and unregistering keeps the same end event from seating the
        // user a second time.
        if (enterDynamicEndEvent != null && enterDynamicEndEvent.getStatus() && isShowEnterDynamic) {
            startTakeSeat();
            EventBus.getDefault().removeStickyEvent(enterDynamicEndEvent);
            EventBusUtil.unregister(this);
        }
    }

    /**
     * Does nothing, not even posting the click event, when no VideoManyPeopleStateController is
     * provided.
     */
    private void setCameraState(boolean isOpen) {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        if (stateController != null) {
            stateController.setMyCameraState(isOpen);
            EventBus.getDefault().post(new UserClickEvent(2,isOpen));
        }
    }

    @Override
    public void onDestroy() {
        // Timers are cancelled so no dialog reshow or study-time update fires after the handler is
        // gone.
        cancelShowTimer();
        cancelUpdateTimer();
        super.onDestroy();
    }

    @Override
    public void onEventFromH5(int eventType, JSONObject jsEvent) {
        super.onEventFromH5(eventType, jsEvent);
        // H5 event type 5 seats the user directly, the same path as the dialog's start button.
        if (eventType == 5) {
            startTakeSeat();
        }
    }

    /**
     * A new start time is taken first because the seat event, start-time event and driver report
     * all carry it; the reshow timer is cancelled so the tips dialog does not return once seated,
     * and the study timer restarts from zero.
     */
    private void startTakeSeat(){
        meStudyStartTime = String.valueOf(StudyTimerUtils.getVerifyTime());
        cancelShowTimer();
        notifyIsTakeASeat(true,true);
        EventBus.getDefault().post(new StartUserOnlineEvent(true,isNewUser));
        EventBus.getDefault().postSticky(new PayStudyRoomEvent(2).setStartTime(meStudyStartTime));
        showPreviewDialog();
        noticeStartTimeToService();
        startTimerUpdateTime();   //刷新学习间时长
    }

    private void noticeStartTimeToService() {
        if (mVideoManyPeopleDriver != null) {
            mVideoManyPeopleDriver.sendStartTimeAndHandUp(meStudyStartTime);
        }
    }

    /**
     * Sticky so the seat state and the current meStudyStartTime reach subscribers that register
     * later.
     */
    private void notifyIsTakeASeat(boolean isTakeASeat, boolean isShowAnim) {
        //通知上下讲台
        EventBus.getDefault().postSticky(new StudyRoomTakeSeatEvent(isTakeASeat,isShowAnim).setSeatTime(meStudyStartTime));
    }

    /**
     * isPrompt is true for the showing from setUserState; dismissing that one starts the timer
     * whose finish shows the dialog again with isPrompt false, and that second showing starts no
     * timer, so each prompted showing leads to at most one reshow.
     */
    private void firstEnterStudyRoomDialog(final boolean isPrompt) {
        StudyRoomTipsDialog dialog = new StudyRoomTipsDialog(mContext,null,false,isPrompt,
                mGetInfo == null ? "" : mGetInfo.getMainTeacherInfo().getTeacherImg());
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isPrompt) {
                    // AGAIN_SHOW_DIALOG_TIME is 3*60*1000 = 180000 ms; the one-second ticks do
                    // nothing for this type.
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
        // Logged as type 1 for the prompted showing and 2 for the reshow.
        mPayStudyRoomLog.onShowDialog("", isPrompt?"1":"2");
    }

    private void showPreviewDialog() {
        // Illegally blocked users skip the preview dialog and the seat event is posted again
        // without animation.
        if (isIllegalBlocked) {
            //非法被禁用户直接进入讲台
            notifyIsTakeASeat(true, false);
        } else {
            FramesPreviewDialog framesPreviewDialog = new FramesPreviewDialog(mContext, null, false);
            // Both buttons post the seat event again without animation; left reports the camera
            // off and right the camera on through UserClickEvent.
            framesPreviewDialog.setOnClickButtonListener(new FramesPreviewDialog.OnClickButtonListener() {
                @Override
                public void onClickLeft(boolean boo) {
                    //通知上下讲台
                    notifyIsTakeASeat(true, false);
                    EventBus.getDefault().post(new UserClickEvent(2,false));
                    mPayStudyRoomLog.onClickButton("", boo?"4.1":"3.1");
                }

                @Override
                public void onClickRight(boolean boo) {
                    //通知上下讲台
                    notifyIsTakeASeat(true, false);
                    EventBus.getDefault().post(new UserClickEvent(2,true));
                    mPayStudyRoomLog.onClickButton("", boo?"4.2":"3.2");
                }
            });
            framesPreviewDialog.showDialog();
            // The logged dialog type depends on VideoManyPeopleManger's first-permission state.
            mPayStudyRoomLog.onShowDialog("", VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext) ? "4" : "3");
        }
    }

    private void cancelShowTimer() {
        if (againShowTimer != null) {
            againShowTimer.cancel();
            againShowTimer = null;
        }
    }

    private void cancelUpdateTimer() {
        if (studyRoomCountTimer != null) {
            studyRoomCountTimer.cancel();
            studyRoomCountTimer = null;
        }
    }

    private void startTimerUpdateTime() {
        // Cancelling first keeps repeated seating from running two minute timers at once.
        cancelUpdateTimer();
        // 5*60*60*1000 = 18000000 ms at a 60000 ms interval gives roughly 300
        // UpdateStudyTimerEvent posts before the timer runs out.
        studyRoomCountTimer = new CountTimer(STUDY_ROOM_MAX_TIME, TIMER_UPDATE_TIME, UPDATE_TIME_TYPE);
        studyRoomCountTimer.start();
    }


    /**
     * One countdown class serves both timers; type selects whether ticks post study-time updates
     * or the finish reshows the tips dialog.
     */
    private class CountTimer extends XesSafeCountDownTimer {

        /** 类型 */
        private int type;

        public CountTimer(long millisInFuture, long countDownInterval, int type) {
            super(millisInFuture, countDownInterval);
            this.type = type;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (type == UPDATE_TIME_TYPE && mVideoManyPeopleDriver != null) {
                EventBus.getDefault().post(new UpdateStudyTimerEvent(true));
            }
        }

        @Override
        public void onFinish() {
            if (type == DIALOG_TYPE) {
                //再次弹出弹框
                firstEnterStudyRoomDialog(false);
            }
        }
    }
}
