/*
 * Runs the student screen of the tutor accompany room. It finds the tab, container and header
 * views through LiveViewAction, inflates the student grid, and maps each student id to a
 * TutorAccompanyStudentView in itemMap. updateData takes the roster, binds each student to their
 * shared UserRTCStatus from RTCControler, and then starts the local preview or recomputes each
 * remote student's audio and video. The mVideoInteractOpen and mAudioInteractOpen flags, set from
 * outside, choose the open or close branch. Local mute actions, permission changes and joins are
 * sent to other members through the TutorAccompanyBll peer message calls, and permission tips and
 * per-student popups are placed above the related view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.TutorAccompanyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.widget.TutorAccompanyPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.widget.TutorAccompanyStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group1v6RollSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessWidgetUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 辅导老师陪讲堂，学生界面
 */
public class TutorAccompanyPager extends LiveBasePager implements View.OnClickListener {

    /**
     * Looked up in the host layout through LiveViewAction in initView rather than inflated here,
     * so each can be null when that layout lacks the id.
     */
    private TextView mVideoInterTab;
    private TextView mChatInfoTab;
    private FrameLayout mVideoInterContainer;
    private RelativeLayout mRlMessageTop;
    private LinearLayout mLlTabContainer;

    private EditText etMessageContent;

    /**
     * Parsed from LiveGetInfo in the constructor and left at 0 if the student id is not a plain
     * long.
     */
    private long myStuId = 0L; //我自己

    /**
     * Changed only through setVideoInteractOpen and setAudioInteractOpen. They choose the open or
     * close branch in updateVideoState and updateAudioState, back the outside switches given to
     * each student view, and change the popup text and timing.
     */
    private boolean mVideoInteractOpen;
    private boolean mAudioInteractOpen;

    /** 学生view信息 */
    private TutorAccompanyStudentView myStudentView;

    /**
     * Keys are student ids as decimal strings; String.valueOf(uid) and uid + "" give the same key.
     * A value is null when the roster has more students than the grid has student views.
     * updateData clears and refills the map.
     */
    private final HashMap<String, TutorAccompanyStudentView> itemMap = new HashMap<>();
    /** 权限申请弹窗 */
    private PermissionPopupWindow permissionPopupWindow;
    /**
     * Per-student action popup. A new one is built on each tap that passes the checks, and the
     * previous one is dismissed first.
     */
    private TutorAccompanyPopupWindow popupWindow;


    private SoundPoolHelper soundPoolHelper;

    /**
     * All view work that can come from RTC or network callbacks is posted here so it runs on the
     * UI thread.
     */
    protected Handler mainHandler = LiveMainHandler.getMainHandler();

    //隐藏权限弹窗
    private final Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };
    private VideoRateBll videoRateBll;
    /**
     * Registered on VideoRateBll from the constructor's posted runnable and again by onModeChange.
     * Each registration removes the listener first, so it is never added twice.
     */
    private VideoRateBll.OnModeChangeListener onFluentModeListener = new VideoRateBll.OnModeChangeListener() {
        @Override
        public void onModeChange(int oldMode, int mode, String key) {
            // An unchanged mode does nothing. Any real change rebinds the roster, so remote video
            // muting follows the new smooth-mode flag.
            if (oldMode == mode){
                return;
            }
            updateData(mGroupsInfo);
            // Changes tagged "init", as deviceDetection sends them, rebind the roster but show no
            // toast.
            if ("init".equals(key)) {
                return;
            }
            // Leaving mode 2 on a device with less RAM than FLUENT_BASIS_RAM shows a toast warning
            // that video may stutter.
            if (mode != 2) {
                if (DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                    BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
                }
            }
        }
    };

    private final TutorAccompanyBll mTutorAccompanyBll;
    private final LogToFile mLogToFile;
    private final LiveGetInfo mGetInfo;
    private final LiveViewAction mLiveViewAction;
    /**
     * Last roster given to updateData. The fluent listener and onCheckPermission reuse it, and its
     * getAllIds gives the recipients of state broadcasts.
     */
    protected GroupHonorGroups3v3 mGroupsInfo;
    /**
     * Set only while the link-mic view is shown. showLinkMicPager creates it and hideLinkMicPager
     * sets it back to null.
     */
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;
    private LiveAndBackDebug liveAndBackDebug;
    //视频开关
    private final TutorAccompanyStudentView.IOutsideVideoSwitch outsideVideoSwitch = new TutorAccompanyStudentView.IOutsideVideoSwitch() {
        @Override
        public boolean videoDisable() {
            return !mVideoInteractOpen;
        }
    };
    //音频开关
    private final TutorAccompanyStudentView.IOutsideAudioSwitch outsideAudioSwitch = new TutorAccompanyStudentView.IOutsideAudioSwitch() {
        // Audio counterpart of outsideVideoSwitch, driven by mAudioInteractOpen.
        @Override
        public boolean audioDisable() {
            return !mAudioInteractOpen;
        }
    };

    /**
     * The order matters. initView must run before selectVideoTab and updateData, because both use
     * the views it finds, and updateTeam walks the children of mView.
     */
    public TutorAccompanyPager(TutorAccompanyBll tutorAccompanyBll, Context context, LogToFile logToFile, GroupHonorGroups3v3 groups3V3, LiveGetInfo liveGetInfo, LiveViewAction liveViewAction) {
        super(context, false);
        mTutorAccompanyBll = tutorAccompanyBll;
        this.mLogToFile = logToFile;
        this.mGetInfo = liveGetInfo;
        this.mLiveViewAction = liveViewAction;
        mGroupsInfo = groups3V3;
        this.mView = initView();

        selectVideoTab();

        // myStuId is still at its default of 0 during this first pass, because it is parsed below.
        updateData(groups3V3);

        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        // A stuId that fails to parse leaves myStuId at 0, which reportAudioVolumeOfSpeaker also
        // treats as the local speaker.
        try {
            myStuId = Long.parseLong(liveGetInfo.getStuId());
        } catch (Exception e) {
        }
        // Starts the runtime permission request. Its callback may switch to smooth mode and show
        // the first-entry permission tip.
        onPermissionInit();
        //设置回调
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
    }

    /**
     * 功能描述：初始化Pager的View，但是不建议做数据初始化，界面参数获取以及事件监听
     */
    @Override
    public View initView() {
        // Only the video area content is inflated. Everything else comes from the surrounding
        // layout that LiveViewAction already shows.
        mVideoInterTab = mLiveViewAction.findViewById(R.id.tutor_accompany_video_tab);
        mChatInfoTab = mLiveViewAction.findViewById(R.id.tutor_accompany_chat_tab);
        mVideoInterContainer = mLiveViewAction.findViewById(R.id.fl_video_area_container);
        mRlMessageTop = mLiveViewAction.findViewById(R.id.rl_livevideo_message_top);
        mLlTabContainer = mLiveViewAction.findViewById(R.id.ll_tab_container);

        if (mVideoInterTab != null) {
            mVideoInterTab.setOnClickListener(this);
        }
        if (mChatInfoTab != null) {
            mChatInfoTab.setOnClickListener(this);
        }

        etMessageContent = mLiveViewAction.findViewById(R.id.et_livevideo_message_content);

        View view = mLiveViewAction.inflateView(R.layout.pager_tutor_accompany_video_inter);
        if (mVideoInterContainer != null) {
            mLogToFile.d("TutorAccompanyPager->添加学生view " + view.toString());
            // Added with width and height -1, which is MATCH_PARENT for both, so the grid fills
            // the container.
            mVideoInterContainer.addView(view, -1, -1);
        }
        // The local student's view is found inside the inflated layout. Permission tips anchor to
        // it unless the link-mic view is showing.
        myStudentView = view.findViewById(R.id.tutor_accompany_student_me);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 权限管理初始化
     */
    public void onPermissionInit() {
        // Permission state is read before the request so the callback can tell whether the user
        // granted anything during it. Only a change runs onCheckPermission to resync, and a camera
        // or mic that is still missing shows the first-entry tip.
        final boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        final boolean hasMicBefore = XesPermission.checkPermissionHave(mContext, 202);
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isGet) {
                // The device check runs once the permission flow finishes, whatever its result.
                deviceDetection();
                final boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
                final boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
                if (hasCameraBefore != hasCamera || hasMicBefore != hasMic) {
                    onCheckPermission();
                }

                if (!hasCamera || !hasMic) {
                    checkPermissionTips(true, false);
                }
            }
        });
    }

    /**
     * On SDK below 23 or RAM under FLUENT_BASIS_RAM it sets smooth mode on LiveGetInfo and
     * switches VideoRateBll to mode 2 tagged "init", so the fluent listener rebinds without a
     * toast. It then shows the device dialog.
     */
    private void deviceDetection() {
        //系统版本过低或内存不足时切换到流畅模式
        if (DeviceUtils.getSDKVersion() < 23 || DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
            if (mGetInfo != null) {
                mGetInfo.setSmoothMode(true);
            }
            VideoRateBll.changeMode(mContext, 2, "init");
            BusinessWidgetUtil.showDeviceDetectionDialog(mContext, ((Activity) mContext));
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        // The video tab re-checks the permission tip before showing the video area. The chat tab
        // hides the area and the tip.
        if (view == mVideoInterTab) {
            checkPermissionTips(false, false);
            selectVideoTab();
        } else if (view == mChatInfoTab) {
            selectChatTab();
        }
        // Reported to the Sensors Data SDK for every click, including clicks on neither tab.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Applies smooth mode to remote video first, then binds the students of both the own group and
     * the rival group to their RTC status. It then rebuilds itemMap from selfList followed by
     * rivalList, so position i in the combined list takes the i-th student view child.
     */
    public void updateData(GroupHonorGroups3v3 groups) {
        mLogToFile.d("TutorAccompanyPager -> updateData : " + groups);
        // A null roster changes nothing, not even the smooth-mode muting.
        if (groups == null) {
            return;
        }

        //流畅模式下禁止所有视频
        if (mGetInfo != null && RTCControler.getInstance(mContext).getRTCEngine() != null) {
            if (mGetInfo.isSmoothMode()) {
                //流畅模式禁视频
                RTCControler.getInstance(mContext).getRTCEngine().muteAllRemoteVideo(true);
            } else {
                //标准模式放开视频
                RTCControler.getInstance(mContext).getRTCEngine().muteAllRemoteVideo(false);
            }
        }

        mGroupsInfo = groups;

        GroupHonorInfo3v3 group = groups.getSelfGroup();
        if (group != null) {
            bindStudentsInfo(group.getList());
        }

        GroupHonorInfo3v3 rivals = groups.getRival();
        if (rivals != null) {
            bindStudentsInfo(rivals.getList());
        }

        if (groups != null) {
            List<GroupHonorStudent> self = groups.getSelfList();
            List<GroupHonorStudent> selfRivals = groups.getRivalList();

            // Cleared before updateTeam refills it, so ids that are missing from the new roster
            // lose their view mapping.
            itemMap.clear();

            List<GroupHonorStudent> list = new ArrayList<>();
            // Both lists must be non-null, since addAll throws NullPointerException on a null
            // argument.
            list.addAll(self);
            list.addAll(selfRivals);
            updateTeam(list);
        }
    }

    /**
     * 用户进房后，用户状态更新
     *
     * @param uid
     */
    public void updateStudentUI(final long uid) {
        // Posted so the redraw runs on the UI thread. An id without a mapped view is only logged.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView tutorAccompanyStudentView = itemMap.get(String.valueOf(uid));
                mLogToFile.d("TutorAccompanyPager -> updateStudentUI : " + (tutorAccompanyStudentView != null ? tutorAccompanyStudentView.getUserRTCStatus() : "tutorAccompanyStudentView is null"));
                if (tutorAccompanyStudentView != null) {
                    tutorAccompanyStudentView.invalidate();
                }
            }
        });
    }

    /**
     * 说话音量回调
     * @param speakerId
     * @param level
     */
    public void reportAudioVolumeOfSpeaker(long speakerId, int level) {
        TutorAccompanyStudentView infoStudentView = null;
        // Speaker id 0 and the own id both map to the local view. For example, speakerId 0 with
        // myStuId 123 reads the itemMap key "123".
        if (speakerId == 0 || speakerId == myStuId) {
            infoStudentView = itemMap.get(String.valueOf(myStuId));
        } else {
            infoStudentView = itemMap.get(String.valueOf(speakerId));
        }
        if (infoStudentView != null) {
            infoStudentView.reportAudioVolumeOfSpeaker(level);
        }
    }

    /**
     * 音频状态变化
     *
     * @param uid
     */
    public void updateAudioState(final long uid) {
        //过滤主讲老师
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) return;

        // The main teacher is filtered out above, so mGetInfo must be non-null. The open or close
        // choice comes from mAudioInteractOpen, not from this user's own state, and the redraw is
        // posted to the main thread afterwards.
        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, uid);
        if (mAudioInteractOpen) {
            //老师发送音频开启指令
            StudentTutorialLog.sno100_2(liveAndBackDebug, "start");
            openAudio(uid, userRTCStatus);
        } else {
            StudentTutorialLog.sno100_2(liveAndBackDebug, "end");
            closeAudio(uid, userRTCStatus);
        }

        mLogToFile.d("TutorAccompanyPager -> updateAudioState : " + userRTCStatus);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView item = itemMap.get(uid + "");
                if (item != null) item.invalidate();
            }
        });
    }

    /**
     * Both branches disable audio in the shared status. The local user mutes their own stream; any
     * other user is muted as a remote stream through the bll, using the updated status.
     */
    private void closeAudio(long uid, UserRTCStatus userRTCStatus) {
        //老师关闭我的音频
        if (isMe(uid)) {
            //关闭
            userRTCStatus.setEnableAudio(false);
            mTutorAccompanyBll.muteSelfAudio(true);
        } else {
            userRTCStatus.setEnableAudio(false);
            mTutorAccompanyBll.muteRemoteAudio(uid, userRTCStatus);
        }
    }

    /**
     * For the local user, the stored user audio state decides: 0 keeps the mic muted and any other
     * value unmutes it. A remote student is heard only if their audio state and teacher mute field
     * are both non-zero, they are not on link mic, and neither is the local user.
     */
    private void openAudio(long uid, UserRTCStatus userRTCStatus) {
        if (isMe(uid)) {
            if (userRTCStatus.getUserAudioState() == 0) {
                //关闭
                userRTCStatus.setEnableAudio(false);
            } else {
                //打开
                userRTCStatus.setEnableAudio(true);
            }
            mTutorAccompanyBll.muteSelfAudio(!userRTCStatus.isEnableAudio());
        } else {
            // For example, a remote student with teacherMuteAudio 0 stays muted even while audio
            // interaction is open.
            if (userRTCStatus.getUserAudioState() != 0
                    && userRTCStatus.getTeacherMuteAudio() != 0
                    && !userRTCStatus.isLinkMic()
                    && !isMeLinkMic()) {
                userRTCStatus.setEnableAudio(true);
            } else {
                userRTCStatus.setEnableAudio(false);
            }
            mTutorAccompanyBll.muteRemoteAudio(uid, userRTCStatus);
        }
    }

    /**
     * 视频状态变化
     *
     * @param uid
     */
    public void updateVideoState(final long uid) {
        //过滤主讲老师
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) return;
        // With the main teacher filtered out, mVideoInteractOpen picks the open or close branch.
        // The posted step attaches the RTC engine's cached SurfaceView for this uid to its view,
        // and skips the redraw if no surface is cached yet.
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(uid);
        if (mVideoInteractOpen) {
            //老师发送视频开启指令
            StudentTutorialLog.sno100_1(liveAndBackDebug, "start");
            openVideo(uid, userRTCStatus);
        } else {
            StudentTutorialLog.sno100_1(liveAndBackDebug, "end");
            closeVideo(uid, userRTCStatus);
        }
        mLogToFile.d("TutorAccompanyPager -> updateVideoState : " + userRTCStatus);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView item = itemMap.get(uid + "");
                mLogtf.d("TutorAccompanyPager updateVideoState:uid=" + uid + "," + "item=" + (item == null));
                if (item != null) {
                    // rtc createRendererView
                    SurfaceView cachedSurfaceView = RTCControler.getInstance(mContext).getCachedSurfaceView(uid);
                    if (cachedSurfaceView != null) {
                        item.setVideoView(cachedSurfaceView);
                        item.invalidate();
                    }
                }
            }
        });
    }

    private void closeVideo(long uid, UserRTCStatus userRTCStatus) {
        // Here the local user is recognised by the status's student info, not by isMe(uid); both
        // read the same field.
        if (userRTCStatus.getStudentInfo() != null && userRTCStatus.getStudentInfo().isMe()) {
            //老师关闭我的视频
            if (userRTCStatus.getUserVideoState() == 0) {
                //关闭
                userRTCStatus.setEnableVideo(false);
                mTutorAccompanyBll.muteSelfVideo(true);
            } else {
                //打开
                userRTCStatus.setEnableVideo(true);
                if (!
                        (mTutorAccompanyBll.isTutorialPush())) {
                    mTutorAccompanyBll.muteSelfVideo(true);
                }else {
                    mTutorAccompanyBll.muteSelfVideo(false);
                }
            }
        } else {
            // Remote students are disabled and muted when video interaction closes.
            userRTCStatus.setEnableVideo(false);
            mTutorAccompanyBll.muteRemoteVideo(uid, userRTCStatus);
        }
    }

    /**
     * The local camera follows the stored user video state, as openAudio does for the mic. A
     * remote student's video is pulled only if their state is non-zero, the teacher has not muted
     * it, and smooth mode is off.
     */
    private void openVideo(long uid, UserRTCStatus userRTCStatus) {
        if (isMe(uid)) {
            //老师开启我的视频
            if (userRTCStatus.getUserVideoState() == 0) {
                //关闭
                userRTCStatus.setEnableVideo(false);
            } else {
                //打开
                userRTCStatus.setEnableVideo(true);
            }
            mTutorAccompanyBll.muteSelfVideo(!userRTCStatus.isEnableVideo());
        } else {
            //老师开启我的同学视频
            if (userRTCStatus.getUserVideoState() != 0 && !userRTCStatus.isTeacherMuteVideo() && !mGetInfo.isSmoothMode()) {
                //流畅模式下不拉同学的视频
                userRTCStatus.setEnableVideo(true);
            } else {
                userRTCStatus.setEnableVideo(false);
            }
            mTutorAccompanyBll.muteRemoteVideo(uid, userRTCStatus);
        }
    }

    /**
     * Looks up the view by uid but the surface by myStuId. updateTeam calls this only for the
     * local student, where both ids match.
     */
    public void preview(long uid) {
        mLogtf.d("TutorAccompanyPager start preview");
        TutorAccompanyStudentView item = itemMap.get(uid + "");
        // rtc createRendererView
        SurfaceView cachedSurfaceView = RTCControler.getInstance(mContext).getCachedSurfaceView(myStuId);
        if (cachedSurfaceView != null && item != null) {
            item.setVideoView(cachedSurfaceView);
        } else {
            mLogtf.d("TutorAccompanyPager rtc createRendererView fail");
        }
        // The bll receives the surface even when it is null or no view was found, so preview
        // starting does not depend on the view binding.
        mTutorAccompanyBll.startPreView(cachedSurfaceView);
    }

    /**
     * 恢复到前台后，刷新自己的音视频状态与权限
     */
    @Override
    public void onResume() {
        // Only in accompany status: reapplies own video and audio from the interaction flags and
        // re-checks permissions, which may have changed in the background.
        super.onResume();
        mLogToFile.d("TutorAccompanyPager -> onResume");
        //刷新界面
        if (mGetInfo.getLiveStatus().isAccompany()) {
            updateVideoState(myStuId);
            updateAudioState(myStuId);
            onCheckPermission();
        }
    }

    @Override
    public void onPause() {
        // In accompany status, own camera and mic are muted while paused. onResume restores them
        // from the stored state.
        super.onPause();

        //暂停时关闭自己的音视频
        if (mGetInfo.getLiveStatus().isAccompany()) {
            mTutorAccompanyBll.muteSelfVideo(true);
            mTutorAccompanyBll.muteSelfAudio(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogToFile.d("TutorAccompanyPager -> onDestroy");
        // Every mapped student view is destroyed, then the shared RTCControler instance is torn
        // down.
        for (Map.Entry<String, TutorAccompanyStudentView> studentViewEntry : itemMap.entrySet()) {
            final TutorAccompanyStudentView tutorAccompanyStudentView = studentViewEntry.getValue();
            if (tutorAccompanyStudentView != null) {
                tutorAccompanyStudentView.destroy();
            }
        }
        RTCControler.getInstance(mContext).destroy();
        // Unregisters the fluent listener and removes both pending runnables, so no tip timer or
        // batch sync runs after destruction.
        if (videoRateBll != null) {
            videoRateBll.removeModeChangeListener(onFluentModeListener);
        }
        mainHandler.removeCallbacks(hidePermissionDelay);
        mainHandler.removeCallbacks(syncRunnable);
    }

    /**
     * 将用户的基础信息对应的绑定在RTC状态中以方便处理
     *
     * @param students
     */
    private void bindStudentsInfo(List<GroupHonorStudent> students) {
        // Attaches each student's roster entry to the RTC status for their id. The list must be
        // non-null.
        for (GroupHonorStudent student : students) {
            UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, student.getStuId());
            userRTCStatus.setGroupHonorStudent(student);
        }
    }

    /**
     * Moves the selected colours and background to the video tab and shows the video container.
     * Both tab views must exist here.
     */
    private void selectVideoTab() {
        mChatInfoTab.setTextColor(mContext.getColor(R.color.COLOR_999999));
        mChatInfoTab.setBackgroundColor(mContext.getColor(android.R.color.transparent));

        mVideoInterTab.setTextColor(mContext.getColor(R.color.COLOR_333333));
        mVideoInterTab.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);

        mLogToFile.d("TutorAccompanyPager -> selectVideoTab");
        mVideoInterContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of selectVideoTab. Hiding the video area also force-dismisses the permission tip,
     * whose anchor is inside it.
     */
    private void selectChatTab() {
        mVideoInterTab.setTextColor(mContext.getColor(R.color.COLOR_999999));
        mVideoInterTab.setBackgroundColor(mContext.getColor(android.R.color.transparent));

        mChatInfoTab.setTextColor(mContext.getColor(R.color.COLOR_333333));
        mChatInfoTab.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);

        mLogToFile.d("TutorAccompanyPager -> selectChatTab");
        mVideoInterContainer.setVisibility(View.GONE);
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
     }


    /**
     * 检查权限弹窗，没权限会弹窗，有权限会消失
     *
     * @param isFirstEnter 是否是第一次进入
     * @param isClick      是否点击
     */
    public void checkPermissionTips(final boolean isFirstEnter, final boolean isClick) {
        // Open popups are dismissed first through a posted runnable.
        closePopupWindow();

        boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        mLogToFile.d("TutorAccompanyPager -> checkPermissionTips ：" + hasCamera + " , " + hasMic);
        // With both permissions granted, the tip is only dismissed and no hide timer is posted.
        if (hasCamera && hasMic) {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
            return;
        }

        // A tap while the tip is showing hides it again.
        if (permissionPopupWindow != null && permissionPopupWindow.isShowing() && isClick) {
            permissionPopupWindow.forceDismiss();
            return;
        }
        if (permissionPopupWindow == null) {
            permissionPopupWindow = new PermissionPopupWindow(mContext);
        }
        final View finalView;
        // The anchor is the link-mic view's root while the local user is on link mic, and the
        // local student view otherwise.
        if (isMeLinkMic()) {
            finalView = mGroup1v6RollSpeechPager.getRootView();
        } else {
            finalView = myStudentView;
        }
        // Posted to the anchor so its window location and width are read after layout.
        finalView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                finalView.getLocationInWindow(location);
                String content = getPermissionContent("", isFirstEnter, isClick, hasCamera, hasMic);
                // Empty text means this state shows no tip. The hide timer below is still posted.
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                permissionPopupWindow.initData(content);
                // Centres the popup over the anchor and puts its bottom at the anchor's top. For
                // example, an anchor at x 400 with width 200 and a popup 300 wide gives x = 400 -
                // (150 - 100) = 350.
                int x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth() / 2);
                int y = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        permissionCheck();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        });
        mainHandler.removeCallbacks(hidePermissionDelay);

        int delayTime;
        // A tip shown without a tap, with no link mic and no interaction open, hides after 5
        // seconds. Taps or active interaction keep it for 10 seconds.
        if (!isClick && !isMeLinkMic() && !mVideoInteractOpen && !mAudioInteractOpen) {
            delayTime = 5000;
        } else {
            delayTime = 10000;
        }
        mainHandler.postDelayed(hidePermissionDelay, delayTime);
    }

    /**
     * Returns the device name for the tip, or the passed content to mean no tip. On a first entry
     * with no interaction, or on a tap, a granted camera gives no tip. Otherwise, when both are
     * missing, both are named only while audio interaction is open. A missing mic alone is named
     * only while audio is open; otherwise there is no tip. All remaining cases name the camera.
     * For example, a first entry with no interaction, the camera granted and the mic missing
     * returns the content, so nothing shows.
     */
    private String getPermissionContent(String content, boolean isFirstEnter, boolean isClick, boolean hasCamera, boolean hasMic) {
        if ((isFirstEnter && !mVideoInteractOpen && !mAudioInteractOpen) || isClick) {
            if (hasCamera) {
                return content;
            }
        } else if (!hasCamera && !hasMic) {
            if (mAudioInteractOpen) {
                return "摄像头、麦克风";
            }
        } else if (!hasMic) {
            if (mAudioInteractOpen) {
                return "麦克风";
            }
            return content;
        }
        return "摄像头";
    }

    /**
     * 授权弹窗点击检测
     */
    private void permissionCheck() {
        // Runs from a click on the tip. It asks for permissions again, dismisses the tip once both
        // are held, and resyncs only if something changed during the request.
        if (mContext == null) {
            return;
        }
        final boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        final boolean hasMicBefore = XesPermission.checkPermissionHave(mContext, 202);
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean isGet) {
                boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
                boolean hasAudio = XesPermission.checkPermissionHave(mContext, 202);
                if (hasCamera && hasAudio && permissionPopupWindow != null) {
                    permissionPopupWindow.forceDismiss();
                }
                if (hasCameraBefore != hasCamera || hasMicBefore != hasAudio) {
                    onCheckPermission();
                }
            }
        });
    }

    /**
     * Compares the system permissions with the ones stored on the local UserRTCStatus, saves the
     * new values, and broadcasts own state to the room only when they differ. It then rebinds the
     * roster, lets the bll reapply local audio, and refreshes the link-mic view if the local user
     * is on it.
     */
    public void onCheckPermission() {
        final boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        final boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logVideoPermission(liveAndBackDebug, hasCamera);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, hasMic);
        mLogtf.d("TutorAccompanyPager onCheckPermission:camera=" + hasCamera + ",audio=" + hasMic);
        boolean cameraCha, micCha;
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        cameraCha = userRTCStatus.hasCamera() != hasCamera;
        micCha = userRTCStatus.hasMic() != hasMic;

        // Saved each time, so repeated calls with unchanged permissions send nothing.
        userRTCStatus.setHasCamera(hasCamera);
        userRTCStatus.setHasMic(hasMic);

        if (cameraCha || micCha) {
            //权限有变化，同步给房间内的人
            syncGroupRtcState();

        }
        if (permissionPopupWindow != null) {
            if (hasCamera && hasMic) {
                permissionPopupWindow.forceDismiss();
            }
        }

        // updateData returns early if no roster has been set yet.
        updateData(mGroupsInfo);
        mTutorAccompanyBll.permissionUpdateLocalAudio();

        if (isMeLinkMic()) {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.updateRollSpeechView();
            }
        }
    }

    /**
     * 更新学生列表
     *
     * @param list
     */
    private void updateTeam(List<GroupHonorStudent> list) {
        // Pairs roster entries with the TutorAccompanyStudentView children of mView by position
        // and skips other child types. Extra students get a null map entry and no view setup;
        // extra views stay unbound.
        mLogtf.d("TutorAccompanyPager updateTeam: size-" + list.size());
        //获取数据及填充
        ViewGroup viewGroup = (ViewGroup) mView;
        int childCount = viewGroup.getChildCount();
        List<TutorAccompanyStudentView> studentViewList = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof TutorAccompanyStudentView) {
                studentViewList.add((TutorAccompanyStudentView) childAt);
            }
        }

        for (int i = 0, size = list.size(); i < size; i++) {
            GroupHonorStudent student = list.get(i);
            UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(student.getStuId());
            userRTCStatus.setGroupHonorStudent(student);

            TutorAccompanyStudentView item = null;
            if (i < studentViewList.size()) {
                item = studentViewList.get(i);
            }
            // For a duplicate student id, the first view mapped is kept.
            if (!itemMap.containsKey(String.valueOf(student.getStuId()))) {
                itemMap.put(student.getStuId() + "", item);
            }
            if (item != null) {
                item.setGetInfo(mGetInfo);
                item.setRecoveryLasState(true);
                item.setOnUserClickListener(onUserClickListener);
                item.setOutsideAudioSwitch(outsideAudioSwitch);
                item.setOutsideVideoSwitch(outsideVideoSwitch);
                item.setUserStatus(userRTCStatus);
                item.setEnableMute(true);
            }
            // On long ids a difference under 0.0001 only holds when the ids are equal, so this
            // matches the local student.
            if (Math.abs(student.getStuId() - myStuId) < 0.0001) {
                //用户是自己，自己的不用刷新视频画面了，只开启预览。
                mTutorAccompanyBll.updateSelfAudioVideoState();
                preview(student.getStuId());
            } else {
                updateVideoState(student.getStuId());
                updateAudioState(student.getStuId());
            }
        }
    }

    //房间同步自己的麦克风与视频权限状态
    private void syncGroupRtcState() {
        if (mGroupsInfo != null) {
            long[] allIds = mGroupsInfo.getAllIds();
            sendMicState(1, 0, allIds);
            sendMicState(2, 0, allIds);
        }
    }


    /**
     * 模式变化
     *
     * @param oldMode  前模式
     * @param mode     后模式
     * @param lication 消息来源
     */
    public void onModeChange(String oldMode, String mode, boolean lication) {
        // Entering "in-class" detaches the fluent listener. Any other mode attaches it again,
        // removing it first, but only while in accompany status.
        if ("in-class".equals(mode)) {
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
            }
        } else {
            if (mGetInfo.getLiveStatus().isAccompany()){
                if (videoRateBll != null) {
                    videoRateBll.removeModeChangeListener(onFluentModeListener);
                    videoRateBll.addModeChangeListener(onFluentModeListener);
                }
            }
        }
    }

    /**
     * Type 1 handles the camera and any other value the mic. It updates the local status (0 muted,
     * 1 on), broadcasts through userVideoActionListener and drives the bll. Camera changes also
     * report an audit status.
     */
    public void muteSelf(final int type, boolean mute) {
        //记录静音提示状态
        String keyMuteTipsKey = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mGetInfo.getId(), type);
        // Key format example: myStuId 123, live id "456" and type 1 give
        // "mute_tips_key__123_456_1". The prefix already ends with an underscore.
        ShareDataManager.getInstance().put(keyMuteTipsKey, false, 1);


        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        if (type == 1) {
            //埋点
            StudentTutorialLog.sno101_2(liveAndBackDebug, mute);

            //开启or关闭视频
            userRTCStatus.setEnableVideo(!mute);
            int userVideoState = mute ? 0 : 1;
            userRTCStatus.setUserVideoState(userVideoState);
            if (userVideoActionListener != null) {
                userVideoActionListener.onMuteVideo(userRTCStatus, !userRTCStatus.isEnableVideo());
            }
            if (mTutorAccompanyBll != null) {
                mTutorAccompanyBll.enableSelfVideo(!mute);
                mTutorAccompanyBll.muteSelfVideo(mute);
            }
            isAuditMuteVideo(mute);
        } else {
            //埋点
            StudentTutorialLog.sno101_3(liveAndBackDebug, mute);

            //开启or关闭音频
            userRTCStatus.setEnableAudio(!mute);
            int userAudioState = mute ? 0 : 1;
            userRTCStatus.setUserAudioState(userAudioState);
            if (userVideoActionListener != null) {
                userVideoActionListener.onMuteAudio(userRTCStatus, !userRTCStatus.isEnableAudio());
            }
            if (mTutorAccompanyBll != null) {
                mTutorAccompanyBll.enableSelfAudio(!mute);
                mTutorAccompanyBll.muteSelfAudio(mute);
            }
        }
        // While the local user is on link mic and that view exists, it is refreshed instead of the
        // local student view.
        if (isMeLinkMic()) {
            if (mGroup1v6RollSpeechPager != null) {
                mGroup1v6RollSpeechPager.updateRollSpeechView();
                return;
            }
        }
        myStudentView.invalidate();
    }

    /**
     * Passes straight to the bll peer message. Type follows muteSelf, 1 for camera and 2 for mic,
     * and uid is the list of recipients.
     */
    public void sendMicState(int type, int teacherMute, long... uid) {
        mTutorAccompanyBll.sendPeerMessage(type, teacherMute, uid);
    }

    /**
     * Same as sendMicState with an extra on flag. It is used when members join.
     */
    public void syncMicState(int type, int teacherMute, boolean on, long... uid) {
        mTutorAccompanyBll.syncPeerMessage(type, teacherMute, on, uid);
    }


    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            // The collected ids are sent below in arrays of at most ten.
            List<Long> ids = new ArrayList<>(uidArrayList);
            // Taking a snapshot, clearing the queue and turning collection off means later joins
            // are no longer batched; remoteUserJoin syncs each of them one by one.
            uidArrayList.clear();
            isCollectData = false;
            int start = 0;
            do {
                // Each batch is the remaining count capped at 10. For example, 23 ids send batches
                // of 10, 10 and 3. With no ids the do-while still runs once with an empty array.
                long[] uids = new long[Math.min(10, ids.size() - start)];
                for (int i = 0; i < uids.length; i++) {
                    uids[i] = ids.get(start + i);
                }
                syncMicState(1, 0, true, uids);
                syncMicState(2, 0, true, uids);
                start += 10;
            } while (start < ids.size());
        }
    };

    /**
     * True until syncRunnable first runs. While it is true and packaging is on, remote joins are
     * queued instead of synced one by one.
     */
    private boolean isCollectData = true;

    /**
     * Ids waiting for the batch sync. remoteUserJoin filters out duplicates before adding.
     */
    private List<Long> uidArrayList = new ArrayList<>();

    /**
     * With packaging on, the local join schedules the batch sync after a random delay and cancels
     * any earlier pending run. With packaging off, this does nothing.
     */
    public void localUserJoindWithUid(long uid) {
        if (!isPackageSendIRC()) {
            return;
        }
        int delayTime = getDelayTime();
        mainHandler.removeCallbacks(syncRunnable);
        mainHandler.postDelayed(syncRunnable, delayTime);
    }

    public void remoteUserJoin(final long uid) {
        // Only queued while collection is open and packaging is on.
        if (!uidArrayList.contains(uid) && isCollectData && isPackageSendIRC()) {
            uidArrayList.add(uid);
        }
        TutorAccompanyStudentView infoViewByUid = getInfoViewByUid(uid);
        int delayTime = getDelayTime();
        // In every other case, own state is synced to this one user after the random delay.
        if (!isCollectData || !isPackageSendIRC()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncMicState(1, 0, true, uid);
                    syncMicState(2, 0, true, uid);
                }
            }, delayTime);
        }
        // A mapped view gets its state recomputed at once. An unknown id triggers a roster refresh
        // instead.
        if (infoViewByUid != null) {
            updateVideoState(uid);
            updateAudioState(uid);
        } else {
            //刷新一下花名册
            MainClassAction mainClassActionBll = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            mainClassActionBll.refreshGroupHonor(new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Re-reads itemMap after the refresh, so it only redraws if updateData has
                    // mapped the uid by then.
                    final TutorAccompanyStudentView infoViewByUid = getInfoViewByUid(uid);
                    if (infoViewByUid != null) {
                        //更新界面
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                infoViewByUid.invalidate();
                            }
                        });
                    }
                }
            }, false);
        }
    }

    /**
     * 根据服务器下发字段判断
     */
    private boolean isPackageSendIRC() {
        // Batching is on only when plugin 234 exists and its packageSendIRC property is the string
        // "1". A missing plugin or a failed lookup means off.
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(234);
        if (livePlugin != null) {
            try {
                return "1".equals(livePlugin.properties.get("packageSendIRC"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns a delay in milliseconds drawn uniformly from start to stop seconds, 5 to 10 by
     * default. A statusSyncDelayInterval array such as [2,8] gives 2000 up to under 8000 ms.
     * Missing slots read as 0 through optInt, and a malformed value keeps the defaults.
     */
    private int getDelayTime() {
        int startTime = 5;
        int stopTime = 10;
        LivePlugin livePluginByModuleId = mGetInfo.getLivePluginByModuleId(234);
        if (livePluginByModuleId != null && livePluginByModuleId.properties != null) {
            for (Map.Entry<String, String> entry : livePluginByModuleId.properties.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key.equals("statusSyncDelayInterval")) {
                    try {
                        JSONArray jsonArray = new JSONArray(value);
                        startTime = jsonArray.optInt(0);
                        stopTime = jsonArray.optInt(1);
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return (int) ((startTime + Math.random() * (stopTime - startTime)) * 1000);
    }

    /**
     * Returns null for unknown ids and for ids that were mapped without a view.
     */
    private TutorAccompanyStudentView getInfoViewByUid(long uid) {
        TutorAccompanyStudentView studentView = null;
        if (itemMap != null) {
            studentView = itemMap.get(String.valueOf(uid));
        }
        return studentView;
    }


    /**
     * The setters only store the flag. Nothing is re-evaluated until the next updateVideoState,
     * updateAudioState or popup tap.
     */
    public void setVideoInteractOpen(boolean videoInteractOpen) {
        this.mVideoInteractOpen = videoInteractOpen;
    }

    public void setAudioInteractOpen(boolean audioInteractOpen) {
        this.mAudioInteractOpen = audioInteractOpen;
    }


    /**
     * 关闭弹窗
     */
    public void closePopupWindow() {
        // The dismissal is posted, so it runs after the current main-thread work instead of during
        // this call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (permissionPopupWindow != null) {
                    permissionPopupWindow.forceDismiss();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Created on first request and reused after that.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    /**
     * Sends the local user's changes to the whole roster: mic changes whenever a roster exists,
     * camera changes only while video interaction is open. Changes to other students send nothing
     * here.
     */
    private final UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus user, boolean mute) {
            //通知麦克风状态变化
            if (mGroupsInfo != null) {
                long[] allIds = mGroupsInfo.getAllIds();
                if (user.getStudentInfo() != null && user.getStudentInfo().isMe()) {
                    sendMicState(2, 0, allIds);
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus user, boolean mute) {
            //通知摄像头状态变化
            if (mGroupsInfo != null && mVideoInteractOpen) {
                long[] allIds = mGroupsInfo.getAllIds();
                if (user.getStudentInfo() != null && user.getStudentInfo().isMe()) {
                    sendMicState(1, 0, allIds);
                }

            }
        }
    };

    //item 点击
    private final OnUserClickListener onUserClickListener = new OnUserClickListener() {
        @Override
        public void onUserClick(final UserRTCStatus userStatus, final AbsStudentView absStudentView) {
            // Each of the checks below leaves without a popup: a null status or info, robots,
            // users who have not joined, oneself while the permission tip shows, others on link
            // mic, and others while both interactions are off.
            if (userStatus == null) {
                return;
            }
            if (userStatus.getStudentInfo() == null || mGetInfo == null) {
                return;
            }
            if (userStatus.isRobot()) {
                return;
            }
            if (!userStatus.isJoined()) {
                return;
            }
            //权限弹窗显示的时候不显示item弹窗
            if (isShowPermissionPopupWindow(userStatus)) {
                return;
            }
            //别人在连麦时不弹框
            if (!userStatus.getStudentInfo().isMe() && userStatus.isLinkMic()) {
                return;
            }


            if (!userStatus.getStudentInfo().isMe() && !mVideoInteractOpen && !mAudioInteractOpen) {
                return;
            }
            // Tapping oneself without a camera while video interaction is off shows or hides the
            // permission tip instead.
            if (!userStatus.hasCamera() && !mVideoInteractOpen && userStatus.getStudentInfo().isMe()) {
                checkPermissionTips(false, true);
                return;
            }

            // Video counts as unavailable without a camera, for others in smooth mode, or when the
            // teacher muted it. Audio counts as unavailable without a mic, with audio interaction
            // off, or when the teacher muted it. Both are false while the local user is on link
            // mic. For example, another student with a camera, in smooth mode, with audio off:
            // both true, so no popup.
            final boolean closeVideo = !isMeLinkMic() && (!userStatus.hasCamera() || (!userStatus.getStudentInfo().isMe() && mGetInfo.isSmoothMode()) || userStatus.isTeacherMuteVideo());
            final boolean closeAudio = !isMeLinkMic() && ((!userStatus.hasMic() || !mAudioInteractOpen) || userStatus.isTeacherMuteAudio());
            if (closeVideo && closeAudio) {
                //相机与麦克风都禁用
                return;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            // A new popup built from the current flags, placed centred above the tapped view in
            // the same way as the permission tip.
            popupWindow = new TutorAccompanyPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, mGetInfo, userStatus, mVideoInteractOpen, mAudioInteractOpen);

            //屏幕位置设置
            int[] location = new int[2];
            absStudentView.getLocationInWindow(location);
            int x = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - absStudentView.getWidth() / 2);
            int y = location[1] - popupWindow.getContentView().getMeasuredHeight();
            // The popup decides which buttons are visible. If it hid both, it is never shown.
            if (popupWindow.getAudioButton().getVisibility() == View.GONE && popupWindow.getVideoButton().getVisibility() == View.GONE) {
                return;
            }
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
            popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
                @Override
                public void onMuteAudio(UserRTCStatus user, boolean mute) {
                    // Own changes go through muteSelf. For another student the new state comes
                    // from flipping their current enable flag, and it reaches the RTC engine only
                    // if they have a mic.
                    popupWindow.dismiss();

                    if (user.getStudentInfo() != null && user.getStudentInfo().isMe()) {
                        //开关自己的麦克风
                        muteSelf(2, mute);
                    } else {
                        //开关别人的麦克风
                        user.setEnableAudio(!user.isEnableAudio());
                        int userAudioState = user.isEnableAudio() ? 1 : 0;
                        user.setUserAudioState(userAudioState);
                        if (user.hasMic()) {
                            mTutorAccompanyBll.muteRemoteAudio(user.getStuId(), user);
                        }
                        absStudentView.invalidate();
                        // For another student this listener sends nothing, because it only acts on
                        // the local user.
                        if (userVideoActionListener != null) {
                            userVideoActionListener.onMuteAudio(user, !user.isEnableAudio());
                        }
                    }
                }

                @Override
                public void onMuteVideo(UserRTCStatus user, boolean mute) {
                    popupWindow.dismiss();

                    if (user.getStudentInfo() != null && user.getStudentInfo().isMe()) {
                        //开关自己的摄像头
                        muteSelf(1, mute);
                    } else {
                        //开关别人的视频
                        user.setEnableVideo(!user.isEnableVideo());
                        int userVideoState = user.isEnableVideo() ? 1 : 0;
                        user.setUserVideoState(userVideoState);
                        mTutorAccompanyBll.muteRemoteVideo(user.getStuId(), user);
                        absStudentView.invalidate();
                        if (userVideoActionListener != null) {
                            userVideoActionListener.onMuteVideo(user, !user.isEnableVideo());
                        }
                    }
                }
            });
        }
    };

    /**
     * Creates the link-mic view only once; later calls while it exists do nothing. Its top offset
     * is the measured height of the tab bar plus the message header. The tip is re-checked when
     * the slide-in animation ends, since its anchor moves to this view.
     */
    public void showLinkMicPager(UserRTCStatus userRTCStatus) {
        if (mGroup1v6RollSpeechPager == null) {
            int topHeight = mLlTabContainer.getMeasuredHeight() + mRlMessageTop.getMeasuredHeight();
            mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(mContext, mGetInfo,
                    userRTCStatus, mLogtf, mLiveViewAction, topHeight,
                    null,
                    Group1v6RollSpeechPager.RollType.VIDEO_LINK_MIC, mVideoInterContainer);
            mGroup1v6RollSpeechPager.setUserClick(onUserClickListener);
            mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    checkPermissionTips(false, false);
                }
            });
        }
    }

    public void hideLinkMicPager() {
        // On the main thread, hides and drops the link-mic view, moves the tip back to the local
        // student view, and reapplies own video and audio from the interaction flags. It does
        // nothing if no link-mic view exists.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGroup1v6RollSpeechPager != null) {
                    BigLiveToast.showToast("连麦已结束");
                    mGroup1v6RollSpeechPager.hideView();
                    mGroup1v6RollSpeechPager = null;
                    checkPermissionTips(false, false);

                    updateVideoState(myStuId);
                    updateAudioState(myStuId);
                }
            }
        });
    }

    /**
     * Reads link mic from the shared status of myStuId. When link mic is true, the student info
     * must already be bound to that status through bindStudentsInfo or updateTeam.
     */
    public boolean isMeLinkMic() {
        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, myStuId);
        if (userRTCStatus.isLinkMic() && userRTCStatus.getStudentInfo().isMe()) {
            return true;
        }
        return false;
    }

    /**
     * Decided by the roster entry bound to the status, not by comparing with myStuId. Ids with no
     * bound entry count as not the local user.
     */
    public boolean isMe(long uid) {
        UserRTCStatus userRTCStatus = RTCControler.getUserRTCStatus(mContext, uid);
        if (userRTCStatus.getStudentInfo() != null && userRTCStatus.getStudentInfo().isMe()) {
            return true;
        }
        return false;
    }

    /**
     * 权限弹窗是否显示
     */
    private boolean isShowPermissionPopupWindow(UserRTCStatus userStatus) {
        // Blocks taps only on one's own view, and only while the permission tip is showing.
        if (permissionPopupWindow != null && permissionPopupWindow.isShowing() && isMe(userStatus.getStuId())) {
            return true;
        }
        return false;
    }

    /**
     * 审核上下线
     *
     * @param isMuteVideo
     */
    private void isAuditMuteVideo(boolean isMuteVideo) {
        // Reports "cameraclosed" to AuditHelper when the camera is muted and "rtcready" when it is
        // turned on.
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, isMuteVideo ? "cameraclosed" : "rtcready");
    }
}
