/*
 * Base wait-seat plugin that seats the user as soon as it is constructed. It computes the
 * verified-clock offset from server time, records the start time, informs LiveStateManager and the
 * bridge, sends the start time and a hand-up to the teacher, and starts a study-time timer. A "6"
 * message makes it resend both teacher messages. CountTimer routes every tick and finish to
 * overridable hooks keyed by a type number, so subclasses share one timer class for different
 * purposes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.waitseat;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.time.XesSafeCountDownTimer;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.PayStudyRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;

import org.json.JSONObject;

/**
 * 等位子插件
 */

public class WaitSeatSubPlugin extends AbsSubPlugin {
    protected final PayStudyRoomLog mPayStudyRoomLog;
    /**
     * Subclasses that override init leave this null until they set it themselves.
     */
    protected String meStudyStartTime;
    /**
     * 5 * 60 * 60 * 1000 = 18,000,000 ms, which fits in an int.
     */
    private final int STUDY_ROOM_MAX_TIME = 5 * 60 * 60 * 1000;
    /**
     * One tick every 60,000 ms, so about 300 ticks over the maximum duration.
     */
    private final int TIMER_UPDATE_TIME = 60 * 1000;
    /**
     * 修改进入自习室时间定时器
     */
    private final int UPDATE_TIME_TYPE = 2;
    private CountTimer studyRoomCountTimer;

    /**
     * init is called at the end of this constructor, so a subclass's init runs before that
     * subclass's constructor body.
     */
    public WaitSeatSubPlugin(StudyRoomDriver driver) {
        super(driver);
        mPayStudyRoomLog = new PayStudyRoomLog(liveRoomProvider.getDLLogger(), liveRoomProvider.getDataStorage());
        // Runs before init, which reads StudyTimerUtils.getVerifyTime.
        StudyTimerUtils.getVerifyTimeDiffValue(mDataStorage.getRoomData().getServeNowTime());
        init();
    }

    protected void init() {
        StudyRoomBridge.payStudyRoom(getClass(), 3, true, null);
        meStudyStartTime = String.valueOf(StudyTimerUtils.getVerifyTime());
        LiveStateManager.get().onSeatStudy(meStudyStartTime, 1);
        StudyRoomBridge.payStudyRoom(getClass(), 2, true, meStudyStartTime);
        noticeStartTimeToService();
        startTimerUpdateTime();
    }

    @Override
    public void onMessage(String ircTypeKey, JSONObject jsonObject) {
        super.onMessage(ircTypeKey, jsonObject);
        // A "6" message resends both the start time and the hand-up message.
        if (TextUtils.equals(ircTypeKey, "6")) {
            noticeStartTimeToService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelUpdateTimer();
    }

    /**
     * Sends the current meStudyStartTime, which may still be null if a subclass has not seated the
     * user yet.
     */
    protected void noticeStartTimeToService() {
        sendPeerMessage("发送入座时间给教师端：", SendMsgToTeacher.sendNoticeStartTime(meStudyStartTime));
        sendPeerMessage("发送举手消息给教师端：", SendMsgToTeacher.sendHandUpServer(NetWorkHelper.getNetWorkState(getContext())));
    }

    private void cancelUpdateTimer() {
        if (studyRoomCountTimer != null) {
            studyRoomCountTimer.cancel();
            studyRoomCountTimer = null;
        }
    }

    /**
     * Only type 2 is handled, and it updates the study time once per minute. Other types are
     * ignored.
     */
    protected void onCountDownTick(int type, long millisUntilFinished) {
        switch (type) {
            case UPDATE_TIME_TYPE:
                LiveStateManager.get().updateStudyTime();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels first, so a restart never leaves two timers updating the study time.
     */
    protected void startTimerUpdateTime() {
        cancelUpdateTimer();
        studyRoomCountTimer = new CountTimer(STUDY_ROOM_MAX_TIME, TIMER_UPDATE_TIME, UPDATE_TIME_TYPE);
        studyRoomCountTimer.start();
    }

    /**
     * No-op hook for subclasses to override.
     */
    protected void onCountDownFinish(int type) {
    }

    /**
     * 按type区分用途的倒计时
     */
    protected class CountTimer extends XesSafeCountDownTimer {

        private final int type;

        public CountTimer(long millisInFuture, long countDownInterval, int type) {
            super(millisInFuture, countDownInterval);
            this.type = type;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            onCountDownTick(type, millisUntilFinished);
        }

        @Override
        public void onFinish() {
            onCountDownFinish(type);
        }
    }
}
