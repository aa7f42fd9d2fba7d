/*
 * Drives the video strip of a three-versus-three small-class live lesson. It binds each student of
 * the own group and of the rival group to a Student3v3ThreeView tile, then turns the current
 * interaction mode into local and remote audio/video mute calls on the shared RTCEngine. Mode
 * changes arrive through changeState, which stores the global action type in RTCControler, runs
 * onChangeState and then rebuilds tiles through onCheckPermission, updateTeam, initAudioState and
 * initVideoState. RTC engine callbacks and peer status messages (onReceiveStateChange) update the
 * same per-student UserRTCStatus objects held by RTCControler, and tiles are redrawn from those
 * objects. Around this core it manages permission tips, the self control popup, the speech volume
 * wave and mute-all tip, roll-call speech, speaking reports and energy updates.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll.GroupPhotoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.RtcStateChangeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassThreeBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.RtcStateUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RollSpeech3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.MonitorRole;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.PopWindowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3v3三进小班课 视频
 */
public class Group3v3ThreeRTCPager extends Base3v3ClassPager {
    /**
     * Current student's id, parsed in the constructor; it stays 0 when the id string does not
     * parse, and it is compared against RTC uids and peer message ids throughout.
     */
    private long myStuId = 0;
    private ViewGroup myGroupRoot;
    private ViewGroup otherGroupRoot;
    private Student3v3ThreeView myStudentView;
    /**
     * Maps a student id, written as a decimal string, to the tile bound to it.
     * updateTeam(GroupHonorGroups3v3) clears and refills it, so a lookup between those calls sees
     * the previous layout.
     */
    private HashMap<String, Student3v3ThreeView> itemMap = new HashMap<>();
    /**
     * Set by the video listener in idle mode: 1 when video was turned on, 0 when it was turned
     * off, and -1 until the first such change.
     */
    private int muteVideo = -1;
    private int muteAudio = -1;
    /**
     * After the constructor this holds the required speaking time in milliseconds: a speakTime
     * property of "3" gives 3000. noteSpeaking compares elapsed wall time against it.
     */
    private int activeSpeakingLength = 2;//激活说话的连续音量时间
    private LongSparseArray<Integer> selfSpeakedMap = new LongSparseArray<>();
    private Queue<Pair<Long, Integer>> activeVolumeQueue = new ArrayBlockingQueue<>(100, true);
    /**
     * Set by the monitor listener when a teacher or tutor starts or stops watching.
     * refreshMonitorStatusUI shows the watching icon only when this is true and local video counts
     * as on.
     */
    private boolean teacherOrTutorMonitor;
    private UserRTCStatus myUserRtcStatus;//自己的RTC状态
    private LogToFile mLogtf;
    /**
     * Member popup for another student; each click on a peer tile dismisses it and creates a new
     * one.
     */
    private RtcItemPopupWindow popupWindow;
    private ImageView monitorShowIv;

    private PopupWindow monitorCtrlWindow;//点击自己条目或者点击同屏学生的dialog
    private Button monitorDialogMicBtn, monitorDialogCameraBtn;
    private TextView monitorDialogMicTv, monitorDialogCameraTv;
    private ImageView monitorDialogMicIcon, monitorDialogCameraIcon;
    private View monitorDialogContent;
    /**
     * Guards the one-time registration of the monitor listener, because setListeners runs on every
     * tile click.
     */
    private boolean monitorListenerAdded;

    private TextView monitorDialogMonitorTv;
    private ImageView monitorDialogMonitorIv;
    private CollectiveSpeechPager voiceWave;
    /**
     * Written only when a speech mode starts. Later changeState calls compare it with the current
     * full-screen state to decide whether full screen must be toggled back.
     */
    boolean lastFullState = false;//上一次状态。
    private ILiveMsgService msgService;
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;//连麦

    private String mSpeechInteractionId;
    /**
     * Read by showSpeechVolume to choose between the wave and the mute tip, and by
     * localUserJoindWithUid to re-apply remote muting after joining.
     */
    boolean isMuteMode = false;//是否全体静音
    View muteAllTip;
    private CollectiveSpeechShow collectiveSpeechShow;
    private MainClassThreeBll mainClassBll;
    /**
     * Roll-speech view; it is non-null only between showRollSpeechPager and resetRollSpeech.
     */
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;
    private RTCEngine.IRtcEngineEventListener rtcEngineEventListener;
    private VideoRateBll videoRateBll;
    private PermissionPopupWindow permissionPopupWindow;
    private AnimationBusiness animationBusiness;
    private String interactionId;
    private String lastInteractionId;
    /**
     * Last mode passed to onChangeState. A repeated mode returns early there, so the permission
     * tip and message-service toggles run once per change.
     */
    private String lastState;

    /**
     * Stores the shared collaborators, hands the live info to the RTCControler singleton and then
     * runs initData. All three parses sit in one try block. A non-numeric student id leaves
     * myUserRtcStatus unset and the speaking length at its default. A missing or non-numeric
     * speakTime leaves only the speaking length at its default.
     */
    public Group3v3ThreeRTCPager(MainClassThreeBll mainClassBll, Context context, LogToFile logToFile, GroupHonorGroups3v3 info, LiveGetInfo getInfo,
                                 LiveViewAction liveViewAction) {
        super(context, logToFile, getInfo, liveViewAction);
        mLiveViewAction = liveViewAction;
        this.mainClassBll = mainClassBll;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mGetInfo = getInfo;
        mLogtf = logToFile;
        mGroupsInfo = info;
        RTCControler.getInstance(mContext).setGetInfo(mGetInfo);
        String speakTime = mGetInfo.getProperties(218, "speakTime");
        try {
            myStuId = Long.parseLong(getInfo.getStuId());
            myUserRtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
            activeSpeakingLength = Integer.parseInt(speakTime) * 1000;
        } catch (Exception e) {

        }

        initData();
    }


    @Override
    public View initView() {
        // Inflates the pad or phone layout and finds the two group containers, the own tile and
        // the monitor icon. The self control popup content is inflated once here, and
        // refreshMonitorTipsUI runs last because it writes into those popup views.
        int layoutId = R.layout.page_group3v3_three_class;
        if (LiveVideoPoint.getInstance().isPad()) {
            layoutId = R.layout.page_group3v3_three_class_pad;
        }
        View view = View.inflate(mContext, layoutId, null);

        myGroupRoot = view.findViewById(R.id.ll_group3v3_container_right);
        otherGroupRoot = view.findViewById(R.id.ll_group3v3_container_left);
        myStudentView = view.findViewById(R.id.ll_group3v3_student_me);
        monitorShowIv = view.findViewById(R.id.group1v6_monitor_show_iv);
        //监课对话框
        monitorDialogContent = View.inflate(mContext, R.layout.layout_groupclass_camera_ack_dialog, null);
        monitorDialogCameraBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_open_btn);
        monitorDialogMicBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_open_btn);
        monitorDialogCameraIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_iv);
        monitorDialogMicIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_iv);
        monitorDialogCameraTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_tv);
        monitorDialogMicTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_tv);
        monitorDialogMonitorTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_tv);
        monitorDialogMonitorIv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_iv);

        refreshMonitorTipsUI();
        return view;
    }

    /**
     * 设置点击监听
     *
     * @param studentView
     */
    private void setListeners(AbsStudentView studentView) {
        // Rebinds the two popup buttons on every tile click so they act on the tile just clicked;
        // both buttons read and flip the shared status of the current student. A missing
        // permission only shows the tip, and the toggle still runs.
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        monitorDialogCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("monitorDialogCameraBtn click");
                if (!XesPermission.checkPermissionHave(mContext, 201)) {
                    mLogtf.d("无权限，无法打开摄像头");
                    checkPermissionTips();
                }

                // 当前视频是否开启，开启则关闭，关闭则开启
                final int openVideo = userRTCStatus.getUserVideoState() == 0 ? 0 : 1;
                // A video state of 0 counts as off and any other value, including -1, as on, so a
                // click mutes when video is on. Example: state 1 gives openVideo 1, muteSelf
                // mutes, and the state becomes 1 - 1 = 0.
                muteSelf(1, openVideo == 1, studentView);

                // Written after muteSelf, so refreshMonitorTipsUI reads the flipped value next.
                userRTCStatus.setUserVideoState(1 - openVideo);
                userRTCStatus.setEnableVideo(1 - openVideo == 1);
                refreshMonitorTipsUI();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        monitorDialogMicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("monitorDialogMicBtn click");
                if (!XesPermission.checkPermissionHave(mContext, 202)) {
                    mLogtf.d("无权限，无法打开麦克风");
                    checkPermissionTips();
                }

                // 当前音频是否开启，开启则关闭，关闭则开启
                final int openAudio = userRTCStatus.getUserAudioState() == 0 ? 0 : 1;
                // Same toggle rule as the camera button: an audio state of 0 is off and anything
                // else is on, and the click flips it.
                muteSelf(2, openAudio == 1, studentView);
                userRTCStatus.setEnableAudio(1 - openAudio == 1);
                userRTCStatus.setUserAudioState(1 - openAudio);
                // The listener then syncs the current student's audio state to the whole group
                // through syncMicState.
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(userRTCStatus, openAudio == 1);
                }
                refreshMonitorTipsUI();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The monitor listener is added to the global manager only once per pager; without the
        // flag, each click would register another listener.
        if (!monitorListenerAdded) {
        monitorListenerAdded = true;
        RTCMonitorListenerManager.addListener(new RTCMonitorListenerManager.OnMonitorListener() {
            @Override
            public void onMonitorChangeWithRole(final boolean isMonitor, MonitorRole monitorRole) {
                // Only the teacher and tutor roles change the flag. The UI refresh is posted to
                // the main handler so that view changes run there.
                if (MonitorRole.TEACHER.equals(monitorRole) || MonitorRole.TUTOR.equals(monitorRole)) {
                    teacherOrTutorMonitor = isMonitor;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshMonitorStatusUI();
                        }
                    });
                }
            }
        });
        }

    }


    /**
     * Chooses the open or closed monitor icon, in its pad or phone variant, and the matching popup
     * label. The icon shows open only when a teacher or tutor is watching and video counts as on:
     * permission 201 is granted, a status exists and its video state is not 0. It reads the status
     * of the inherited stuId field.
     */
    private void refreshMonitorStatusUI() {
        boolean isPermissionOpen = XesPermission.checkPermissionHave(mContext, 201);
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        boolean isEnableVideo = true;
        if (!isPermissionOpen || userRTCStatus == null || userRTCStatus.getUserVideoState() == 0) {
            isEnableVideo = false;
        }
        if (teacherOrTutorMonitor && isEnableVideo) {
            if (LiveVideoPoint.getInstance().isPad()) {
                monitorShowIv.setImageResource(R.drawable.icon_group3v3_monitor_show_open_pad);

            } else {
                monitorShowIv.setImageResource(R.drawable.icon_group3v3_monitor_show_open);

            }
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_on);
            monitorDialogMonitorIv.setImageResource(R.drawable.icon_group3v3_monitor_show_open);
        } else {
            if (LiveVideoPoint.getInstance().isPad()) {
                monitorShowIv.setImageResource(R.drawable.icon_group3v3_monitor_show_close_pad);

            } else {
                monitorShowIv.setImageResource(R.drawable.icon_group3v3_monitor_show_close);

            }
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_off);
            monitorDialogMonitorIv.setImageResource(R.drawable.icon_group3v3_monitor_show_close);
        }
    }

    private void refreshMonitorTipsUI() {
        // Returns at once in playback. Otherwise it shows the monitor icon and paints the camera
        // and mic buttons of the self popup: a button shows open when its permission is granted
        // and its state is 1 or -1, and closed for 0 or a missing status. The monitor icon is
        // refreshed at the end.
        if (mainClassBll != null && mainClassBll.isPlayBack()) {
            //回放不显示
            return;
        }
        monitorShowIv.setVisibility(View.VISIBLE);
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        boolean cameraAllowPermission = XesPermission.checkPermissionHave(mContext, 201);
        boolean audioAllowPermission = XesPermission.checkPermissionHave(mContext, 202);
        if (cameraAllowPermission && userRTCStatus != null && (userRTCStatus.getUserVideoState() == 1 ||
                userRTCStatus.getUserVideoState() == -1)) {
            monitorDialogCameraIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_camera_open);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_open_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_open);
        } else {
            monitorDialogCameraIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_camera_close);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_close_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_close);
        }
        if (audioAllowPermission && userRTCStatus != null && (userRTCStatus.getUserAudioState() == 1 ||
                userRTCStatus.getUserAudioState() == -1)) {
            monitorDialogMicIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_mic);
            monitorDialogMicBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_open_btn);
            monitorDialogMicTv.setText(R.string.group_class_mic_open);
        } else {
            monitorDialogMicIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_mic_close);
            monitorDialogMicBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_close_btn);
            monitorDialogMicTv.setText(R.string.group_class_mic_close);
        }
        refreshMonitorStatusUI();
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }


    /**
     * 假如自己在同屏但未上麦，需要模拟UserRTCStatus。
     *
     * @return
     */
    private UserRTCStatus getMyDefaultRtcStatus() {
        // Returns null when there is no live info or the student id does not parse. Otherwise it
        // marks the shared status of the current student as joined and attaches a student record
        // built from the live info, flagged as self and not teacher, with zero energy and gold.
        if (mGetInfo == null) {
            return null;
        }
        long mStuId;
        try {
            mStuId = Long.parseLong(mGetInfo.getStuId());
        } catch (Exception exception) {
            return null;
        }
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(mStuId);
        userRTCStatus.setJoined(true);
        GroupHonorStudent groupHonorStudent = new GroupHonorStudent();
        groupHonorStudent.setStuId((int) mStuId);
        groupHonorStudent.setStuName(BusinessDataUtil.getNameForChineseClass(mGetInfo));
        groupHonorStudent.setEnName(BusinessDataUtil.getNameForEnglishClass(mGetInfo));
        groupHonorStudent.setIconUrl(mGetInfo.getStuImg());
        groupHonorStudent.setMe(true);
        groupHonorStudent.setTeacher(false);
        groupHonorStudent.setEnergy(0);
        groupHonorStudent.setGold(0);
        userRTCStatus.setGroupHonorStudent(groupHonorStudent);
        return userRTCStatus;
    }

    @Override
    public void initData() {
        super.initData();
        // VideoRateBll is looked up in a posted runnable. The listener is removed before it is
        // added, so repeated calls leave it registered at most once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
                if (videoRateBll != null) {
                    videoRateBll.removeModeChangeListener(onFluentModeListener);
                    videoRateBll.addModeChangeListener(onFluentModeListener);
                }
            }
        });

        myStudentView.setGetInfo(mGetInfo);
        // Without group info, the own tile gets the locally built status and a no-video state.
        // invalidateWithoutStatusChange redraws it without recomputing that status.
        if (mGroupsInfo == null) {
            myStudentView.setUserStatus(getMyDefaultRtcStatus());
            myStudentView.changeVideoState(RTCVideoState.NO_VIDEO);
            myStudentView.invalidateWithoutStatusChange();
        } else {
            // With group info, the tile is rebound only when the self entry exists and is marked
            // as the current student; otherwise it keeps its previous status and is only redrawn.
            GroupHonorStudent myInfo = mGroupsInfo.getSelfInfo();
            if (myInfo != null && myInfo.isMe()) {
                myUserRtcStatus = RTCControler.getUserRTCStatus(mContext, myInfo.getStuId());
                myUserRtcStatus.setGroupHonorStudent(myInfo);
                myStudentView.setUserStatus(myUserRtcStatus);
            }
            myStudentView.invalidate();
        }
        myStudentView.setOnUserClickListener(onUserClickListener);
    }

    /**
     * Copies each student record of both groups onto the matching shared status, so later lookups
     * by id find names and flags; either group may be absent.
     */
    @Override
    protected void bindData() {
        //小组和对手都需要刷新。
        if (mGroupsInfo != null) {
            if (mGroupsInfo.getSelfGroup() != null) {
                bindStudentsInfo(mGroupsInfo.getSelfGroup().getList());
            }
            if (mGroupsInfo.getRival() != null) {
                bindStudentsInfo(mGroupsInfo.getRival().getList());
            }
        }
    }

    public void updateTeam(GroupHonorGroups3v3 info) {
        // Fluent mode is applied first, even when info is null: smooth mode mutes all remote
        // video, and any other mode unmutes it.
        if (mGetInfo != null && RTCControler.getInstance(mContext).getRTCEngine() != null) {
            if (mGetInfo.isSmoothMode()) {
                //流畅模式
                RTCControler.getInstance(mContext).getRTCEngine().muteAllRemoteVideo(true);
            } else {
                RTCControler.getInstance(mContext).getRTCEngine().muteAllRemoteVideo(false);
            }
        }
        if (info == null) {
            return;
        }
        // Stores the new group info, clears itemMap, then binds the own group to the right
        // container and the rival group to the left one.
        updateData(info);

        List<GroupHonorStudent> myList = info.getSelfList();
        List<GroupHonorStudent> rivalList = info.getRivalList();
        itemMap.clear();

        updateTeam(myList, myGroupRoot, true);
        updateTeam(rivalList, otherGroupRoot, false);
    }

    private void updateTeam(List<GroupHonorStudent> list, ViewGroup root, boolean isRight) {
        // Binds the i-th student to the i-th tile of the container, reversed for the left
        // container: with three tiles, student 0 takes index 2. Students beyond the tile count
        // still get their status updated but get no tile. A duplicate id keeps the first tile
        // mapped.
        int size = list.size();
        Student3v3ThreeView avItem;
        log2File("Group3v3ThreeRTCPager updateTeam: size-" + size);
        for (int i = 0; i < size; i++) {
            GroupHonorStudent item = list.get(i);
            UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(item.getStuId());
            userRTCStatus.setGroupHonorStudent(item);
            avItem = null;
            int childCount = root.getChildCount();
            if (i < childCount) {
                int position;
                if (isRight) {
                    position = i;
                } else {
                    position = childCount - i - 1;
                }
                if (root.getChildAt(position) instanceof Student3v3ThreeView) {
                    avItem = (Student3v3ThreeView) root.getChildAt(position);
                    if (!itemMap.containsKey(String.valueOf(item.getStuId()))) {
                        itemMap.put(item.getStuId() + "", avItem);
                    }
                }
            }
            if (avItem != null) {
                avItem.setGetInfo(mGetInfo);
                avItem.setRecoveryLasState(true);
                avItem.setOnUserClickListener(onUserClickListener);
                avItem.setUserStatus(userRTCStatus);
            }

            // Ids are integral, so this tolerance check is an equality test. The current student
            // only refreshes its local state and preview; every other student gets its remote mute
            // state recomputed.
            if (Math.abs(item.getStuId() - myStuId) < 0.0001) {
                /**
                 * 更新自己的音视频状态
                 */
                updateSelfAudioVideoState();
                preview(myStudentView);
            } else {
                /**
                 * 初始化其他学生的音视频状态
                 */
                initVideoState(item.getStuId());
                initAudioState(item.getStuId());
            }

        }
    }

    /**
     * Sends the current student's video state (type 1) and then its audio state (type 2) to every
     * id in the group info; without group info it does nothing.
     */
    public void syncGroupRtcState() {
        if (mGroupsInfo != null) {
            long[] ids = mGroupsInfo.getAllIds();
            syncMicState(1, 0, ids);
            syncMicState(2, 0, ids);
        }
    }

    private void preview(final Student3v3ThreeView item) {
        // Puts the cached surface view of the current student into the given tile and starts local
        // preview on it; without a cached view or an engine it only logs.
        log2File("Group3v3ThreeRTCPager start preview");
        final SurfaceView renderView = RTCControler.getInstance(mContext).getCachedSurfaceView(myStuId);
        if (renderView != null && getRTCEngine() != null) {
            item.setVideoView(renderView);
            if (getRTCEngine() != null) {
                getRTCEngine().setupLocalVideo(renderView);
                getRTCEngine().startPreview();
            }
        } else {
            log2File("Group3v3ThreeRTCPager rtc createRendererView fail");
        }

    }

    public void muteAllMode(boolean isMuteAllMode) {
        // The mute-all flag is honoured only in group speech. In any other mode it is forced off,
        // so remote audio is unmuted. The wave or mute tip is refreshed only in group speech.
        if ("groupspeech".equals(RTCControler.getActionType())) {
            this.isMuteMode = isMuteAllMode;
        } else {
            this.isMuteMode = false;
        }
        if (getRTCEngine() != null) {
            getRTCEngine().muteAllRemoteAudio(isMuteMode);
        }
        if ("groupspeech".equals(RTCControler.getActionType())) {
            showSpeechVolume(true);
        }
    }

    /**
     * 上课(互动)状态（分组发言，点名发言，自由发言）	"rollspeech": "点名发言",	"groupspeech": "分组发言",  "idle": "课前课中正常模式",
     * "1v1speech": "上班求答",  "roleplay": "角色扮演",  "gesture": "手势",  "alwayturnvideo": "直接打开摄像头",
     *
     * @param actionType 互动模式类型
     * @param interactId 互动id
     */
    public void changeState(String actionType, String interactId, int action, boolean isEnableSpeechMute, boolean isAction) {
        // Stores the interaction id and mute flag and sets the global action type before anything
        // else, because onChangeState and the state helpers it triggers read RTCControler's action
        // type.
        this.mSpeechInteractionId = interactId;
        this.isMuteMode = isEnableSpeechMute;
        RTCControler.setActionType(actionType);
        boolean isSpeech = actionType.equals("groupspeech") || actionType.equals("rollspeech");
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        // Scaling changes only when the call comes from an action. A speech mode remembers the
        // full-screen state, leaves full screen and locks scaling. A later non-speech mode calls
        // full screen again when the remembered state differs from the current one. Example: the
        // view is full screen before group speech, so lastFullState is true and full screen is
        // left; when idle arrives isFull is false, so callFull(true) restores it.
        if (liveVideoScale != null && isAction) {
            if (isSpeech) {
                lastFullState = liveVideoScale.isFull();
                liveVideoScale.callFull(!isSpeech);
            }
            if (lastFullState != liveVideoScale.isFull()) {
                liveVideoScale.callFull(!isSpeech);
            }
            liveVideoScale.setEnable(!isSpeech);
        }

        // onChangeState returns false for a repeated mode; in that case only the group-speech wave
        // refresh below runs.
        boolean isReactionChanged = onChangeState(actionType);
        if (RTCControler.getActionType().equals("groupspeech")
                && "in-class".equals(mGetInfo.getMode())) {
            showSpeechVolume(true);
        }

        if (isReactionChanged) {
            // Entering a speech mode logs the start when an action triggered it and warns in
            // fluent mode. It also resets the once-per-interaction report flags, so a new
            // effective speech can be reported.
            if (isSpeech) {
                if (mainClassBll != null && mainClassBll.getClassInfo() != null && isAction) {
                    GroupSpeechLog.sno100_2(liveAndBackDebug, mSpeechInteractionId, (int) mainClassBll.getClassInfo().getPkId(),
                            String.valueOf(mainClassBll.getClassInfo().getGroupId()), getEventType(actionType));
                }
                if (mGetInfo.isSmoothMode()) {
                    BigLiveToast.showToast(mContext.getString(R.string.group_class_fluent_tips), true, 1);
                }
                reportedSpeech = false;
                speakingStartTime = 0;
                reportedGesture = false;
            } else {
                // Leaving speech always turns mute-all off. The end log uses action 129 or 131 to
                // pick its event type; any other action value logs nothing.
                isMuteMode = false;
                if (isAction) {
                    if (action == 129) {
                        GroupSpeechLog.sno102_2(liveAndBackDebug, mSpeechInteractionId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
                    } else if (action == 131) {
                        GroupSpeechLog.sno102_2(liveAndBackDebug, mSpeechInteractionId, GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH);
                    }
                }
            }
            // Remote audio follows the final mute flag, the member popup is closed, and
            // onCheckPermission rebuilds the tiles for the new mode.
            if (getRTCEngine() != null) {
                getRTCEngine().muteAllRemoteAudio(isMuteMode);
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // 检查权限变化并刷新
            onCheckPermission(mGroupsInfo);
        }
    }

    private String getEventType(String actionType) {
        // Roll speech maps to the pointed-speech event type; every other value, including null,
        // maps to group speech.
        return "rollspeech".equals(actionType) ? GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH : GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH;
    }

    public String getLastActionType() {
        return lastState;
    }

    public void setLastActionType(String lastActionType) {
        this.lastState = lastActionType;
    }

    /**
     * 判断权限
     */
    private void permissionCheck() {
        // Records both permissions before InteractivePermissionCheck runs and compares them in its
        // callback. The tip closes when both are granted, and onCheckPermission reruns only if
        // either permission changed. The context must be an Activity for the cast.
        if (mContext == null) {
            return;
        }
        final boolean cameraAllowPermissionBack = XesPermission.checkPermissionHave(mContext, 201);
        final boolean audioAllowPermissionBack = XesPermission.checkPermissionHave(mContext, 202);
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isNormalVideo) {
                boolean cameraAllowPermission = XesPermission.checkPermissionHave(mContext, 201);
                boolean audioAllowPermission = XesPermission.checkPermissionHave(mContext, 202);
                MainClassThreeLog.logVideoPermission(liveAndBackDebug, cameraAllowPermission);
                MainClassThreeLog.logAudioPermission(liveAndBackDebug, audioAllowPermission);

                if (cameraAllowPermission && audioAllowPermission && permissionPopupWindow != null) {
                    permissionPopupWindow.dismiss();
                }
                if (cameraAllowPermissionBack != cameraAllowPermission || audioAllowPermissionBack != audioAllowPermission) {
                    onCheckPermission(mGroupsInfo);
                }
            }
        });
    }

    public void checkPermissionTips() {
        // Shows the missing-permission tip only when the bll's permission check is over, the
        // window is enabled, the lesson is in class and the mode is not 1v1speech; otherwise it
        // only logs. With both permissions granted, any visible tip is force-closed.
        if (mainClassBll != null && mainClassBll.isPermissionCheckOver() && mainClassBll.isShowPermissionWindow()
                && "in-class".equals(mGetInfo.getMode()) && !RTCControler.getActionType().equals("1v1speech")) {
            //下课了就不弹了。
            boolean cameraAllowPermission = XesPermission.checkPermissionHave(mContext, 201);
            boolean audioAllowPermission = XesPermission.checkPermissionHave(mContext, 202);
            if (cameraAllowPermission && audioAllowPermission) {
                if (permissionPopupWindow != null) {
                    permissionPopupWindow.forceDismiss();
                }
                return;
            }
            // The popup is created once and reused for later tips.
            if (permissionPopupWindow == null) {
                permissionPopupWindow = new PermissionPopupWindow(mContext);
            }
            View tipsAnchorView = null;
            // In roll speech the tip anchors on the roll-speech view, and only when the current
            // student is the selected one; in every other mode it anchors on the own tile.
            if ("rollspeech".equals(RTCControler.getActionType())) {
                if (mGroup1v6RollSpeechPager == null || mainClassBll.getSelectRollUid() != myStuId) {
                    return;
                }
                tipsAnchorView = mGroup1v6RollSpeechPager.getRootView();
            } else {
                tipsAnchorView = myStudentView;
            }
            if (tipsAnchorView == null) {
                return;
            }
            final View finalView = tipsAnchorView;
            // Positioning is posted to the anchor view so that its size and window location are
            // read after layout.
            tipsAnchorView.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    finalView.getLocationInWindow(location);
                    String content = "";
                    // The tip text names whichever of mic and camera is missing; reaching this
                    // point means at least one of them is.
                    if (!cameraAllowPermission && !audioAllowPermission) {
                        content = "麦克风、摄像头";
                    } else if (!audioAllowPermission) {
                        content = "麦克风";
                    } else {
                        content = "摄像头";
                    }
                    permissionPopupWindow.initData(content);
                    int left;
                    int top;
                    if (LiveVideoPoint.getInstance().isPad()) {
                        //平板
                        Student3v3ThreeView itemView = itemMap.get(String.valueOf(stuId));
                        View studentItemView = itemView != null ? itemView : finalView;
                        permissionPopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                        // On a pad the tip sits below our group tile and is centred on it. The
                        // tile comes from itemMap, or is the anchor when the tile is not bound yet.
                        left = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - studentItemView.getWidth() / 2);
                        top = location[1] + studentItemView.getHeight();
                    } else {
                        // Phone: the tip is centred horizontally above the anchor. Example: an
                        // anchor at x 100 with width 200 and a popup 300 wide gives left = 100 -
                        // (150 - 100) = 50, and top is the anchor's y minus the popup height.
                        left = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                        top = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                    }
                    permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), 0, left, top);
                    permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the tip reruns the permission request and its change check.
                            permissionCheck();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            });
            //自由模式或直接打开摄像头模式下5秒后消失，其他模式不可关闭
            mainHandler.removeCallbacks(hidePermissionDelay);
            // Any pending auto-hide is cancelled first. In the idle and always-video modes the tip
            // hides after 5000 ms; in the other modes it is made non-dismissable.
            if (!RTCControler.getActionType().equals("idle")
                    && !RTCControler.getActionType().equals("alwayturnvideo")) {
                permissionPopupWindow.enableDismiss(false);
            } else {
                mainHandler.postDelayed(hidePermissionDelay, 5000);
            }
        } else {
            Log.d(TAG, "1v6 permission check not over, wait");
        }
    }

    private void log2File(String msg) {
        if (mLogtf != null && !TextUtils.isEmpty(msg)) {
            mLogtf.d(msg);
        }
    }

    /**
     * 切换互动状态
     * <p>
     * return true代表state发生了变化；
     */
    private boolean onChangeState(String state) {
        // A repeated mode does nothing and returns false. Otherwise the new mode is stored before
        // any side effect runs.
        if (state.equals(lastState)) {
            return false;
        }
        lastState = state;
        // Ids fall back to an empty array when there is no group info, so the loops below then do
        // nothing.
        long[] ids = new long[0];
        if (mGroupsInfo != null) {
            ids = mGroupsInfo.getAllIds();
        }
        if (msgService == null) {
            msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        }
        // The tip check runs before the branch, against the action type that changeState already
        // set.
        checkPermissionTips();
        switch (state) {
            // 分组发言
            case "groupspeech":
                // Group speech disables live messages and turns on recording and every stream in
                // the worker pool. It shows the wave when the mic is allowed in class, and it
                // enables audio, video and mute control for every group member.
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(true);
                }
                UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
                if (RTCControler.getRTCWorkerThreadPool() != null) {
                    RTCControler.getRTCWorkerThreadPool().enableRecord(true);
                    RTCControler.getRTCWorkerThreadPool().enableAllStream(true);
                }
                if (userRTCStatus.hasMic() && "in-class".equals(mGetInfo.getMode())) {
                    showSpeechVolume(true);
                }
                for (long id : ids) {
                    UserRTCStatus status = RTCControler.getInstance(mContext).getUserRTCStatus(id);
                    status.setEnableAudio(true);
                    status.setEnableVideo(true);
                    Student3v3ThreeView item = itemMap.get(String.valueOf(id));
                    if (item != null) {
                        item.setEnableMute(true);
                    }
                }

                if (monitorCtrlWindow != null) {
                    monitorCtrlWindow.dismiss();
                }
                break;
            //自由模式、直接打开摄像头
            case "alwayturnvideo":
            case "idle":
                // Idle and always-video re-enable live messages, reset video status, and turn off
                // audio, video and mute control for the other members. The current student keeps
                // audio enabled and video disabled. Speaking flags are cleared for all, the wave
                // and roll-speech view are hidden, and any confirm dialog is cancelled.
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(false);
                }
                if (msgService != null) {
                    msgService.autoHideLiveMessage(false);
                }
                RTCControler.getInstance(mContext).resetVideoStatus();
                for (long id : ids) {
                    UserRTCStatus status = RTCControler.getInstance(mContext).getUserRTCStatus(id);
                    Student3v3ThreeView item = itemMap.get(String.valueOf(id));

                    if (status.getStudentInfo() != null && status.getStudentInfo().isMe()) {
                        status.setEnableAudio(true);
                        status.setEnableVideo(false);
                    } else {
                        status.setEnableAudio(false);
                        status.setEnableVideo(false);
                        if (item != null) {
                            item.setEnableMute(false);
                        }
                    }
                    status.setSpeak(false);
                }
                showSpeechVolume(false);
                hideRollSpeechPager();
                if (confirmAlertDialog != null) {
                    confirmAlertDialog.cancelDialog();
                    confirmAlertDialog = null;
                }
                refreshMonitorTipsUI();
                break;
            //点名发言
            case "rollspeech":
                // Roll speech disables and hides live messages and closes the self control popup.
                if (msgService != null) {
                    msgService.autoDisableLiveMessage(true);
                }
                if (msgService != null) {
                    msgService.autoHideLiveMessage(true);
                }
                if (monitorCtrlWindow != null) {
                    monitorCtrlWindow.dismiss();
                }
                break;
            // Any other mode only stores the state and still returns true.
            default:
                break;
        }
        return true;
    }

    /**
     * 控制rtcEngine的静音状态
     *
     * @param stuId
     */
    private void initAudioState(final long stuId) {
        // Skips the main teacher. Group speech sets the remote volume to 50 and follows the
        // student's audio state (0 off, anything else on). Roleplay mutes the stream in the engine
        // first and follows the same rule. Idle, always-video and gesture turn audio off, and
        // other modes keep the flag. A teacher mute of 1 overrides all of this, and the engine is
        // then muted from the final flag. Example: in idle with audio state 1, the flag becomes
        // false and the stream is muted.
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(stuId))) {
            return;
        }
        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, stuId);
        int audioState = userRTCStatus.getUserAudioState();

        if (RTCControler.getActionType().equals("groupspeech")) {
            if (getRTCEngine() != null) {
                getRTCEngine().setRemoteVolume(stuId, 50);
            }
            if (audioState == 0) {
                userRTCStatus.setEnableAudio(false);
            } else {
                userRTCStatus.setEnableAudio(true);
            }
        } else if (RTCControler.getActionType().equals("roleplay")) {
            if (getRTCEngine() != null) {
                getRTCEngine().muteRemoteAudio(stuId, true);
            }
            if (audioState == 0) {
                userRTCStatus.setEnableAudio(false);
            } else {
                userRTCStatus.setEnableAudio(true);
            }
        } else if (RTCControler.getActionType().equals("idle")
                || RTCControler.getActionType().equals("alwayturnvideo")
                || RTCControler.getActionType().equals("gesture")) {
            userRTCStatus.setEnableAudio(false);
        }
        if (userRTCStatus.getTeacherMuteAudio() == 1) {
            userRTCStatus.setEnableAudio(false);
        }
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteAudio(stuId, !userRTCStatus.isEnableAudio());
        }

        // The redraw is posted so tile updates run on the main thread; an id without a tile is
        // skipped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (itemMap != null) {
                    Student3v3ThreeView item = itemMap.get(stuId + "");
                    if (item != null) {
                        item.invalidate();
                    }
                }

            }
        });
    }

    /**
     * 初始化视频状态
     * 视频开始渲染时 开就渲染，不开就不渲染
     *
     * @param stuId
     */
    private void initVideoState(final long stuId) {
        // Skips the main teacher. Group speech, always-video and gesture follow the video state (0
        // off, anything else including -1 on), and idle turns video off. Other modes, such as roll
        // speech, keep the current flag. A teacher mute of 1 forces video off before the engine
        // call.
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(stuId))) {
            return;
        }
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        if (RTCControler.getActionType().equals("groupspeech")
                || RTCControler.getActionType().equals("alwayturnvideo")) {
            if (userRTCStatus.getUserVideoState() == 0) {
                userRTCStatus.setEnableVideo(false);
            } else {
                userRTCStatus.setEnableVideo(true);
            }
        } else if (RTCControler.getActionType().equals("gesture")) {
            if (userRTCStatus.getUserVideoState() == 0) {
                userRTCStatus.setEnableVideo(false);
            } else {
                userRTCStatus.setEnableVideo(true);
            }
        } else if (RTCControler.getActionType().equals("idle")) {
            userRTCStatus.setEnableVideo(false);
        }
        if (userRTCStatus.getTeacherMuteVideo() == 1) {
            userRTCStatus.setEnableVideo(false);
        }

        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(stuId, !userRTCStatus.isEnableVideo());
        }

        // On the main thread, the cached surface view is attached to the tile only when both
        // exist; the monitor tips are refreshed either way.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Student3v3ThreeView item = itemMap.get(stuId + "");
                if (item != null) {
                    SurfaceView renderView = RTCControler.getInstance(mContext).getCachedSurfaceView(stuId);
                    if (renderView != null) {
                        item.setVideoView(renderView);
                        item.invalidate();
                    }
                }
                refreshMonitorTipsUI();
            }
        });

    }

    public void syncMicState(final int RTCType, final int change, final long... ids) {
        // Plain sync without the extra video status.
        syncMicState(RTCType, change, false, ids);
    }

    /**
     * @param RTCType
     * @param change
     * @param allState 同步音频状态时是否同时附带视频状态
     * @param ids
     */
    public void syncMicState(final int RTCType, final int change, boolean allState, final long... ids) {
        // Sends the current student's own video status (RTCType 1) or audio status (RTCType 2) to
        // the listed peers as one peer message of type 10127, with change carried in goldcount.
        // Ids of 0 and of the current student are skipped, and nothing is sent when none remain.
        // Recipients are nicknames from the group info, while team_mate carries the ids. Example:
        // ids {0, self, 42} send only to the nickname of 42.
        if (mGetInfo == null) {
            return;
        }
        try {
            List<String> all = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (ids != null && ids.length > 0) {
                for (long id : ids) {
                    if (id == 0) {
                        continue;
                    }
                    if (!(mGetInfo.getStuId().equals(String.valueOf(id)))) {
                        jsonArray.put(String.valueOf(id));
                        all.add("" + mGroupsInfo.getNickname((int) id));
                    }
                }
            }
            if (all.isEmpty()) {
                return;
            }
            jsonObject.put("team_mate", jsonArray);
            jsonObject.put("type", String.valueOf(10127));
            JSONObject body = new JSONObject();
            body.put("id", mGetInfo.getStuId());
            body.put("type", RTCType);
            body.put("goldcount", change);
            jsonObject.put("body", body);
            // The status comes from RtcStateUtils for the current student at send time. For audio,
            // allState also attaches videoStatus, so one message carries both states.
            if (RTCType == 1) {
                body.put("status", RtcStateUtils.getRtcVideoState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
            } else if (RTCType == 2) {
                body.put("status", RtcStateUtils.getRtcAudioState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
                if (allState) {
                    body.put("videoStatus", RtcStateUtils.getRtcVideoState(RTCControler.getInstance(mContext).getUserRTCStatus(myStuId)));
                }
            }
            mainClassBll.sendPeerMessage(all, jsonObject, 1);
            log2File("sendTcpMessage : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In class, local audio and video are muted while paused; onResume reapplies them through
        // updateSelfAudioVideoState.
        if ("in-class".equals(mGetInfo.getMode())) {
            if (getRTCEngine() != null) {
                getRTCEngine().muteLocalAudio(true);
                getRTCEngine().muteLocalVideo(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In class, logs both permissions, rebuilds tiles for any permission change, reapplies the
        // local state for the current mode, and refreshes the permission tip and monitor UI.
        if (mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
            boolean result = XesPermission.checkPermissionHave(mContext, 201);
            boolean audioResult = XesPermission.checkPermissionHave(mContext, 202);
            MainClassThreeLog.logVideoPermission(liveAndBackDebug, result);
            MainClassThreeLog.logAudioPermission(liveAndBackDebug, audioResult);
            onCheckPermission(mGroupsInfo);
            updateSelfAudioVideoState();
            checkPermissionTips();
            refreshMonitorTipsUI();
        }
    }

    public void onReceiveStateChange(RtcStateChangeEntity entity) {
        // Applies a peer's status message to that peer's shared status: type 1 updates video, and
        // type 2 updates audio plus an optional videoStatus string. An id that does not parse
        // leaves both status and tile null.
        if (entity == null) {
            log2File("Group3v3ThreeRTCPager 收到tcp消息，但消息内容为空");
            return;
        }
        log2File("Group3v3ThreeRTCPager onReceiveAudioStateChangeTcp: " + (entity.body.type == 1 ? "视频" : "音频") + getTestDes(entity.body.status));
        String stuId = entity.body.id;
        UserRTCStatus userRTCStatus = null;
        Student3v3ThreeView item = null;
        try {
            long lStuId = Long.parseLong(stuId);
            userRTCStatus = RTCControler.getUserRTCStatus(mContext, lStuId);
            item = itemMap.get(String.valueOf(stuId));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        //自己的状态不需要去更新
        if (userRTCStatus != null && userRTCStatus.getStuId() != myStuId) {
            if (entity.body.type == 1) {
                RtcStateUtils.setUserVideoState(mContext, userRTCStatus.getStuId(), entity.body.status);
            } else if (entity.body.type == 2) {
                RtcStateUtils.setUserAudioState(mContext, userRTCStatus.getStuId(), entity.body.status);
                if (entity.body.videoStatus != null) {
                    log2File("新功能 收到用户状态同步学生ID：" + userRTCStatus.getStuId() + "视频状态 ：" + entity.body.videoStatus);
                    RtcStateUtils.setUserVideoState(mContext, userRTCStatus.getStuId(), Integer.parseInt(entity.body.videoStatus));
                }
            }
            userRTCStatus.setSyncStatus(true);
        }

        final UserRTCStatus finalItemData = userRTCStatus;
        final Student3v3ThreeView finalItem = item;
        // Redraw on the main thread: while a roll-speech view exists, a speaking peer refreshes
        // that view and any other peer refreshes its own tile.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGroup1v6RollSpeechPager != null) {
                    if (finalItemData != null && finalItemData.isSpeak()) {
                        mGroup1v6RollSpeechPager.updateRollSpeechView();
                    } else if (finalItem != null) {
                        finalItem.invalidate();
                    }
                } else if (finalItem != null) {
                    finalItem.invalidate();
                }
            }
        });
    }

    private void updateSelfAudioVideoState() {
        // Applies the current mode to the current student's status and local engine, then applies
        // the group-photo and camera overrides, and finally redraws the own tile and monitor UI.
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        RTCEngine mRtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        // Idle: the audio flag is on, but local audio is muted and any player-to-RTC audio switch
        // or roll audio is stopped. Video is muted unless the student is being monitored, in which
        // case it follows the video state.
        if (RTCControler.getActionType().equals("idle")) {
            userRTCStatus.setEnableVideo(false);
            userRTCStatus.setEnableAudio(true);
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalAudio(true);
                boolean isNewLive = mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
                if (mSwitchPlayerAudioToRtc != null && isNewLive) {
                    mSwitchPlayerAudioToRtc.stop();
                }
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.stopAudio();
                }
                if (!userRTCStatus.isMonitor()) {
                    mRtcEngine.muteLocalVideo(true);
                } else {
                    mRtcEngine.muteLocalVideo(userRTCStatus.getUserVideoState() == 0);
                }
            }
        } else if (RTCControler.getActionType().equals("groupspeech")) {
            // Group speech: each flag follows its state, with -1 counting as on. Example: video
            // state -1 and audio state 0 give video on and audio muted. With audio on in a
            // new-record live class, the player-to-RTC audio switch is created once and started;
            // otherwise it is stopped.
            if (userRTCStatus.getUserVideoState() != -1) {
                userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState() != 0);
            } else {
                userRTCStatus.setEnableVideo(true);
            }
            if (userRTCStatus.getUserAudioState() != -1) {
                userRTCStatus.setEnableAudio(userRTCStatus.getUserAudioState() != 0);
            } else {
                userRTCStatus.setEnableAudio(true);
            }
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalAudio(!userRTCStatus.isEnableAudio());
                mRtcEngine.muteLocalVideo(!userRTCStatus.isEnableVideo());
                boolean isNewLive = mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
                if (userRTCStatus.isEnableAudio() && isNewLive) {
                    if (mSwitchPlayerAudioToRtc == null) {
                        mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, mRtcEngine);
                    }
                    mSwitchPlayerAudioToRtc.start();
                } else {
                    if (mSwitchPlayerAudioToRtc != null) {
                        mSwitchPlayerAudioToRtc.stop();
                    }
                }
            }
        } else if (RTCControler.getActionType().equals("alwayturnvideo")) {
            // Always-video: the audio flag is on, but local audio is muted and audio switches are
            // stopped; video follows its state, with -1 as on.
            userRTCStatus.setEnableAudio(true);
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalAudio(true);
                boolean isNewLive = mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode());
                if (mSwitchPlayerAudioToRtc != null && isNewLive) {
                    mSwitchPlayerAudioToRtc.stop();
                }
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.stopAudio();
                }
            }
            if (userRTCStatus.getUserVideoState() != -1) {
                userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState() != 0);
            } else {
                userRTCStatus.setEnableVideo(true);
            }
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalVideo(!userRTCStatus.isEnableVideo());
            }
        } else if (RTCControler.getActionType().equals("rollspeech")) {
            // Roll speech: when the always-turn-video type is set, both flags follow their states.
            // Otherwise a speaking student follows the states and anyone else gets both flags off.
            // For a monitored student, the engine values follow the states while the flags stay as
            // set. The engine is driven by enableAudio and enableVideo, not by the flags.
            boolean enableAudio = false;
            boolean enableVideo = false;
            if (RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType().equals("alwayturnvideo")) {
                userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState() != 0);
                userRTCStatus.setEnableAudio(userRTCStatus.getUserAudioState() != 0);
                enableAudio = userRTCStatus.isEnableAudio();
                enableVideo = userRTCStatus.isEnableVideo();
            } else {
                if (userRTCStatus.isSpeak()) {
                    enableAudio = userRTCStatus.getUserAudioState() != 0;
                    enableVideo = userRTCStatus.getUserVideoState() != 0;
                    userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState() != 0);
                    userRTCStatus.setEnableAudio(userRTCStatus.getUserAudioState() != 0);
                } else {
                    userRTCStatus.setEnableVideo(false);
                    userRTCStatus.setEnableAudio(false);
                }
                if (userRTCStatus.isMonitor()) {
                    enableAudio = userRTCStatus.getUserAudioState() != 0;
                    enableVideo = userRTCStatus.getUserVideoState() != 0;
                }
            }

            if (mRtcEngine != null) {
                // Local audio follows the computed state, so a student who is not speaking is
                // muted.
                mRtcEngine.muteLocalAudio(!enableAudio);
                mRtcEngine.muteLocalVideo(!enableVideo);
            }
        } else if (RTCControler.getActionType().equals("gesture")) {
            // Gesture: the audio flag is off and the engine's audio is left untouched; video
            // follows its state, with -1 as on.
            userRTCStatus.setEnableAudio(false);
            if (userRTCStatus.getUserVideoState() != -1) {
                userRTCStatus.setEnableVideo(userRTCStatus.getUserVideoState() != 0);
            } else {
                userRTCStatus.setEnableVideo(true);
            }
            if (mRtcEngine != null) {
                mRtcEngine.muteLocalVideo(!userRTCStatus.isEnableVideo());
            }
        }
        if (mRtcEngine != null) {
            // While the group photo is showing, local video is enabled and unmuted. Otherwise,
            // while CameraControl holds the camera, local video is disabled and all tile videos
            // are hidden. In every other case local video is enabled and tiles are shown.
            GroupPhotoAction photoAction = ProxUtil.getProxUtil().get(mContext, GroupPhotoAction.class);
            if (photoAction != null && photoAction.isShow()) {
                mRtcEngine.enableLocalVideo(true);
                mRtcEngine.muteLocalVideo(false);
            } else if (CameraControl.getInstance().isStartCamera()) {
                log2File("[warn] Group3v3ThreeRTCPager photoWall starting, disableLocalVideo");
                mRtcEngine.enableLocalVideo(false);
                setAllVideoViewVisibility(false);
            } else {
                mRtcEngine.enableLocalVideo(true);
                setAllVideoViewVisibility(true);
            }
            // Local audio capture is enabled in every mode except gesture.
            if (!RTCControler.getActionType().equals("gesture")) {
                mRtcEngine.enableLocalAudio(true);
            }
        }
        myStudentView.invalidate();
        refreshMonitorTipsUI();
    }

    private RTCEngine getRTCEngine() {
        return RTCControler.getInstance(mContext).getRTCEngine();
    }


    @Override
    public void updateData(GroupHonorGroups3v3 entity) {
        // Replaces the group info and re-attaches student records; tiles are not rebound here.
        this.mGroupsInfo = entity;
        bindData();
    }

    private void bindStudentsInfo(List<GroupHonorStudent> studentsInfo) {
        for (GroupHonorStudent studentInfo : studentsInfo) {
            RTCControler.getUserRTCStatus(mContext, studentInfo.getStuId()).setGroupHonorStudent(studentInfo);
        }
    }

    private Student3v3ThreeView getInfoViewByUid(long uid) {
        if (itemMap != null) {
            return itemMap.get(String.valueOf(uid));
        }
        return null;
    }

    public void showThumbUp(String ineractId, int flag) {
        // The thumbs-up plays only when three checks pass. In roll speech the current student must
        // be the selected one. Flag 0 needs a reported effective speech and flag 1 a reported
        // gesture; other flag values skip this check. The interaction id must match the current
        // speech interaction.
        if (RTCControler.getActionType().equals("rollspeech")) {
            if (mainClassBll.getSelectRollUid() != myStuId) {
                log2File("点名发言下, 只有自己被选中时，才显示点赞动画");
                return;
            }
        }
        if ((flag == 0 && !reportedSpeech) || (flag == 1 && !reportedGesture)) {
            log2File("点名发言，同时发言，需要有效发言后，才能收到点赞");
            return;
        }
        if (!TextUtils.isEmpty(mSpeechInteractionId) && mSpeechInteractionId.equals(ineractId)) {
            if (RTCControler.getActionType().equals("groupspeech") || RTCControler.getActionType().equals("rollspeech")) {
                GroupSpeechLog.sno101_1(liveAndBackDebug, mSpeechInteractionId, getEventType(RTCControler.getActionType()));
            }
            // The animation helper is created on first use and reused.
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            animationBusiness.showThumbUp(mGetInfo);
        } else {
            log2File("点赞，非当前3v3临场互动所触发");
        }
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void hide() {
        super.hide();
        // Forces the idle action type. Then it mutes every remote stream of both groups except the
        // current student, mutes local audio and video, and resets video status; this engine part
        // runs only when there is both an engine and group info.
        RTCControler.setActionType("idle");
        RTCEngine mRtcEngine = getRTCEngine();
        if (mRtcEngine != null && mGroupsInfo != null) {
            for (GroupHonorStudent item : mGroupsInfo.getSelfList()) {
                if (!item.isMe()) {
                    mRtcEngine.muteRemoteAudio(item.getStuId(), true);
                    mRtcEngine.muteRemoteVideo(item.getStuId(), true);
                }
            }
            for (GroupHonorStudent item : mGroupsInfo.getRivalList()) {
                mRtcEngine.muteRemoteAudio(item.getStuId(), true);
                mRtcEngine.muteRemoteVideo(item.getStuId(), true);
            }
            getRTCEngine().muteLocalAudio(true);
            getRTCEngine().muteLocalVideo(true);
            RTCControler.getInstance(mContext).resetVideoStatus();
        }
        // Live messages are re-enabled, and the wave, all tiles and any roll-speech view are
        // hidden.
        ILiveMsgService msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        if (msgService != null) {
            msgService.autoDisableLiveMessage(false);
        }
        if (msgService != null) {
            msgService.autoHideLiveMessage(false);
        }
        setAllVideoViewVisibility(false);
        showSpeechVolume(false);
        mView.setVisibility(View.GONE);
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.hideView();
            resetRollSpeech();
        }
    }

    public void setAllVideoViewVisibility(boolean visible) {
        // Applies to every Student3v3ThreeView child of both containers, whether bound or not.
        hideAllStudentView(myGroupRoot, visible);
        hideAllStudentView(otherGroupRoot, visible);
    }

    private void hideAllStudentView(ViewGroup root, boolean visible) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Student3v3ThreeView) {
                ((Student3v3ThreeView) root.getChildAt(i)).setVideoViewVisibility(visible);
            }
        }
    }

    public void onCheckPermission(GroupHonorGroups3v3 info) {
        // 权限有变化时同步音视频状态并重启本地音频
        boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasAudio = XesPermission.checkPermissionHave(mContext, 202);
        log2File("Group3v3ThreeRTCPager onCheckPermission:camera=" + hasCamera + ",audio=" + hasAudio);
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        // The change is measured against the flags stored on the previous call, so only the first
        // call after a grant or revoke syncs. Example: a stored mic flag of false with the
        // permission now granted makes permissionChanged true.
        boolean permissionChanged = userRTCStatus.hasCamera() != hasCamera || userRTCStatus.hasMic() != hasAudio;
        userRTCStatus.setHasCamera(hasCamera);
        userRTCStatus.setHasMic(hasAudio);
        if (permissionChanged) {
            syncGroupRtcState();
            RTCEngine mRTCEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (mRTCEngine != null) {
                mRTCEngine.enableLocalAudio(false);
                mRTCEngine.enableLocalAudio(true);
            }
        }
        // The given info replaces the stored one even when null. In class, tiles are rebuilt
        // unless in roll speech; there the bll restarts the roll animation and fetches roll info
        // instead. Group speech re-shows the wave.
        this.mGroupsInfo = info;
        if (mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && !RTCControler.getActionType().equals("rollspeech")) {
            updateTeam(mGroupsInfo);
        }
        if (mGroupsInfo != null) {
            if (RTCControler.getActionType().equals("rollspeech") && "in-class".equals(mGetInfo.getMode())) {
                mainClassBll.rollStudentAnimation();
                mainClassBll.getRollSpeechInfo(mSpeechInteractionId);
            }
            if (RTCControler.getActionType().equals("groupspeech") && "in-class".equals(mGetInfo.getMode())) {
                showSpeechVolume(true);
            }
        }
    }

    public void setCollectiveSpeechShow(CollectiveSpeechShow collectiveSpeechShow) {
        this.collectiveSpeechShow = collectiveSpeechShow;
    }

    /**
     * 显示大波形和mute tips
     */
    private void showSpeechVolume(boolean show) {
        // Hiding clears both. Showing picks exactly one: the mute-all tip when isMuteMode is set,
        // otherwise the volume wave.
        if (!show) {
            showMuteAllTips(false);
            showSpeechVolumeInner(false);
        } else if (isMuteMode) {
            showMuteAllTips(show);
            showSpeechVolumeInner(!show);
        } else {
            showSpeechVolumeInner(show);
            showMuteAllTips(!show);
        }
    }

    private void showSpeechVolumeInner(boolean show) {
        // The wave pager is created and added once per show cycle, and collectiveSpeechShow is
        // told only at creation; later calls just restart it.
        if (show) {
            if (voiceWave == null) {
                voiceWave = new CollectiveSpeechPager(mContext, null, (ViewGroup) mView.getRootView(), mGetInfo);
                RelativeLayout.LayoutParams layoutParamsVoiceWave = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParamsVoiceWave.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                layoutParamsVoiceWave.leftMargin = LiveVideoPoint.getInstance().x2;
                mLiveViewAction.addView(LiveVideoLevel.LEVEL_1V6_3V3_SPEECH, voiceWave.getRootView(), layoutParamsVoiceWave);
                if (collectiveSpeechShow != null) {
                    collectiveSpeechShow.showSpeechVolume(mSpeechInteractionId, true);
                }
            }
            if (voiceWave != null) {
                voiceWave.startWithoutClose();
            }
        } else {
            // Hiding stops the wave, zeroes its level, removes it and drops the reference, so the
            // next show creates a new one.
            if (voiceWave != null) {
                voiceWave.setStart(false);
                voiceWave.performVolume(0);
                mLiveViewAction.removeView(voiceWave.getRootView());
                if (collectiveSpeechShow != null) {
                    collectiveSpeechShow.showSpeechVolume(mSpeechInteractionId, false);
                }
            }
            voiceWave = null;
        }
    }

    private void showMuteAllTips(boolean show) {
        // Each show removes any existing tip and inflates a new one, so repeated calls keep a
        // single tip. The text is the open field of the videoSpeakModeLabel property, with a
        // built-in text when that JSON does not parse. On a pad the tip sits top-centre below the
        // top margin; on a phone it sits bottom-right.
        if (show && mGetInfo != null) {
            if (muteAllTip != null) {
                mLiveViewAction.removeView(muteAllTip);
            }
            muteAllTip = LayoutInflater.from(mContext).inflate(R.layout.pop_group_class_muteall,
                    (ViewGroup) mView.getRootView(), false);
            TextView descriptionTv = muteAllTip.findViewById(R.id.pop_group_class_mute_text);
            String jsonArray = mGetInfo.getProperties(218, "videoSpeakModeLabel");
            try {
                JSONObject jsonObject = new JSONObject(jsonArray);
                descriptionTv.setText(jsonObject.optString("open"));
            } catch (JSONException e) {
                e.printStackTrace();
                descriptionTv.setText("已开启沉浸模式");
            }
            RelativeLayout.LayoutParams layoutParamsMuteAll;
            if (LiveVideoPoint.getInstance().isPad()) {
                descriptionTv.setPadding(XesDensityUtils.dp2px(25), 0, XesDensityUtils.dp2px(25), 0);
                layoutParamsMuteAll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(32));
                layoutParamsMuteAll.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo) + XesDensityUtils.dp2px(8);
                layoutParamsMuteAll.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                descriptionTv.setPadding(XesDensityUtils.dp2px(12), 0, XesDensityUtils.dp2px(12), 0);
                layoutParamsMuteAll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(26));
                layoutParamsMuteAll.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo) + XesDensityUtils.dp2px(8);
                layoutParamsMuteAll.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo) + XesDensityUtils.dp2px(8);
                layoutParamsMuteAll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParamsMuteAll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_1V6_3V3_SPEECH, muteAllTip, layoutParamsMuteAll);
        } else {
            if (muteAllTip != null) {
                mLiveViewAction.removeView(muteAllTip);
            }
            muteAllTip = null;
        }
    }

    public void showRollSpeechPager(UserRTCStatus userRTCStatus) {
        // Creates the roll-speech view once; while it exists, later calls do nothing. When its
        // entry animation ends, fluent mode shows a toast and the permission tip is checked, using
        // the new view as its anchor.
        if (mGroup1v6RollSpeechPager == null) {
            mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(mContext, mGetInfo, userRTCStatus
                    , mLogtf, mLiveViewAction, 0, null, Group1v6RollSpeechPager.RollType.ROLL_SPEECH_LIVE, null);
            mGroup1v6RollSpeechPager.setUserClick(onUserClickListener);
            mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    if (mGetInfo.isSmoothMode()) {
                        //点名发言流畅模式提示
                        BigLiveToast.showToast("流畅模式下暂时无法看到上台学生视频", true, 1);
                    }
                    checkPermissionTips();
                }
            });
        }
    }

    public void hideRollSpeechPager() {
        // Stops a pending roll animation in the bll and resets, then hides any roll-speech view
        // and resets again; both can run in one call.
        if (mainClassBll.isStartRollAnimation()) {
            mainClassBll.setStartRollAnimation(false);
            resetRollSpeech();
        }
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.hideView();
            resetRollSpeech();
        }
    }

    /**
     * 把相关都清空。
     */
    public void resetRollSpeech() {
        // Closes the permission tip, drops the roll-speech view, and clears the bll's selected id,
        // animation count and student choice, so the next roll call starts fresh.
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        mGroup1v6RollSpeechPager = null;
        mainClassBll.setSelectUid(0L);
        mainClassBll.setRollAnimationCount(0);
        mainClassBll.resetStudentChoose();
    }

    public void updateRollSpeechView() {
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.updateRollSpeechView();
        }
    }

    /**
     * 点名发言，点到学生展示选中动画
     */
    public void showRollSpeechSelectAnimation(long stuId) {
        // Nothing happens for an id without a tile. When the selection animation ends, the tile
        // leaves the chosen state, its status becomes speaking, and the roll-speech view opens
        // with that status.
        final Student3v3ThreeView item = itemMap.get(String.valueOf(stuId));
        if (item == null) {
            return;
        }
        item.playRollSpeechSelectAnimation(new Student3v3ThreeView.AnimationEndListener() {
            @Override
            public void animationStart() {

            }

            @Override
            public void animationEnd() {
                item.setChoose(false);
                item.getUserRTCStatus().setChoosed(false);
                item.getUserRTCStatus().setSpeak(true);
                item.invalidate();
                showRollSpeechPager(item.getUserRTCStatus());
            }
        });
    }

    /**
     * 获取所有学生View。
     *
     * @return
     */
    public List<Student3v3ThreeView> getAllStudentView() {
        // Returns rival tiles first, then own-group tiles, each in container order.
        int count = otherGroupRoot.getChildCount();
        List<Student3v3ThreeView> studentViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (otherGroupRoot.getChildAt(i) instanceof Student3v3ThreeView) {
                studentViews.add((Student3v3ThreeView) otherGroupRoot.getChildAt(i));
            }
        }
        count = myGroupRoot.getChildCount();
        for (int i = 0; i < count; i++) {
            if (myGroupRoot.getChildAt(i) instanceof Student3v3ThreeView) {
                studentViews.add((Student3v3ThreeView) myGroupRoot.getChildAt(i));
            }
        }
        return studentViews;
    }

    private VideoRateBll.OnModeChangeListener onFluentModeListener = new VideoRateBll.OnModeChangeListener() {
        @Override
        public void onModeChange(int oldMode, int newMode, String type) {
            // Changes to the same mode are ignored. Otherwise the tiles are rebuilt so updateTeam
            // re-applies remote video muting, and mode 2 is logged as fluency.
            if (oldMode == newMode) {
                return;
            }
            updateTeam(mGroupsInfo);
            // 2 为流畅模式
            MainClassThreeLog.logFluencyMode(liveAndBackDebug, newMode == 2 ? "fluency" : "standard");
            // The init type stops before the toast. The toast warns when leaving fluent mode on a
            // device with less RAM than FLUENT_BASIS_RAM.
            if ("init".equals(type)) {
                return;
            }
            if (newMode != 2 && DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
            }
        }
    };

    @Override
    protected RTCEngine.IRtcEngineEventListener getRtcEngineEventListener() {
        // Created once and cached, so onModeChange adds and removes the same instance.
        if (rtcEngineEventListener == null) {
            rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {
                @Override
                public void localUserJoindWithUid(long uid) {
                    // After joining, mute-all is re-applied and local state and preview are set
                    // up. In batch mode the group sync is scheduled after a random delay,
                    // replacing any pending one.
                    if (isMuteMode && getRTCEngine() != null) {
                        getRTCEngine().muteAllRemoteAudio(isMuteMode);
                    }
                    updateSelfAudioVideoState();
                    preview(myStudentView);
                    myStudentView.invalidate();
                    if (isPackageSendIRC()) {
                        int delayTime = getDelayTime();
                        mainHandler.removeCallbacks(syncRunnable);
                        mainHandler.postDelayed(syncRunnable, delayTime);
                    }
                }

                @Override
                public void onRemoteVideoStateChanged(long l, int i) {

                }

                @Override
                public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtc_lastmile_quality) {

                }

                @Override
                public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {
                }

                @Override
                public void reportAudioVolumeOfSpeaker(final long uid, final int volume) {
                    // Uid 0 or the current id means the local speaker; only that volume counts
                    // toward the speaking report.
                    if (uid == 0 || uid == myStuId) {
                        // 当前用户的音频，用于有效发言上报
                        noteSpeaking(volume);
                    }
                    final Student3v3ThreeView item;
                    if (uid == 0 || uid == myStuId) {
                        item = itemMap.get(String.valueOf(myStuId));
                        if (voiceWave != null) {
                            // Scales the 0 to 255 volume to 0 to 30 for the wave: 128 gives 15.06,
                            // drawn as 15. Every speaker's tile still gets the raw volume.
                            float fLevel = volume * 30 / 255f;
                            voiceWave.performVolume((int) fLevel);
                        }
                    } else {
                        item = itemMap.get(String.valueOf(uid));
                    }
                    if (item != null) {
                        item.reportAudioVolumeOfSpeaker(volume);
                    }
                }

                @Override
                public void remotefirstVideoRecvWithUid(final long uid) {
                    log2File("Group3v3ThreeRTCPager remotefirstVideoRecvWithUid:uid=" + uid);
                    // The first remote frame re-runs the video state so the cached surface is
                    // attached to the tile.
                    initVideoState(uid);
                }

                @Override
                public void remoteUserJoinWitnUid(final long uid) {
                    // In batch mode while still collecting, the uid is queued once for
                    // syncRunnable. Otherwise this student's full state is sent to that uid alone
                    // after a random delay. isCollectData turns false after the first batch, so
                    // later joins are synced one by one.
                    Student3v3ThreeView infoView = getInfoViewByUid(uid);
                    log2File("remoteUserJoinWithUid " + uid +
                            " -> " +
                            (infoView == null ? "null" : "Student3v3ThreeView@" + infoView.hashCode()));
                    if (!uidArrayList.contains(uid) && isCollectData && isPackageSendIRC()) {
                        uidArrayList.add(uid);
                    }
                    final int averageTime = getDelayTime();
                    if (!isCollectData || !isPackageSendIRC()) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                syncMicState(1, 0, true, uid);
                                syncMicState(2, 0, true, uid);
                            }
                        }, averageTime);
                    }
                    // A known tile gets its remote state and a redraw. An unknown uid triggers a
                    // group-honor refresh, after which its tile is redrawn if it is now mapped.
                    if (infoView != null) {
                        initVideoState(uid);
                        initAudioState(uid);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                infoView.invalidate();
                            }
                        });
                    } else {
                        ProxUtil.getProxUtil().get(mContext, MainClassAction.class).refreshGroupHonor(new HttpCallBack() {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                Student3v3ThreeView infoView = getInfoViewByUid(uid);
                                if (infoView != null) {
                                    final Student3v3ThreeView finalInfoView = infoView;
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finalInfoView.invalidate();
                                        }
                                    });
                                }
                            }
                        }, false);
                    }
                }

                @Override
                public void didOfflineOfUid(final long uid) {
                    // Redraws the tile of the leaving peer, skipping the inherited stuId.
                    final Student3v3ThreeView infoView = getInfoViewByUid(uid);
                    log2File("didOfflineOfUid " + uid +
                            " -> " +
                            (infoView == null ? "null" : "Student3v3ThreeView@" + infoView.hashCode()));
                    if (infoView != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (uid != stuId) {
                                    infoView.invalidate();
                                }
                            }
                        });
                    }
                }

                @Override
                public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

                }

                @Override
                public void didAudioMuted(long uid, boolean muted) {
                }

                @Override
                public void didVideoMuted(long uid, boolean muted) {
                }

                @Override
                public void remotefirstAudioRecvWithUid(long uid) {
                    // The first remote audio re-runs the audio state so the mute matches the mode.
                    initAudioState(uid);
                }

                @Override
                public void connectionChangedToState(RTCConnectionStateType state, String reason) {

                }
            };
        }
        return rtcEngineEventListener;
    }

    private boolean isPackageSendIRC() {
        // Reads the plugin config of module 218, or of 101 for a 3v3 pattern. Batch mode is on
        // only when packageSendIRC is exactly "1".
        int pluginId = 218;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            pluginId = 101;
        }
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(pluginId);
        if (livePlugin != null) {
            try {
                String sendIRC = livePlugin.properties.get("packageSendIRC");
                return "1".equals(sendIRC);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private int getDelayTime() {
        // Returns a random delay in milliseconds between the statusSyncDelayInterval bounds, given
        // in seconds, with defaults 5 and 10. Example: [5, 10] with Math.random() returning 0.4
        // gives 5 + 0.4 * 5 = 7 s, returned as 7000. A missing array element reads as 0, and a
        // value that fails to parse keeps the defaults.
        int averageMinTime = 5;
        int averageMaxTime = 10;
        int pluginId = 218;
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            pluginId = 101;
        }
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(pluginId);
        if (livePlugin != null && livePlugin.properties != null) {
            for (Map.Entry<String, String> entry : livePlugin.properties.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();
                if (key.equals("statusSyncDelayInterval")) {
                    try {
                        JSONArray jsonArray = new JSONArray(value);
                        averageMinTime = jsonArray.optInt(0);
                        averageMaxTime = jsonArray.optInt(1);
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        double randomTime = averageMinTime + Math.random() * (averageMaxTime - averageMinTime);
        return (int) (randomTime * 1000);
    }

    private OnUserClickListener onUserClickListener = new OnUserClickListener() {
        @Override
        public void onUserClick(UserRTCStatus userItemData, final AbsStudentView studentView) {
            mLogtf.i("OnUserClickListener click");
            // Clicks without a status, student info or live info are ignored. The popup buttons
            // are rebound first so they act on the clicked tile.
            if (userItemData == null || userItemData.getStudentInfo() == null || mGetInfo == null) {
                mLogtf.i("OnUserClickListener click 1");
                return;
            }
            setListeners(studentView);
            // Clicking the current student opens the self control popup, replacing any open one;
            // the own tile is disabled while it shows and re-enabled on dismiss. A pad places it
            // on the own tile; a phone places it beside a roll-speech view or on the own tile.
            if (userItemData.getStudentInfo().isMe()) {
                if (monitorCtrlWindow != null) {
                    monitorCtrlWindow.dismiss();
                }
                // Measuring with unspecified specs gives the content its size before the popup is
                // created and placed.
                monitorDialogContent.measure(0, 0);
                if (monitorCtrlWindow == null) {
                    monitorCtrlWindow = new PopupWindow(monitorDialogContent, XesDensityUtils.dp2px(210),
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                }
                monitorCtrlWindow.setOutsideTouchable(true);
                monitorCtrlWindow.setTouchable(true);
                myStudentView.setEnabled(false);
                if (LiveVideoPoint.getInstance().isPad()) {
                    PopWindowUtils.showBottomCenter(monitorCtrlWindow, myStudentView);
                } else {
                    if (studentView instanceof RollSpeech3v3ThreeView) {
                        PopWindowUtils.showLeftCenter(monitorCtrlWindow, studentView);
                    } else if (studentView instanceof Student3v3ThreeView) {
                        PopWindowUtils.showTopCenter(monitorCtrlWindow, myStudentView);
                    }
                }
                monitorCtrlWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        myStudentView.setEnabled(true);
                    }
                });
                refreshMonitorTipsUI();
                return;
            } else {
                // For another student the popup opens only if it offers something. Video counts
                // when the peer has a camera and fluent mode is off. Audio counts when the peer
                // has a mic and the mode is not idle, always-video or gesture. With neither, the
                // click is ignored.
                boolean isVideoJustCamera = false;
                if (userItemData.hasCamera() && (userItemData.getStudentInfo().isMe() || !mGetInfo.isSmoothMode())) {
                    isVideoJustCamera = false;
                } else {
                    isVideoJustCamera = true;
                }
                boolean noMicAndGesture = false;
                if (userItemData.hasMic() && !RTCControler.getActionType().equals("idle")
                        && !RTCControler.getActionType().equals("alwayturnvideo")) {
                    noMicAndGesture = false;
                } else {
                    noMicAndGesture = true;
                }
                if (RTCControler.getActionType().equals("gesture")) {
                    noMicAndGesture = true;
                }
                if (isVideoJustCamera && noMicAndGesture) {
                    return;
                }
            }
            // A new member popup replaces any open one and is centred on the tile: below it on a
            // pad outside roll speech, above it otherwise.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, mGetInfo, userItemData);
            int[] position = new int[2];
            studentView.getLocationInWindow(position);
            int left = 0;
            int top = 0;
            if (LiveVideoPoint.getInstance().isPad() && !RTCControler.getActionType().equals("rollspeech")) {
                //平板
                popupWindow.setBackground(R.drawable.live_business_ps_3v3_hotword_bg_up);
                left = position[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 -
                        studentView.getWidth() / 2);
                top = position[1] + studentView.getHeight();
            } else {
                left = position[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 -
                        studentView.getWidth() / 2);
                top = position[1] - popupWindow.getContentView().getMeasuredHeight();
            }
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), 0,
                    left, top);
            popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
                @Override
                public void onMuteAudio(final UserRTCStatus userStatus, boolean muteAudio) {
                    popupWindow.dismiss();
                    // For the current student, muting in a non-idle mode first shows the confirm
                    // dialog until muteSelf has stored the tip key; otherwise muteSelf runs
                    // directly.
                    if (userStatus.getStudentInfo().isMe()) {
                        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_",
                                userStatus.getStuId(), mGetInfo.getId(), 2);
                        boolean needTip = ShareDataManager.getInstance().getBoolean(key, true, 1);
                        boolean isNotIdle = !RTCControler.getActionType().equals("idle");
                        if (needTip && muteAudio && isNotIdle) {
                            showConfirmDialog(2, studentView);
                        } else {
                            muteSelf(2, muteAudio, studentView);
                        }
                    } else {
                        // For a peer, mute-all blocks the toggle and shows the clickTips text of
                        // videoSpeakModeLabel, or a built-in text when that JSON does not parse.
                        // Otherwise the local flag and state flip, and the remote stream is muted
                        // to match, but only if the peer has a mic.
                        if (isMuteMode) {
                            String jsonArray = mGetInfo.getProperties(218, "videoSpeakModeLabel");
                            String tip = "沉浸状态中，无法操作";
                            try {
                                JSONObject jsonObject = new JSONObject(jsonArray);
                                tip = jsonObject.optString("clickTips");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            BigLiveToast.showToast(tip);
                        } else {
                            MainClassThreeLog.logMuteAudio(liveAndBackDebug, userStatus.isEnableAudio());
                            userStatus.setEnableAudio(!userStatus.isEnableAudio());
                            userStatus.setUserAudioState(userStatus.isEnableAudio() ? 1 : 0);
                            if (userStatus.hasMic()) {
                                RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                                if (rtcEngine != null) {
                                    rtcEngine.muteRemoteAudio(userStatus.getStuId(), !userStatus.isEnableAudio());
                                }
                            }
                            studentView.invalidate();
                            if (userVideoActionListener != null) {
                                userVideoActionListener.onMuteAudio(userStatus, !userStatus.isEnableAudio());
                            }
                        }
                    }
                }

                @Override
                public void onMuteVideo(UserRTCStatus userStatus, final boolean muteVideo) {
                    popupWindow.dismiss();
                    // The current student goes through muteSelf. For a peer, the video flag and
                    // state flip and the remote video stream follows.
                    if (userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe()) {
                        muteSelf(1, muteVideo, studentView);
                    } else {
                        MainClassThreeLog.logMuteVideo(liveAndBackDebug, userStatus.isEnableVideo());
                        userStatus.setEnableVideo(!userStatus.isEnableVideo());
                        userStatus.setUserVideoState(userStatus.isEnableVideo() ? 1 : 0);
                        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                        if (rtcEngine != null) {
                            rtcEngine.muteRemoteVideo(userStatus.getStuId(), !userStatus.isEnableVideo());
                        }
                        studentView.invalidate();
                        if (userVideoActionListener != null) {
                            userVideoActionListener.onMuteVideo(userStatus, !userStatus.isEnableVideo());
                        }
                    }
                }
            });
        }
    };

    /**
     * Set once the current interaction's effective speech has been reported; reset when a speech
     * mode starts.
     */
    private boolean reportedSpeech;//已经上报
    /**
     * Set through setReportedGesture; it gates the gesture thumbs-up.
     */
    private boolean reportedGesture;//已经上报
    /**
     * Wall time at which the current run of positive volume began, or 0 when no run is active.
     */
    private long speakingStartTime;

    private void noteSpeaking(int volume) {
        // Speech must continue above zero volume for the configured speaking length in a
        // qualifying mode before a single report is sent.
        if (reportedSpeech) {
            return;
        }
        if (!checkReport() || volume <= 0) {
            speakingStartTime = 0;
            return;
        }
        // Example: with a 3000 ms length and positive volume from t0, the report fires on the
        // first callback at or after t0 + 3000. A zero volume or a non-qualifying mode in between
        // resets the start.
        long now = System.currentTimeMillis();
        if (speakingStartTime == 0) {
            speakingStartTime = now;
        }
        if (now - speakingStartTime >= activeSpeakingLength) {
            reportSpeak();
        }
    }

    private boolean checkReport() {
        // Qualifying modes are group speech, roll speech when the current student is the selected
        // one, and the audio action type.
        return (RTCControler.getActionType().equals("groupspeech")
                || ((RTCControler.getActionType().equals("rollspeech")) && myStuId == mainClassBll.getSelectRollUid())
                || RTCControler.getActionType().equals("audio"));
    }

    public void setReportedGesture(boolean reportedGesture) {
        this.reportedGesture = reportedGesture;
    }

    private void reportSpeak() {
        if (reportedSpeech) {
            return;
        }
        // The flag is set before the request, so a failed parse or request still blocks further
        // reports for this interaction.
        reportedSpeech = true;
        if (mainClassBll != null) {
            ReportSpeakParams params = new ReportSpeakParams();
            // A number that fails to parse stops filling params at that point, and the request
            // below is then not sent.
            try {
                params.setPlanId(Integer.parseInt(mGetInfo.getId()));
                if (mGetInfo.getStudentLiveInfo() != null) {
                    params.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                    params.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                    params.setCourseId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                }
                params.setStuCouId(mGetInfo.getStuCouId());
                params.setBizId(mGetInfo.getBizId());
                params.setStuId(Integer.parseInt(mGetInfo.getStuId()));
                params.setInteractionId(mSpeechInteractionId);
                params.setIsPlayback(0);
                params.setSpeakType(1);
                params.setPkId((int) mainClassBll.getPkId());
                params.setIsVoice(1);
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                return;
            }
            // On success, the response is posted on EventBus as a result event for this
            // interaction, with delayed display and no flying energy or gold.
            mainClassBll.reportSpeak(1, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    ResultDataNotifyEvent event = new ResultDataNotifyEvent();
                    event.setDelayShowResult(true);
                    event.setFlyEnergy(false);
                    event.setFlyGold(false);
                    event.setInteractId(mSpeechInteractionId);
                    event.setResultData((JSONObject) responseEntity.getJsonObject());
                    EventBus.getDefault().post(event);
                }
            });

        }
    }

    /**
     * 权限提示延迟隐藏
     */
    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            // Force-closes the tip; this is the 5000 ms auto-hide.
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };

    @Override
    public void onModeChange(String oldMode, final String mode, boolean isPresent) {
        log2File("Group3v3ClassPager onModeChange:oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + isPresent);
        // Entering in-class re-registers the fluent-mode listener and adds the RTC listener.
        // Leaving class removes them only when the live status is accompany. The roll-speech view
        // receives every change.
        if (mode.equals("in-class")) {
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
                videoRateBll.addModeChangeListener(onFluentModeListener);
            }
            RTCControler.getInstance(mContext).addRtcEngineEventListener(getRtcEngineEventListener());
        } else {
            if (mGetInfo.getLiveStatus().isAccompany()) {
                if (videoRateBll != null) {
                    videoRateBll.removeModeChangeListener(onFluentModeListener);
                }
                RTCControler.getInstance(mContext).removeRtcEngineEventListener(getRtcEngineEventListener());
            }
        }
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.onModeChange(oldMode, mode, isPresent);
        }
    }

    @Override
    public void update(UpdateRequest updateRequest) {
        updateRequest.getGoldNum();
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter animatorListener) {
        return false;
    }

    public void showConfirmDialog(final int type, final AbsStudentView studentView) {
        // Type 2 names audio and any other type names video. The verify button is labelled as
        // cancel; the cancel button, labelled as confirm close, runs muteSelf with muted true. The
        // dark style applies unless the live is a primary-school big live.
        confirmAlertDialog = new ConfirmAlertDialog(mContext, ((Application) mContext.getApplicationContext()), false,
                6);
        String typeKey = type == 2 ? "音频" : "视频";
        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", typeKey));
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteSelf(type, true, studentView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }

    public void muteSelf(final int type, final boolean muted, AbsStudentView studentView) {
        // Stores false under mute_tips_key__<stuId>_<planId>_<type>, for example
        // mute_tips_key__123_456_2, so the confirm dialog is not offered again for that student,
        // plan and type. Engine and status changes happen only in class with an engine.
        long stuId = 0;
        try {
            stuId = Long.parseLong(mGetInfo.getStuId());
        } catch (Exception e) {
        }
        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", stuId, mGetInfo.getId(), type);
        ShareDataManager.getInstance().put(key, false, 1);
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null && "in-class".equals(mGetInfo.getMode())) {
            UserRTCStatus userStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
            if (type == 1) {
                GroupSpeechLog.sno101_2(liveAndBackDebug, mSpeechInteractionId, !muted);
                //idle模式下不更新视频状态
                if (!RTCControler.getActionType().equals("idle")) {
                    // Outside idle, the video state changes too and the status is posted on
                    // EventBus; in idle only the enable flag changes, so the stored state
                    // survives.
                    userStatus.setEnableVideo(!muted);
                    userStatus.setUserVideoState(!muted ? 1 : 0);
                    EventBus.getDefault().post(userStatus);
                } else {
                    userStatus.setEnableVideo(!muted);
                }
                rtcEngine.muteLocalVideo(muted);
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteVideo(userStatus, !userStatus.isEnableVideo());
                }
            } else {
                // Audio always updates the engine, flag and state, and the listener then syncs it
                // to the group.
                GroupSpeechLog.sno101_3(liveAndBackDebug, mSpeechInteractionId, !muted);
                rtcEngine.muteLocalAudio(muted);
                userStatus.setEnableAudio(!muted);
                userStatus.setUserAudioState(!muted ? 1 : 0);
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(userStatus, !userStatus.isEnableAudio());
                }
            }
            studentView.invalidate();
            refreshMonitorTipsUI();
        }
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // Returns an empty list.
        ArrayList<AnchorViewInfo> entities = new ArrayList<>();
        AnchorViewInfo entity = new AnchorViewInfo();
        return entities;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        List<AnchorViewInfo> anchorViewInfoList = new ArrayList<>();
        return anchorViewInfoList;
    }

    @Override
    public void displayMyContributeToast(String interactionId) {

    }

    @Override
    public void classEnd() {

    }

    @Override
    public void updateEnergy(int pluginId, int energy) {
        // Adds the energy to the roll-speech view and the own tile, then refreshes the own title
        // from the group info. Plugin ids 5, 7, 101, 218 and 27 only log; any other id plays the
        // completion animation when an interaction id is set.
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.updateRollEnergy(energy);
        }
        myStudentView.smoothAddNum(energy);
        if (mGroupsInfo == null) {
            return;
        }
        GroupHonorStudent vsdata = mGroupsInfo.getStudentInfo((int) myStuId);
        if (vsdata != null) {
            updateTitleByTcp(vsdata.getStuId(), vsdata.getContinueName());
        }
        if (pluginId == 5 || pluginId == 7 || pluginId == 101 || pluginId == 218 || pluginId == 27) {
            logger.d("updateEnergy:pluginId=" + pluginId);
        } else {
            if (!TextUtils.isEmpty(interactionId)) {
                myStudentView.playCompletedAnimation();
            }
        }
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    @Override
    public void setTotalEnergy(int totalEnergy) {

    }

    @Override
    public void onModeChange(String mode) {

    }

    public Group1v6RollSpeechPager getGroup1v6RollSpeechPager() {
        return mGroup1v6RollSpeechPager;
    }

    public void updateStuView(int stuId) {
        Student3v3ThreeView item = getInfoViewByUid(stuId);
        if (item != null) {
            item.invalidate();
        }
    }

    public void startScan(int stuid, boolean isOpen) {
        Student3v3ThreeView item = getInfoViewByUid(stuid);
        if (item != null) {
            item.startScan(isOpen);
        }
    }

    public void updateEneryByTcp(int id, int energy, int type, long oldGroupId, String interactionId, boolean showComplete) {
        // Handles energy for peers only: type 1 and the current student are ignored. The
        // roll-speech view gets the amount whether or not a tile exists. A peer tile plays the
        // completion animation only for type 3 with an interaction id, outside roll speech, when
        // showComplete is set.
        if (type != 1) {
            long stuId = id;
            if (stuId != myStuId) {
                if (mGroup1v6RollSpeechPager != null) {
                    mGroup1v6RollSpeechPager.updateRollEnergy(energy);
                }
                Student3v3ThreeView infoView = getInfoViewByUid(stuId);
                if (infoView != null) {
                    if (type == 3 && !TextUtils.isEmpty(interactionId) && !RTCControler.getActionType().equals("rollspeech")
                            && showComplete) {
                        infoView.playCompletedAnimation();
                    }
                    infoView.smoothAddNum(energy);
                }
            }
        }
    }


    public void updateTitleByTcp(final int id, final String title) {
        // Posts the title update; a null title is dropped and a missing tile is only logged.
        if (title != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Student3v3ThreeView infoView = getInfoViewByUid(id);
                    if (infoView != null) {
                        infoView.updateTitle(title);
                    } else {
                        XesLog.dt(TAG, "updateTitleByTcp:studentId=" + id);
                    }
                }
            });
        }
    }

    /**
     * 金币加减
     */
    @Override
    public void updateGoldByTcp(int gold, int stuId) {
        getInfoViewByUid(stuId);
    }

    public void hideAllCompletedView() {
        // Hides the completion animation on every tile of both containers.
        hideAnimation(otherGroupRoot);
        hideAnimation(myGroupRoot);
    }

    private void hideAnimation(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof Student3v3ThreeView) {
                ((Student3v3ThreeView) parent.getChildAt(i)).hideCompletedAnimation();
            }
        }
    }

    public void showAllCompletedView(List<AnswerStatusEntity.AnswerStatusBean> answerGroup) {
        // Plays completion only for entries with answer status 1 whose id has a tile.
        for (AnswerStatusEntity.AnswerStatusBean answerStatusBean : answerGroup) {
            Student3v3ThreeView studentV3V3ItemView = itemMap.get(answerStatusBean.getStuId());
            if (studentV3V3ItemView != null && answerStatusBean.getAnswerStatus() == 1) {
                studentV3V3ItemView.playCompletedAnimation();
            }
        }
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    @Override
    public void onDestroy() {
        // After the base cleanup, destroys every tile in both containers and the roll-speech view.
        super.onDestroy();
        for (int i = 0; i < myGroupRoot.getChildCount(); i++) {
            View childAt = myGroupRoot.getChildAt(i);
            if (childAt instanceof Student3v3ThreeView) {
                ((Student3v3ThreeView) childAt).destroy();
            }
        }
        for (int i = 0; i < otherGroupRoot.getChildCount(); i++) {
            View childAt = otherGroupRoot.getChildAt(i);
            if (childAt instanceof Student3v3ThreeView) {
                ((Student3v3ThreeView) childAt).destroy();
            }
        }
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.onDestroy();
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    public void dismissPopupWindow() {
        // Closes every popup and dialog this pager may have open; the confirm dialog reference is
        // dropped so that a new one is built next time.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.dismiss();
        }
    }

    public String getSpeechInteractionId() {
        return mSpeechInteractionId;
    }

    public HashMap<String, Student3v3ThreeView> getItemMap() {
        return itemMap;
    }

    /**
     * 老师禁用学生音视频
     */
    public void disableUserByTeacher() {
        // In group speech, roll speech and always-video, recomputes remote audio and video for
        // everyone except the inherited stuId, which picks up teacher mute flags; in roll speech
        // the roll view also re-reads its state. Other modes, or missing group info, do nothing.
        if (RTCControler.getActionType().equals("groupspeech") || RTCControler.getActionType().equals("rollspeech")
                || RTCControler.getActionType().equals("alwayturnvideo")) {
            if (mGroupsInfo == null) {
                return;
            }
            long[] ids = mGroupsInfo.getAllIds();
            for (long id : ids) {
                if (id != stuId) {
                    initAudioState(id);
                    initVideoState(id);
                }
            }
            if (RTCControler.getActionType().equals("rollspeech")) {
                if (getGroup1v6RollSpeechPager() != null) {
                    getGroup1v6RollSpeechPager().initAudioAndVideoState();
                    getGroup1v6RollSpeechPager().updateRollSpeechView();
                }
            }
        }
    }

    private void isAuditMuteVideo(boolean muteVideo) {
        // Reports the audit status cameraclosed when video is muted, otherwise rtcready.
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo,
                muteVideo ? "cameraclosed" : "rtcready");
    }

    private UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus userStatus, boolean muteAudio) {
            // Muting audio zeroes the wave; when the current student's audio changed, its audio
            // state is synced to the whole group.
            if (muteAudio && voiceWave != null) {
                voiceWave.performVolume(0);
            }
            if (mGroupsInfo != null) {
                long[] uids = mGroupsInfo.getAllIds();
                if (userStatus.getStudentInfo().isMe()) {
                    syncMicState(2, 0, uids);
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus userStatus, boolean muteVideo) {
            // With group info, idle only records muteVideo; other modes sync the current student's
            // video state to the group. The audit status follows any change to the current
            // student's video.
            if (mGroupsInfo != null) {
                if (RTCControler.getActionType().equals("idle")) {
                    Group3v3ThreeRTCPager.this.muteVideo = !muteVideo ? 1 : 0;
                } else {
                    long[] uids = mGroupsInfo.getAllIds();
                    if (userStatus.getStudentInfo().isMe()) {
                        syncMicState(1, 0, uids);
                    }
                }
                if (userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe()) {
                    isAuditMuteVideo(muteVideo);
                }
            }
        }
    };
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends one batched sync of video and audio state, with videoStatus attached, to the
            // joined uids collected so far, then clears the list and stops collecting. The array
            // is sized to the list, but only the first ten slots are filled; the rest stay 0 and
            // syncMicState skips zeros, so 12 queued uids give 10 recipients.
            long[] uids = new long[uidArrayList.size()];
            for (int i = 0; i < uidArrayList.size(); i++) {
                if (i < 10) {
                    uids[i] = uidArrayList.get(i);
                }
            }
            uidArrayList.clear();
            isCollectData = false;
            syncMicState(1, 0, true, uids);
            syncMicState(2, 0, true, uids);
        }
    };
    private boolean isCollectData = true;//是否收集用户的进入，不收集就延迟一段时间间隔发送数据
    private final List<Long> uidArrayList = new ArrayList<>();

    private String getTestDes(int status) {
        // Maps statuses 1 to 4 to Chinese log labels; any other value gives an empty string.
        return status == 1 ? "正常" : status == 2 ? "无权限" : status == 3 ? "主动关闭" : status == 4 ? "离线" : "";
    }

    /**
     * 关闭 用户操作弹窗
     */
    public void hideMonitorTips() {
        // The dismiss is posted through LiveMainHandler, so it runs there rather than on the
        // caller's thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitorCtrlWindow != null) {
                    monitorCtrlWindow.dismiss();
                }
            }
        });
    }

    @Override
    public void displayEnergy(int interactId, int energy) {

    }

}
