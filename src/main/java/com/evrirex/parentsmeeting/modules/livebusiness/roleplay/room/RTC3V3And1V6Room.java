/*
 * Runs role-play voice in the 3v3/1v6 class by driving the shared engine held by RTCControler
 * instead of creating one. Each speaking method fetches the engine again, sets the local mic, and
 * mutes every remote user in the controller's status map except the teacher, the main teacher and
 * this student (and, in otherSpeak, the active speaker). The controller's action type is set to
 * "roleplay" on start and restored on leaveChannel. The question methods mute and restore the
 * player fragment's volume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.room;

import android.content.Context;

import com.eaydu.omni.RTCEngine;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

/***
 * 3v3语音业务处理类
 */
public class RTC3V3And1V6Room implements RTCRoomBridge {
    private Context mContext;
    //RTC引擎
    private RTCEngine rtcEngine;
    /**
     * 播放器，用于调节音量
     */
    BasePlayerFragment videoFragment;
    /**
     * RTC所有需要数据
     */
    private RolePlayRequesEntity groupsEntity;

    /**
     * Supplies the teacher, main-teacher and own student ids that are never muted; when it is
     * null, the speaking methods and leaveChannel stop after fetching the engine.
     */
    private LiveGetInfo mGetInfo;

    public RTC3V3And1V6Room(Context context, LiveGetInfo getInfo) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        // This cached engine is only a starting value; every speaking method and leaveChannel
        // fetch it from the controller again before using it.
        rtcEngine = RTCControler.getInstance(context).getRTCEngine();
    }

    /**
     * 检查RTC引擎是否可用
     */
    @Override
    public void preGrouping(LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager, final RolePlayRequesEntity rolePlayRequesEntity,
                            final CallBack callback) {
        // No token is requested. The entity is stored, and pmDataError is called only when the
        // controller has no engine, which requires a non-null callback; getDataSuccess is never
        // called.
        this.groupsEntity = rolePlayRequesEntity;
        if (RTCControler.getInstance(mContext).getRTCEngine() == null) {
            callback.pmDataError();
        }
    }

    @Override
    public void startSpeech() {
        RTCControler.setActionType("roleplay");
        // Unmutes and enables capture but leaves remote audio unchanged.
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudio(false);//打开静音
            rtcEngine.enableLocalAudio(true);//打开采集语音
        }
    }

    @Override
    public void addRoom(String astToken) {
        // The token is ignored because the shared engine is already in the channel.
        RTCControler.setActionType("roleplay");
    }

    @Override
    public void robotSpeak() {
        Loger.i("RolePlayerPagerThree", "机器人发言发言");
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            if (mGetInfo != null) {
                rtcEngine.muteLocalAudio(true);//设置闭麦
                rtcEngine.enableLocalAudio(false);//关闭采集音频
                // Ids are compared as strings. Example: with teacher ids 1 and 2, this student
                // 103, and statuses for 101, 102 and 103, remote users 101 and 102 are muted.
                for (UserRTCStatus value : RTCControler.getInstance(mContext).getAllRTCStatus().values()) {
                    if (!mGetInfo.getTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getMainTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getStuId().equals(String.valueOf(value.getStuId()))) {
                        System.out.println("Value = " + value.toString());
                        rtcEngine.muteRemoteAudio(value.getStuId(), true);
                    }
                }
            }
        }
    }

    @Override
    public void selfSpeak() {
        Loger.i("RolePlayerPagerThree", "自己发言发言");
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            if (mGetInfo != null) {
                rtcEngine.muteLocalAudio(false);//打开静音
                rtcEngine.enableLocalAudio(true);//打开采集语音
                for (UserRTCStatus value : RTCControler.getInstance(mContext).getAllRTCStatus().values()) {
                    if (!mGetInfo.getTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getMainTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getStuId().equals(String.valueOf(value.getStuId()))) {
                        System.out.println("Value = " + value.toString());
                        rtcEngine.muteRemoteAudio(value.getStuId(), true);
                    }
                }
            }
        }
    }

    @Override
    public void otherSpeak(final String otherStuId) {
        Loger.i("RolePlayerPagerThree", otherStuId + "同学发言");
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            if (mGetInfo != null) {
                rtcEngine.muteLocalAudio(true);//设置闭麦
                rtcEngine.enableLocalAudio(false);//关闭采集音频
                // Long.parseLong throws NumberFormatException when otherStuId is not numeric, and
                // then nothing after it runs.
                rtcEngine.muteRemoteAudio(Long.parseLong(otherStuId), false);//打开同学声音
                for (UserRTCStatus value : RTCControler.getInstance(mContext).getAllRTCStatus().values()) {
                    Loger.i("RolePlayerPagerThree", "班级内同学" + value.getStuId());
                    // The active speaker is skipped as well, so only that student stays audible
                    // among the classmates.
                    if (otherStuId.equals(String.valueOf(value.getStuId())) ||
                            mGetInfo.getTeacherId().equals(String.valueOf(value.getStuId())) ||
                            mGetInfo.getMainTeacherId().equals(String.valueOf(value.getStuId())) ||
                            mGetInfo.getStuId().equals(String.valueOf(value.getStuId()))) {
                        continue;
                    }
                    rtcEngine.muteRemoteAudio(value.getStuId(), true);
                }
            }
        }
    }

    @Override
    public void rolePlayEnd(Context context, int patten) {
        // Both arguments are ignored; ending the play is the same as leaveChannel.
        leaveChannel();
    }

    @Override
    public void leaveChannel() {
        // The action type goes back to the controller's usual video type. The mic stays muted but
        // capture is re-enabled, and classmates other than this student remain muted.
        RTCControler.setActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
        rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            if (mGetInfo != null) {
                rtcEngine.muteLocalAudio(true);//设置闭麦
                rtcEngine.enableLocalAudio(true);//开启采集音频
                for (UserRTCStatus value : RTCControler.getInstance(mContext).getAllRTCStatus().values()) {
                    if (!mGetInfo.getTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getMainTeacherId().equals(String.valueOf(value.getStuId())) &&
                            !mGetInfo.getStuId().equals(String.valueOf(value.getStuId()))) {
                        System.out.println("Value = " + value.toString());
                        rtcEngine.muteRemoteAudio(value.getStuId(), true);
                    }
                }
            }
        }
    }

    @Override
    public void openQuestion() {
        openVolume(false);
    }

    @Override
    public void closedQuestions() {
        openVolume(true);
    }

    /**
     * Does nothing here; full volume comes back only through closedQuestions.
     */
    @Override
    public void openVolume() {

    }

    public RTCWorkerThreadPool getWorkThread() {
        // Returns the worker pool held statically by the controller, not one owned by this room.
        return RTCControler.getRTCWorkerThreadPool();
    }

    /**
     * true sets both player channels to 1 and false sets both to 0; while no player fragment has
     * been found, nothing happens and the lookup is tried again on the next call.
     */
    private void openVolume(boolean type) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (type) {
                videoFragment.setVolume(1, 1, null);
            } else {
                videoFragment.setVolume(0, 0, null);
            }
        }
    }

}
