/*
 * Drives the in-class 3v3 PK panel. It shows two rows of three StudentInfoView slots with team
 * icons, energy totals and win/draw/lose badges, plus a collapsed strip with a non-draggable
 * seekbar and the viewer's own gold and energy. Team data arrives as GroupHonorGroups3v3 through
 * the constructor or updateData and flows through bindData into the views and the stuId-keyed team
 * maps, which later energy and gold pushes use to find views. The expand flag is flipped by the
 * top-bar toggle button, the 15-second auto-collapse, or narrow/expand, and it decides the slide
 * animations, the monitor chip position, the message pager offset and which anchor views are
 * reported. As an RTC engine listener it marks students online or offline, mutes non-teacher
 * remote users while the action is idle, and tells joiners the viewer's own camera and mic state
 * after a random delay. Early joiners are batched when packaged sending is on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.malloc.AudioTrackHook;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.GroupClassMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.Live1v6PsMsgPager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.StudentInfoView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.MonitorRole;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.BaseMotivateAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.HookAudioTrack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.RtcAudioException;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCActionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.PopWindowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class Group3v3ClassPager extends LiveBasePager implements IMotivateAchievementAction,
        RTCEngine.IRtcEngineEventListener {
    /**
     * Current team snapshot, replaced by updateData. The energy update paths read team totals and
     * per-student energy from it, so it must be set before any of them run.
     */
    private GroupHonorGroups3v3 mGroupsInfo;
    private final LiveViewAction mLiveViewAction;
    private ImageView ivMyGroupIcon;
    private ImageView ivOtherGroupIcon;
    private TextView tvMyGroupPkStatus;
    private TextView tvOtherGroupPkStatus;
    private SmoothAddView tvMyGroupEnergy;
    private SmoothAddView tvOtherGroupEnergy;
    private StudentInfoView myStudentInfo;
    /**
     * The three my-team slots in layout order. initView appends to this list, and bindStudentsInfo
     * binds only when the list holds exactly three views.
     */
    private List<StudentInfoView> myGroup;
    /**
     * The three rival slots in layout order, filled by initView under the same exactly-three rule
     * as the my-team list.
     */
    private List<StudentInfoView> otherGroup;
    /**
     * Outer my-team container. Its translationX is animated on collapse, and its width sets the
     * monitor chip's expanded right margin and the message pager offset.
     */
    private View myGroupRoot;
    /**
     * Inner my-team layout. Its width is the distance the outer my-team container slides right
     * when the panel collapses.
     */
    private View myGroupRootInner;
    private View otherGroupRoot;
    /**
     * 决定是否显示“展开战队”、“收起战队”
     */
    private boolean expand = true;
    /**
     * 展开或者收起时，做了动画，如果msgPager显示了,需要偏移
     */
    private boolean msgPagerMoved = false;
    /**
     * 本次是否已显示过提示
     */
    private boolean tipsShown = false;

    private PopupWindow monitorCtrlWindow;
    private LiveAndBackDebug liveAndBackDebug;
    private Handler mainHandler;
    private Button toggleButton;
    private PopupWindow tipsWindow;
    private RelativeLayout monitorStatusView;
    private ImageView monitorStatusLogo;
    private TextView monitorStatusTv;
    //提示弹窗的内容。
    private View monitorDialogContent;
    private ImageView monitorDialogCameraIcon;
    private TextView monitorDialogMonitorTv;
    private ImageView monitorDialogMonitorIv;
    private Button monitorDialogCameraBtn;
    private TextView monitorDialogCameraTv;

    private TextView myContributeEnergyView;
    private AppCompatSeekBar simplePkSeekbar;
    private int goldNum = 0;
    /**
     * Maps a student id, written as a decimal string, to that student's slot in my team.
     * bindStudentsInfo clears and refills it on each rebind, and getInfoViewByUid reads it.
     */
    private HashMap<String, StudentInfoView> myTeamMap = new HashMap<>(3);
    /**
     * Same mapping as myTeamMap, but for the rival team. It is cleared and refilled under the same
     * rule.
     */
    private HashMap<String, StudentInfoView> otherTeamMap = new HashMap<>(3);

    //收缩状态下，pk数据显示的基本布局
    private View simpleRoot;
    //双方战队总能量值
    private SmoothAddView tvSimplePkOtherCount;
    private SmoothAddView tvSimplePkMyCount;
    //对手战队能量值
    private int otherGroupCount;
    //本方的能量值
    private int myGroupCount;

    /**
     * Set from the monitor listener, only for teacher or tutor roles. Together with the local
     * video state, it decides whether the chip shows the focus-on or focus-off look.
     */
    private boolean teacherOrTutorMonitor = false;
    protected BaseLiveMediaControllerTop controllerTop;

    private final LiveGetInfo mGetInfo;
    private LogToFile mLogtf;
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "group3v3/class/";
    private static final String TAG = "group3v3";
    /**
     * Gates the collapsed strip's slide animation in toggleAnimation and the collapsed-mode
     * anchors reported by getAnchorViews and getEnergyAnchorViews.
     */
    private boolean isEnergyShow;
    private SmoothAddView tvSimpleMyEnergy;
    private SmoothAddView tvSimpleMyGold;

    /**
     * The fields are assigned before recoverRTCStatus and initData run, because both read
     * mGroupsInfo, and initData also reads mGetInfo. Field initializers such as the listeners and
     * the uid list run right after super returns, so they already exist by then.
     */
    public Group3v3ClassPager(Context context, LogToFile logToFile, GroupHonorGroups3v3 groupsInfo,
                              LiveGetInfo getInfo,
                              LiveViewAction liveViewAction) {
        super(context);
        mLiveViewAction = liveViewAction;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mainHandler = LiveMainHandler.getMainHandler();
        mGetInfo = getInfo;
        mLogtf = logToFile;
        mGroupsInfo = groupsInfo;
        recoverRTCStatus(groupsInfo);
        initData();
    }

    /**
     * Restores the viewer's own audio and video control state from shared preferences into the RTC
     * status held for the viewer's student id. When nothing is stored, the default -1 is written.
     * refreshMonitorTipsUI shows -1 as camera-on, and the other checks treat any non-zero value as
     * on. Nothing happens without group info or self info.
     */
    private void recoverRTCStatus(GroupHonorGroups3v3 groupsInfo) {
        if (groupsInfo != null) {
            GroupHonorStudent student = groupsInfo.getSelfInfo();
            if (student != null) {
                UserRTCStatus status = RTCControler.getInstance(mContext).getUserRTCStatus(student.getStuId());
                status.setUserAudioState(ShareDataManager.getInstance().getInt
                        ("group3v3_rtc_local_ctrl_audio", -1, 1));
                status.setUserVideoState(ShareDataManager.getInstance().getInt(
                        "group3v3_rtc_local_ctrl_video", -1, 1));
            }
        }
    }

    @Override
    public View initView() {
        // Binds every view reference that the rest of the pager writes to. The team slots, the
        // simple strip and the monitor chip must exist before bindData or the monitor methods
        // touch them.
        View view = View.inflate(mContext, R.layout.page_group3v3_class, null);
        myGroupRoot = view.findViewById(R.id.ll_group3v3_my_group_layout);
        myGroupRootInner = view.findViewById(R.id.ll_group3v3_my_group_layout_inner);
        otherGroupRoot = view.findViewById(R.id.ll_group3v3_other_group_layout);
        ivMyGroupIcon = view.findViewById(R.id.iv_group3v3_my_group_icon);
        ivOtherGroupIcon = view.findViewById(R.id.iv_group3v3_other_group_icon);
        tvMyGroupPkStatus = view.findViewById(R.id.tv_group3v3_my_group_pk_status);
        tvOtherGroupPkStatus = view.findViewById(R.id.tv_group3v3_other_group_pk_status);
        tvMyGroupEnergy = view.findViewById(R.id.tv_group3v3_my_group_energy);
        tvOtherGroupEnergy = view.findViewById(R.id.tv_group3v3_other_group_energy);
        myStudentInfo = view.findViewById(R.id.fl_group3v3_my_group_student_1);

        monitorStatusView = view.findViewById(R.id.rl_camera_acknowledge);
        monitorStatusLogo = monitorStatusView.findViewById(R.id.group3v3_monitor_show_camera_logo);
        monitorStatusTv = monitorStatusView.findViewById(R.id.group3v3_monitor_show_tv);

        // Each initView call adds three views to each list. A second call would leave six, and
        // bindStudentsInfo would then bind nothing.
        if (myGroup == null) {
            myGroup = new ArrayList<>(3);
        }

        if (otherGroup == null) {
            otherGroup = new ArrayList<>(3);
        }
        myGroup.add((StudentInfoView) view.findViewById(R.id.fl_group3v3_my_group_student_1));
        myGroup.add((StudentInfoView) view.findViewById(R.id.fl_group3v3_my_group_student_2));
        myGroup.add((StudentInfoView) view.findViewById(R.id.fl_group3v3_my_group_student_3));
        otherGroup.add((StudentInfoView) view.findViewById(R.id.fl_group3v3_other_group_student_1));
        otherGroup.add((StudentInfoView) view.findViewById(R.id.fl_group3v3_other_group_student_2));
        otherGroup.add((StudentInfoView) view.findViewById(R.id.fl_group3v3_other_group_student_3));
        simpleRoot = view.findViewById(R.id.group3v3_simple_layout_root);
        simplePkSeekbar = view.findViewById(R.id.energy_progress_seek_bar);
        myContributeEnergyView = view.findViewById(R.id.tv_my_contribute_energy);
        tvSimplePkMyCount = view.findViewById(R.id.group3v3_simple_pk_my_energy_count);
        tvSimplePkOtherCount = view.findViewById(R.id.group3v3_simple_pk_other_energy_count);
        // Sets a prefix for the rival count. updatePkEnergyProgress writes the full formatted
        // text, for example "对手 12".
        tvSimplePkOtherCount.setPreFix("对手 ");
        tvSimpleMyGold = view.findViewById(R.id.group3v3_simple_gold_count);
        tvSimpleMyEnergy = view.findViewById(R.id.group3v3_simple_energy_count);
        simplePkSeekbar.setFocusable(false);
        // Returning true consumes every touch, so the seekbar only displays the energy balance and
        // can never be dragged by the user.
        simplePkSeekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // 禁止拖动
            }
        });
        //单击监督提示的时候，弹出监督窗
        monitorDialogContent = View.inflate(mContext, R.layout.layout_groupclass_camera_ack_dialog, null);
        monitorDialogCameraBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_open_btn);
        monitorDialogCameraIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_iv);
        monitorDialogCameraTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_tv);
        monitorDialogMonitorTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_tv);
        monitorDialogMonitorIv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_iv);
        initListeners();
        return view;
    }

    /**
     * Wires the dialog's camera button and registers a monitor listener with
     * RTCMonitorListenerManager. Both handlers end in UI refreshes that read the viewer's RTC
     * status by stuId.
     */
    private void initListeners() {
        monitorDialogCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission for code 201, the tap only starts the permission flow and
                // returns without toggling. The popup is refreshed only when every requested
                // permission was granted.
                boolean cameraPermission = XesPermission.checkPermissionHave(mContext, 201);
                if (!cameraPermission) {
                    mLogtf.d("无权限，无法打开摄像头，进入申请权限");
                    InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
                        @Override
                        public void onFinish(boolean allOk) {
                            mLogtf.d("InteractivePermissionCheck allOK = " + allOk);
                            if (allOk) {
                                refreshMonitorTipsUI();
                            }
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                UserRTCStatus status = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
                int videoState = status.getUserVideoState();

                //切换摄像头开关：开着就关闭，关着就打开
                boolean currentVideoStatus = videoState != 0;
                // Type 1 selects the camera branch of muteSelf. Passing the current on state as
                // the mute flag turns an open camera off and a closed one on, and it also
                // broadcasts the change to the group.
                muteSelf(1, currentVideoStatus);

                status.setEnableVideo(!currentVideoStatus);
                status.setUserVideoState(currentVideoStatus ? 0 : 1);
                refreshMonitorTipsUI();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only TEACHER and TUTOR roles update the monitoring flag, and other roles are ignored.
        // The refresh is posted to the main handler so the view changes run on the UI thread
        // whatever thread delivers the callback.
        RTCMonitorListenerManager.addListener(new RTCMonitorListenerManager.OnMonitorListener() {
            @Override
            public void onMonitorChangeWithRole(final boolean isMonitorStatus, MonitorRole role) {
                if (MonitorRole.TEACHER.equals(role) || MonitorRole.TUTOR.equals(role)) {
                    //只处理老师或辅导老师的监督状态
                    teacherOrTutorMonitor = isMonitorStatus;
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

    /**
     * 全局控制监督的状态
     */
    private void refreshMonitorStatusUI() {
        boolean cameraPermission = XesPermission.checkPermissionHave(mContext, 201);
        UserRTCStatus rtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        boolean currentVideoStatus = cameraPermission && rtcStatus != null && rtcStatus.getUserVideoState() != 0;
        if (teacherOrTutorMonitor && currentVideoStatus) {
            monitorStatusLogo.setImageResource(R.drawable.icon_group3v3_monitor_show_open);
            monitorStatusTv.setText(R.string.group_class_monitor_focus_on);
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_on);
            monitorDialogMonitorIv.setImageResource(R.drawable.icon_group3v3_monitor_show_open);
        } else {
            monitorStatusLogo.setImageResource(R.drawable.icon_group3v3_monitor_show_close);
            monitorStatusTv.setText(R.string.group_class_monitor_focus_off);
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_off);
            monitorDialogMonitorIv.setImageResource(R.drawable.icon_group3v3_monitor_show_close);
        }
    }

    /**
     * Only applies the toggle button visibility for the mode of the loaded live info. Nothing
     * changes when the info is null.
     */
    public void onLiveInited(final LiveGetInfo getInfo) {
        if (getInfo != null) {
            setMediaControllerTop(getInfo.getMode());
        }

    }

    /**
     * 根据不同的模式来设置监督的状态显示
     */
    public void showCameraMonitorView() {
        if (stuId == 0 || mGetInfo == null) {
            mLogtf.d("非主讲态无需监课");
            return;
        }

        String mode = mGetInfo.getMode();
        // Only in-class mode shows the chip. Other modes return without changing the chip's
        // current visibility.
        if (!mode.equals("in-class")) {
            mLogtf.d("非主讲态无需监课");
            return;
        }
        String actionType = RTCControler.getActionType();
        if (actionType.equals("interactive") ||
                actionType.equals("1v1speech") ||
                actionType.equals("groupspeech") ||
                actionType.equals("rollspeech")) {
            mLogtf.d("互动态：演讲、同时发言、点名发言、1V1上台发言 隐藏监课提示");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    monitorStatusView.setVisibility(View.GONE);
                }
            });
            return;
        }
        mLogtf.d("ShowCameraMonitorView");
        // Runs on the UI thread through the chip's queue, so the group speech check and the reads
        // of myGroupRoot's width happen on the main thread.
        monitorStatusView.post(new Runnable() {
            @Override
            public void run() {
                if (monitorStatusView == null) {
                    mLogtf.d("cameraAcknowledgeView为空");
                    return;
                }
                GroupSpeechAction speechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
                // A visible group speech panel hides the chip even when the action type check
                // above let it through.
                if (speechAction != null && speechAction.isShow()) {
                    mLogtf.d("同时发言时不显示监课提示");
                    monitorStatusView.setVisibility(View.GONE);
                    return;
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) monitorStatusView.getLayoutParams();
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                int marginTop = XesDensityUtils.dp2px(5);
                int marginRight = XesDensityUtils.dp2px(6);
                // While the chip is hidden, it jumps straight to its target margin. For example,
                // with screenWidth 1920, x4 1600 and a 12-pixel margin, collapsed gives
                // rightMargin 332. Expanded with a 400-pixel group root gives 412.
                if (View.GONE == monitorStatusView.getVisibility()) {
                    //隐藏状态下直接决定位置，显示状态下的位置变化都通过动画完成
                    if (expand) {
                        lp.rightMargin = myGroupRoot.getWidth() + marginRight;
                    } else {
                        lp.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4 + marginRight;
                    }
                    lp.topMargin = marginTop;
                    monitorStatusView.setLayoutParams(lp);
                    //第一次显示出监督状态的时候，去设置下监听
                    monitorStatusView.setVisibility(View.VISIBLE);
                    // The listener is attached each time the chip goes from hidden to visible. It
                    // builds a fresh focusable popup and disables the chip until that popup is
                    // dismissed, so a second tap cannot stack another popup.
                    monitorStatusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The mic row is hidden before measuring. measure(0, 0) measures with
                            // unspecified specs so the popup can use the content's natural height.
                            monitorDialogContent.findViewById(R.id.group3v3_monitor_mic_layout).setVisibility(View.GONE);
                            monitorDialogContent.measure(0, 0);
                            monitorCtrlWindow = new PopupWindow(monitorDialogContent
                                    , XesDensityUtils.dp2px(210), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            monitorCtrlWindow.setOutsideTouchable(true);
                            monitorCtrlWindow.setTouchable(true);
                            monitorStatusView.setEnabled(false);
                            monitorCtrlWindow.setContentView(monitorDialogContent);
                            PopWindowUtils.showBottomRightAlign(monitorCtrlWindow, monitorStatusView);
                            monitorCtrlWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    monitorStatusView.setEnabled(true);
                                }
                            });
                            refreshMonitorTipsUI();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    //显示状态下改变位置都用动画。
                    int nanCollapseMarginRight = liveVideoPoint.screenWidth - liveVideoPoint.x4 + marginRight;
                    int nanExpandMarginRight = myGroupRoot.getWidth() + marginRight;
                    if (expand) {
                        mLogtf.d("战队信息展开");
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(nanCollapseMarginRight, nanExpandMarginRight).setDuration(300);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                lp.rightMargin = (int) animation.getAnimatedValue();
                                monitorStatusView.setLayoutParams(lp);
                            }
                        });
                        valueAnimator.start();
                    } else {
                        mLogtf.d("战队信息收起");
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(nanExpandMarginRight, nanCollapseMarginRight).setDuration(300);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                lp.rightMargin = (int) animation.getAnimatedValue();
                                monitorStatusView.setLayoutParams(lp);
                            }
                        });
                        valueAnimator.start();
                    }
                }
            }
        });
    }

    /**
     * Sets stuId before bindData, because bindStudentsInfo skips online state for the viewer's own
     * id and the monitor methods look up status by stuId. In in-class mode it joins the RTC
     * listeners, shows tips and the chip, and schedules the auto-collapse. In any other mode it
     * hides the pager. The action listener is added in every mode.
     */
    @Override
    public void initData() {
        // 取自己的学生 id
        if (mGroupsInfo != null && mGroupsInfo.getSelfInfo() != null) {
            stuId = mGroupsInfo.getSelfInfo().getStuId();
        }
        bindData();
        if (mGetInfo != null && "in-class".equals(mGetInfo.getMode())) {
            RTCControler.getInstance(mContext).addRtcEngineEventListener(this);
            checkTips();
            showCameraMonitorView();
            // Collapses the panel 15000 ms after start. Any manual toggle, narrow or expand
            // cancels it first.
            LiveMainHandler.postDelayed(initHiddenAndTips, 15000);
        } else {
            hide();
        }
        RTCControler.getInstance(mContext).addRTCActionListener(mActionChangeListener);
    }

    /**
     * 直播间业务状态变化监听，刷新监课提示的显示
     */
    private RTCActionHandler.ActionChangeListener mActionChangeListener = new RTCActionHandler.ActionChangeListener() {
        @Override
        public void OnActionChanged(String oldAction, String newAction) {
            showCameraMonitorView();
            refreshMonitorTipsUI();
        }
    };

    /**
     * The tips count lives in shared preferences, so the tip appears in at most three sessions and
     * at most once per pager instance. For example, a stored count of 2 shows the tip and stores
     * 3, after which it never shows again. The count goes up even when showTips finds no top
     * controller.
     */
    private void checkTips() {
        int tipsCount = mShareDataManager.getInt(ShareDataConfig.GROUP3V3_MAINCLASS_TIPS_COUNT, 0, 1);
        if (tipsCount < 3 && !tipsShown) {
            showTips();
            mShareDataManager.put(ShareDataConfig.GROUP3V3_MAINCLASS_TIPS_COUNT, tipsCount + 1, 1);
        }
    }


    /**
     * The subId is widened to long for the map lookup. Students absent from both team maps are
     * ignored.
     */
    public void updateTitle(final int subId, final String title) {
        post(new Runnable() {
            @Override
            public void run() {
                StudentInfoView studentInfoView = getInfoViewByUid(subId);
                if (studentInfoView != null) {
                    studentInfoView.updateTitle(title);
                }
            }
        });
    }

    /**
     * 延时自动收起战队
     */
    private final Runnable initHiddenAndTips = new Runnable() {
        @Override
        public void run() {
            narrow();
        }
    };

    /**
     * The tip is a non-focusable 105×29 dp popup placed below the toggle button. The top bar is
     * shown first so the anchor is visible. Hiding the bar dismisses the tip through the state
     * listener.
     */
    private void showTips() {
        tipsShown = true;
        BaseLiveMediaControllerTop liveMediaControllerTop = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerTop.class);
        if (liveMediaControllerTop != null) {
            toggleButton = liveMediaControllerTop.findViewById(R.id.bt_group3v3_toggle_groups);
            if (toggleButton != null) {
                liveMediaControllerTop.setStateChangeListener(new BaseLiveMediaControllerTop.StateChangeListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onHide() {
                        if (tipsWindow != null) {
                            tipsWindow.dismiss();
                        }
                    }
                });
                liveMediaControllerTop.show();
                toggleButton.setVisibility(View.VISIBLE);
                View tips = View.inflate(mContext, R.layout.pop_group3v3_layout_mainclass_tips, null);
                tipsWindow = new PopupWindow(tips, XesDensityUtils.dp2px(105)
                        , XesDensityUtils.dp2px(29), false);
                tipsWindow.setOutsideTouchable(false);
                tipsWindow.setFocusable(false);
                tipsWindow.setContentView(tips);
                tipsWindow.showAsDropDown(toggleButton);
            }
        }
    }

    /**
     * Rebinds both teams from mGroupsInfo. A missing team counts as 0 energy. The local
     * otherGroupCount shadows the field, and updatePkEnergyProgress then stores both totals into
     * the fields. Nothing is rebound when mGroupsInfo is null.
     */
    private void bindData() {
        if (mGroupsInfo != null) {
            myGroupCount = mGroupsInfo.getSelfGroup() == null ? 0 : mGroupsInfo.getSelfGroup().getGroupEnergy();
            int otherGroupCount = mGroupsInfo.getRival() == null ? 0 : mGroupsInfo.getRival().getGroupEnergy();
            if (mGroupsInfo.getSelfGroup() != null) {
                GroupHonorInfo3v3 myGroupInfo = mGroupsInfo.getSelfGroup();
                ImageLoader.with(ContextManager.getContext()).placeHolder(R.drawable.ic_group3v3_group_icon_default).
                        load(myGroupInfo.getGroupNameIcon()).into(ivMyGroupIcon);
                tvMyGroupEnergy.setText("" + myGroupCount);
                // setPkStatus expects the opponent's energy minus this team's energy. For example,
                // with mine at 30 and the rival at 20, my badge receives -10, which is a win, and
                // the rival badge receives 10, which is a loss.
                setPkStatus(otherGroupCount - myGroupCount, tvMyGroupPkStatus);
                bindStudentsInfo(myGroup, myGroupInfo.getList(), true);
            }
            if (mGroupsInfo.getRival() != null) {
                GroupHonorInfo3v3 otherGroupInfo = mGroupsInfo.getRival();
                ImageLoader.with(ContextManager.getContext()).placeHolder(R.drawable.ic_group3v3_group_icon_default).
                        load(otherGroupInfo.getGroupNameIcon()).into(ivOtherGroupIcon);
                tvOtherGroupEnergy.setText("" + otherGroupCount);
                setPkStatus(myGroupCount - otherGroupCount, tvOtherGroupPkStatus);
                bindStudentsInfo(otherGroup, otherGroupInfo.getList(), false);
            }
            //主动刷新score
            updatePkEnergyProgress(myGroupCount, otherGroupCount);
            // myStudentInfo is the first my-team slot. The collapsed strip copies its gold and
            // energy, so the strip mirrors whoever is bound to that slot.
            tvSimpleMyGold.setText(myStudentInfo.getGold() + "");
            tvSimpleMyEnergy.setText(myStudentInfo.getEnergy() + "");
        }
    }

    /**
     * Reads both totals from mGroupsInfo and gives each badge the opposite sign, so exactly one
     * side shows a win unless the totals are equal, which shows a draw on both.
     */
    public void updatePkStatus() {
        int pk = mGroupsInfo.getOtherGroupEnergy() - mGroupsInfo.getMyGroupEnergy();
        setPkStatus(pk, tvMyGroupPkStatus);
        setPkStatus(-pk, tvOtherGroupPkStatus);
    }

    public void updateData(GroupHonorGroups3v3 groupsInfo) {
        mGroupsInfo = groupsInfo;
        bindData();
    }

    /**
     * The seekbar's max is the combined energy and its progress is the rival's share. For example,
     * mine 30 and rival 10 gives max 40 and progress 10. Zero on both sides uses max 2 and
     * progress 1 to sit at the middle. The totals are also stored for later reads.
     */
    public void updatePkEnergyProgress(int myGroupCount, int otherGroupCount) {
        if (tvSimplePkOtherCount != null) {
            tvSimplePkOtherCount.setText(String.format(Locale.CHINA, "对手 %d", otherGroupCount));
        }
        if (tvSimplePkMyCount != null) {
            tvSimplePkMyCount.setText(String.format(Locale.CHINA, "%d 本队", myGroupCount));
        }
        this.otherGroupCount = otherGroupCount;
        this.myGroupCount = myGroupCount;
        if (simplePkSeekbar != null) {
            int sum = myGroupCount + otherGroupCount;
            if (sum == 0) {  //双方战队都没有能量值的时候，进度条正好一半
                simplePkSeekbar.setMax(2);
                simplePkSeekbar.setProgress(1);
            } else {
                simplePkSeekbar.setMax(sum);
                simplePkSeekbar.setProgress(otherGroupCount);
            }
        }
    }

    /**
     * Clears the team's map, then fills slot i with the i-th student, or with null when the list
     * is shorter or missing. Map keys are the student id as a decimal string, matching
     * getInfoViewByUid. Online state comes from the RTC joined flag for every student except the
     * viewer, whose slot keeps its current state.
     */
    private void bindStudentsInfo(List<StudentInfoView> groups, List<GroupHonorStudent> studentList, boolean isMyGroup) {

        if (isMyGroup) {
            myTeamMap.clear();
        } else {
            otherTeamMap.clear();
        }
        if (groups.size() == 3) {
            for (int i = 0; i < 3; i++) {
                if (studentList == null || studentList.size() <= i) {
                    groups.get(i).bindData(null, BusinessDataUtil.isEnglish(mGetInfo));
                    continue;
                }
                if (isMyGroup) {
                    myTeamMap.put(studentList.get(i).getStuId() + "", groups.get(i));
                } else {
                    otherTeamMap.put(studentList.get(i).getStuId() + "", groups.get(i));
                }
                groups.get(i).bindData(studentList.get(i), BusinessDataUtil.isEnglish(mGetInfo));
                if (studentList.get(i).getStuId() != stuId) {
                    UserRTCStatus rtcStatus = RTCControler.getUserRTCStatus(mContext, studentList.get(i).getStuId());
                    boolean isOnline = rtcStatus.isJoined();
                    groups.get(i).setOnlineState(isOnline ? StudentInfoView.OnlineState.ONLINE : StudentInfoView.OnlineState.OFFLINE);
                }

            }
        }
    }

    /**
     * Permissions can change while the activity is paused, so the popup and chip are refreshed on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMonitorTipsUI();
    }


    /**
     * 刷新监督窗口和监督浮标的状态
     */
    private void refreshMonitorTipsUI() {
        boolean cameraPermission = XesPermission.checkPermissionHave(mContext, 201);
        UserRTCStatus rtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        //有权限且视频状态为打开或未初始化时，显示为打开。
        boolean currentVideoStatus = cameraPermission && rtcStatus != null &&
                (rtcStatus.getUserVideoState() == 1
                        || rtcStatus.getUserVideoState() == -1);
        if (currentVideoStatus) {
            monitorDialogCameraIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_camera_open);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_open_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_open);
        } else {
            monitorDialogCameraIcon.setImageResource(R.drawable.icon_group3v3_monitor_dialog_camera_close);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.icon_group3v3_monitor_dialog_close_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_close);
        }

        refreshMonitorStatusUI();
    }


    /**
     * 从两个队伍中找到指定用户学生信息view
     */
    private StudentInfoView getInfoViewByUid(long uid) {
        String uidKey = uid + "";
        if (myTeamMap.containsKey(uidKey)) {
            return myTeamMap.get(uidKey);
        }
        if (otherTeamMap.containsKey(uidKey)) {
            return otherTeamMap.get(uidKey);
        }
        return null;
    }

    public boolean getExpandState() {
        return this.expand;
    }

    /**
     * The flag is flipped before show and the animation so both read the new value. show can
     * return early during training, interaction or group speech, but the pending auto-collapse is
     * still cancelled and the animation still runs.
     */
    public void toggleExpandState() {
        this.expand = !this.expand;
        show();
        LiveMainHandler.removeCallbacks(initHiddenAndTips);
        toggleAnimation();
    }

    /**
     * When collapsed, my team slides right by its inner width and the rival slides left by its own
     * width. When expanded, both return to translation 0. Group moves wait 200 ms when expanding,
     * and the strip waits 200 ms when collapsing, so the two halves hand over in sequence. Each
     * run ends by updating the message pager offset.
     */
    public void toggleAnimation() {
        showCameraMonitorView();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myGroupRoot == null || otherGroup == null || simpleRoot == null) {
                    return;
                }
                otherGroupRoot.clearAnimation();
                myGroupRoot.clearAnimation();
                simpleRoot.clearAnimation();

                float myGroupTranslationX = expand ? 0 : myGroupRootInner.getWidth();
                float otherGroupTranslationX = expand ? 0 : -otherGroupRoot.getWidth();
                ObjectAnimator otherGroupObjectAnimator = ObjectAnimator.ofFloat(otherGroupRoot, "translationX",
                        otherGroupRoot.getTranslationX(), otherGroupTranslationX);
                ObjectAnimator myGroupObjectAnimator = ObjectAnimator.ofFloat(myGroupRoot, "translationX",
                        myGroupRoot.getTranslationX(), myGroupTranslationX);
                otherGroupObjectAnimator.setDuration(300);
                myGroupObjectAnimator.setDuration(300);
                otherGroupObjectAnimator.setStartDelay(expand ? 200 : 0);
                myGroupObjectAnimator.setStartDelay(expand ? 200 : 0);
                otherGroupObjectAnimator.start();
                myGroupObjectAnimator.start();
                if (isEnergyShow) {
                    simpleRoot.setVisibility(View.VISIBLE);
                    int height = simpleRoot.getHeight();
                    // When the strip has not been laid out and its height is 0, its current upward
                    // offset is reused as the distance. For example, at height 60 the expanded
                    // target is -(60 + 14 dp) and the collapsed target is 0.
                    int translationYInt = height == 0 ? -(int) simpleRoot.getTranslationY() : height;
                    float simpleTranslationY = expand ? -translationYInt - XesDensityUtils.dp2px(14) : 0;

                    ObjectAnimator simpleObjectAnimator = ObjectAnimator.ofFloat(simpleRoot, "translationY",
                            simpleRoot.getTranslationY(), simpleTranslationY);
                    simpleObjectAnimator.setDuration(300);
                    simpleObjectAnimator.setStartDelay(expand ? 0 : 200);
                    simpleObjectAnimator.start();
                }
                checkMsgStatus();
            }
        });
    }

    /**
     * msgPagerMoved records the expand value last sent to the message pager, so the offset is sent
     * once per change. Only GroupClassMsgPager and Live1v6PsMsgPager are moved, and the flag stays
     * unchanged without live info, so a later call retries. The move code is 1 when expanded and 2
     * when collapsed, sent with the group root's width.
     */
    private void checkMsgStatus() {
        if (msgPagerMoved == expand) {
            return;
        }
        ILiveMsgService msgService = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        if (msgService != null && (msgService.getMessagePager() instanceof GroupClassMsgPager
                || msgService.getMessagePager() instanceof Live1v6PsMsgPager)) {
            if (mGetInfo == null) {
                return;
            }
            msgPagerMoved = expand;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    msgService.moveMsgLayout(expand ? 1 : 2,
                            myGroupRoot.getWidth());
                }
            });
        }
    }


    /**
     * Hiding also dismisses the monitor popup, so it cannot stay on screen over an invisible
     * pager.
     */
    public void hide() {
        mView.setVisibility(View.GONE);
        mLogtf.d("进入互动态，monitorCtrlWindow关闭");
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.dismiss();
        }
    }

    /**
     * Refuses to show in in-training mode, while MainClassAction reports an interaction, or while
     * group speech has started. Otherwise it shows the pager and the toggle button as for in-class
     * mode, rebinds from mGroupsInfo, and syncs the message pager offset.
     */
    public void show() {
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
            mLogtf.d("辅导态尝试展示课堂结构，屏蔽");
            return;
        }
        MainClassAction mcaction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mcaction != null && mcaction.isInteractiving()) {
            return;
        }
        GroupSpeechAction action = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (action != null && action.isStarted()) {
            return;
        }
        mView.setVisibility(View.VISIBLE);
        setMediaControllerTop("in-class");
        bindData();
        checkMsgStatus();
    }

    /**
     * Animates only when the panel is currently expanded, so repeated calls are harmless. The
     * toggle text is refreshed in both cases.
     */
    public void narrow() {
        if (expand) {
            this.expand = false;
            LiveMainHandler.removeCallbacks(initHiddenAndTips);
            toggleAnimation();
        }
        initToggleButtonState();
    }

    /**
     * The mirror of narrow. It animates only when the panel is collapsed and always refreshes the
     * toggle text.
     */
    public void expand() {
        if (!expand) {
            this.expand = true;
            LiveMainHandler.removeCallbacks(initHiddenAndTips);
            toggleAnimation();
        }
        initToggleButtonState();
    }

    /**
     * The viewer's student id. It stays 0 until initData finds self info, and
     * showCameraMonitorView treats 0 as a reason to skip the chip.
     */
    private int stuId = 0;
    /**
     * In the sync messages, IC_ON is sent together with the video state and IC_OFF together with
     * the audio state.
     */
    protected static final int IC_ON = 1;
    protected static final int IC_OFF = 2;


    /**
     * Active only when packaged sending is on. Each local join or rejoin cancels any pending sync
     * and schedules a new one after getDelayTime, so bursts of rejoins produce a single sync.
     */
    @Override
    public void localUserJoindWithUid(long uid) {
        // 延时上报自己的状态
        if (!isPackageSendIRC()) {
            return;
        }
        int delayTime = getDelayTime();
        mainHandler.removeCallbacks(syncRunnable);
        mainHandler.postDelayed(syncRunnable, delayTime);
    }

    /**
     * 自己进入和重连时，把本地音视频状态同步给已收集的用户
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            boolean cemeraPermission = XesPermission.checkPermissionHave(mContext, 201);
            boolean audioPermission = XesPermission.checkPermissionHave(mContext, 202);
            UserRTCStatus rtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);

            //自己的音视频状态：拥有权限+底层状态开着。
            boolean currentVideoStatus = cemeraPermission && rtcStatus.getUserVideoState() != 0;
            boolean currentAudioStatus = audioPermission && rtcStatus.getUserAudioState() != 0;
            // Only the first 10 collected uids are copied into the array. Collected uids from 10
            // upward get individual messages. The list is then cleared and collection stops, so
            // later joiners get individual messages instead.
            final long[] uids;
            final List<Long> restUids = new ArrayList<>();
            // This lock is shared with remoteUserJoinWitnUid, which adds uids from RTC callbacks,
            // so copying, clearing and ending collection happen as one step. For example, 13
            // collected uids give a 10-entry array and 3 leftovers, which means 2 batch sends plus
            // 6 single sends.
            synchronized (uidArrayList) {
                uids = new long[Math.min(uidArrayList.size(), 10)];
                for (int i = 0; i < uidArrayList.size(); i++) {
                    //只填入前10个
                    if (i < 10) {
                        uids[i] = uidArrayList.get(i);
                    } else {
                        restUids.add(uidArrayList.get(i));
                    }
                }
                uidArrayList.clear();
                isCollectData = false;
            }

            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            if (groupSpeechAction != null) {
                groupSpeechAction.sendSyncStateMessage(IC_ON, currentVideoStatus, currentVideoStatus, (int) myStudentInfo.getGold(), uids);
                groupSpeechAction.sendSyncStateMessage(IC_OFF, currentAudioStatus, currentVideoStatus, (int) myStudentInfo.getGold(), uids);
                for (long restUid : restUids) {
                    groupSpeechAction.sendSyncStateMessage(IC_ON, currentVideoStatus, currentVideoStatus, (int) myStudentInfo.getGold(), restUid);
                    groupSpeechAction.sendSyncStateMessage(IC_OFF, currentAudioStatus, currentVideoStatus, (int) myStudentInfo.getGold(), restUid);
                }
            }
        }
    };
    /**
     * Starts true and is only set to false, inside syncRunnable. It is volatile because
     * remoteUserJoinWitnUid reads it outside the lock.
     */
    private volatile boolean isCollectData = true;
    private List<Long> uidArrayList = new ArrayList<>();

    /**
     * While the RTC action is idle, mutes the audio and video of every remote user other than the
     * main teacher, comparing the teacher id with the uid as a decimal string. It then records or
     * messages the joiner and marks the joiner's slot online.
     */
    @Override
    public void remoteUserJoinWitnUid(final long uid) {
        if (RTCControler.getActionType().equals("idle")) {
            if (mGetInfo != null && !mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
                //idle态下，除主讲老师外的远端用户都静音、关画面。
                if ((RTCControler.getRTCWorkerThreadPool() != null && RTCControler.getRTCWorkerThreadPool().getRtcEngine() != null)) {
                    RTCControler.getRTCWorkerThreadPool().getRtcEngine().muteRemoteAudio(uid, true);
                    RTCControler.getRTCWorkerThreadPool().getRtcEngine().muteRemoteVideo(uid, true);
                }
            }
        }


        synchronized (uidArrayList) {
            // contains boxes the uid to Long and compares by value, so a user who rejoins is
            // queued once. Uids are only collected during the collection phase with packaged
            // sending on.
            if (!uidArrayList.contains(uid) && isCollectData && isPackageSendIRC()) {
                uidArrayList.add(uid);
            }
        }

        final StudentInfoView infoView = getInfoViewByUid(uid);
        mLogtf.d("remoteUserJoinWithUid " + uid + " -> " + (infoView == null ? "null" : "StudentInfoView@" + infoView.hashCode()));

        //有人进入时，告诉新进入的人自己的状态
        final GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null) {
            int delayTime = getDelayTime();
            //不在收集阶段或未开启合并发送时，单独发送
            if (!isCollectData || !isPackageSendIRC()) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean cemeraPermission = XesPermission.checkPermissionHave(mContext, 201);
                        boolean audioPermission = XesPermission.checkPermissionHave(mContext, 202);
                        UserRTCStatus rtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
                        //自己的音视频状态：拥有权限+底层状态开着。
                        boolean currentVideoStatus = cemeraPermission && rtcStatus.getUserVideoState() != 0;
                        boolean currentAudioStatus = audioPermission && rtcStatus.getUserAudioState() != 0;
                        groupSpeechAction.sendSyncStateMessage(IC_ON, currentVideoStatus, currentVideoStatus, (int) myStudentInfo.getGold(), uid);
                        groupSpeechAction.sendSyncStateMessage(IC_OFF, currentAudioStatus, currentVideoStatus, (int) myStudentInfo.getGold(), uid);
                    }
                }, delayTime);

            }

        }
        if (infoView != null) {
            //收到有人加入房间的消息，设为在线
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    infoView.setOnlineState(StudentInfoView.OnlineState.ONLINE);
                }
            });
        } else {
            // An unknown uid triggers a group honor refresh through MainClassAction. After
            // success, the uid is looked up again in the team maps and marked online if it is now
            // found.
            ProxUtil.getProxUtil().get(mContext, MainClassAction.class).refreshGroupHonor(new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    final StudentInfoView infoView = getInfoViewByUid(uid);
                    if (infoView != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                infoView.setOnlineState(StudentInfoView.OnlineState.ONLINE);
                            }
                        });
                    }
                }
            }, false);
        }
    }

    /**
     * Returns a random delay in milliseconds, taken from a statusSyncDelayInterval JSON array of
     * minimum and maximum seconds in the plugin selected by pattern. It defaults to 5 to 10
     * seconds when the array is absent or unparsable. For example, [2, 4] with a random value of
     * 0.5 gives 3.0 seconds, which is 3000 ms.
     */
    private int getDelayTime() {
        int pattern = mGetInfo.getPattern();
        int moudel;
        if (LiveVideoConfig.is3v3(pattern)) {
            moudel = 101;
        } else {
            moudel = 218;
        }
        LivePlugin plugin = mGetInfo.getLivePluginByModuleId(moudel);
        double randomTimeSendSign;
        int minSeconds = 5;
        int maxSeconds = 10;
        if (plugin != null && plugin.properties != null) {
            Map<String, String> properties = plugin.properties;
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                String value = entry.getValue();
                String key = entry.getKey();
                if (key.equals("statusSyncDelayInterval")) {
                    try {
                        JSONArray jsonArray = new JSONArray(value);
                        minSeconds = jsonArray.optInt(0);
                        // optInt returns 0 for a missing entry, so a one-element array such as [3]
                        // gives a range from 3 to 0. The formula still works, and Math.random then
                        // picks a value between 0 and 3 seconds.
                        maxSeconds = jsonArray.optInt(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        randomTimeSendSign = minSeconds + Math.random() * (maxSeconds - minSeconds);
        int delayTime = (int) (randomTimeSendSign * 1000);
        return delayTime;

    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {
    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {
    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

    }

    /**
     * Marks a departing student's slot offline on the main thread. The viewer's own slot is never
     * set offline by this callback.
     */
    @Override
    public void didOfflineOfUid(final long uid) {
        final StudentInfoView infoView = getInfoViewByUid(uid);
        mLogtf.d("didOfflineOfUid " + uid + " -> " + (infoView == null ? "null" : "StudentInfoView@" + infoView.hashCode()));
        if (infoView != null) {
            //收到有人掉线的消息
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uid != stuId) {
                        infoView.setOnlineState(StudentInfoView.OnlineState.OFFLINE);
                    }
                }
            });
        }
    }

    /**
     * Reacts only to the audio track overflow error. When a debug sink exists, it initializes and
     * tests HookAudioTrack, uploads the audio track log, records both hook states and sends a
     * debug event. It then calls RtcAudioException.throwException with a fixed message.
     */
    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
        if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == errorCode) {
            if (liveAndBackDebug != null) {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("3v3rtcEngine");

                HookAudioTrack.init(ContextManager.getContext());
                HookAudioTrack.test();
                XesAudioTrackList.uploadLog(stableLogHashMap.getData());
                stableLogHashMap.put("state1", HookAudioTrack.mState + "");
                stableLogHashMap.put("state2", AudioTrackHook.state + "");

                liveAndBackDebug.umsAgentDebugSys("rtcDebug", stableLogHashMap.getData());
            }

            RtcAudioException.throwException("RTCChannel teacher AudioTrack init error 1109");
        }
    }

    /**
     * Shows the contribution text for about 2 seconds. publishProgress makes onProgressUpdate show
     * the text on the UI thread, the background thread sleeps, and onPostExecute hides it. execute
     * uses the platform's serial executor, so overlapping toasts play one after another.
     */
    class EneryToastAsynTask extends AsyncTask<Void, Void, Void> {
        private String mContent;

        public EneryToastAsynTask(String content) {
            this.mContent = content;
        }

        @Override
        protected Void doInBackground(Void... strings) {
            try {
                publishProgress();
                Thread.sleep(2000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            myContributeEnergyView.setVisibility(View.VISIBLE);
            myContributeEnergyView.setText(mContent);
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            myContributeEnergyView.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {
    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats report) {

    }


    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public void displayEnergy(int pluginId, int energy) {
    }

    /**
     * Cancels the auto-collapse and everything queued on mainHandler with a null token, detaches
     * the RTC engine listener, and dismisses both popups so none outlives the pager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LiveMainHandler.removeCallbacks(initHiddenAndTips);
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(this);
        if (tipsWindow != null) {
            tipsWindow.dismiss();
        }
        if (monitorCtrlWindow != null) {
            monitorCtrlWindow.dismiss();
        }
    }


    /**
     * Acts only on a real change from a known mode, and resets msgPagerMoved so the message pager
     * offset is sent again. After 1800 ms, in-class mode removes and re-adds the RTC listener so
     * it is registered once, shows the panel, checks tips and re-arms the auto-collapse. Any other
     * mode detaches the listener, hides the pager and hides the toggle button.
     */
    public void onModeChange(String oldMode, final String mode, boolean isPresent) {
        mLogtf.d("Group3v3ClassPager onModeChange:oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + isPresent);
        if (oldMode != null && !oldMode.equals(mode)) {
            msgPagerMoved = false;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setMediaControllerTop(mode);
                    if ("in-class".equals(mode)) {
                        RTCControler.getInstance(mContext).removeRtcEngineEventListener(Group3v3ClassPager.this);
                        RTCControler.getInstance(mContext).addRtcEngineEventListener(Group3v3ClassPager.this);
                        show();
                        checkTips();
                        LiveMainHandler.postDelayed(initHiddenAndTips, 15000);
                    } else {
                        RTCControler.getInstance(mContext).removeRtcEngineEventListener(Group3v3ClassPager.this);
                        hide();
                        if (toggleButton != null) {
                            toggleButton.setVisibility(View.GONE);
                        }
                    }
                }
            }, 1800);
        }
    }

    /**
     * Has no effect until a toggle button has been found. Hiding the button also dismisses the tip
     * that points at it.
     */
    public void setExpandToggleVisible(boolean isVisible) {
        if (toggleButton != null) {
            toggleButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (!isVisible) {
                if (tipsWindow != null) {
                    tipsWindow.dismiss();
                }
            }
        }
    }

    /**
     * Caches the toggle button from the top controller and rebinds its click handler. The button
     * is visible only in in-class mode with group info, and its text follows the current expand
     * state.
     */
    private void setMediaControllerTop(String mode) {
        controllerTop = ProxUtil.getProxUtil().get(mContext, BaseLiveMediaControllerTop.class);
        boolean inClass = "in-class".equals(mode);
        final boolean show = inClass && mGroupsInfo != null;
        if (controllerTop != null) {
            toggleButton = controllerTop.findViewById(R.id.bt_group3v3_toggle_groups);
            if (toggleButton != null) {
                toggleButton.setText(getExpandState() ? "收起战队" : "展开战队");
                toggleButton.setVisibility(show ? View.VISIBLE : View.GONE);
                toggleButton.setOnClickListener(hideGroupsListener);
            }
        }
    }

    /**
     * 刷新数据后重置状态
     */
    public void initToggleButtonState() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                initToggleButtonStateRun();
            }
        });
    }

    /**
     * 刷新数据后重置状态
     */
    public void initToggleButtonStateRun() {
        if (toggleButton == null) {
            return;
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.isShow()) {
            String text = groupSpeechAction.isExpand() ? "收起战队" : "展开战队";
            toggleButton.setText(text);
        } else {
            String text = getExpandState() ? "收起战队" : "展开战队";
            toggleButton.setText(text);
        }
    }

    /**
     * Dismisses the tip, then toggles the group speech panel when it is showing, or this pager
     * otherwise. The log event is chosen from the state before the toggle. The button text is
     * refreshed afterwards.
     */
    private View.OnClickListener hideGroupsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tipsWindow != null) {
                tipsWindow.dismiss();
            }
            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            if (groupSpeechAction != null && groupSpeechAction.isShow()) {
                groupSpeechAction.toggleExpandState();
                groupSpeechAction.isExpand();
            } else {
                if (getExpandState()) {
                    MainClassLog.sno2_2(liveAndBackDebug);
                    BuryUtil.click(R.string.click_08_10_017);
                } else {
                    MainClassLog.sno1_2(liveAndBackDebug);
                    BuryUtil.click(R.string.click_08_10_017);
                }
                toggleExpandState();
            }
            initToggleButtonState();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    };

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter animatorListenerAdapter) {
        return false;
    }

    /**
     * Gives any supplied button the same toggle behaviour as the top-bar button.
     */
    public void addTestToggleButton(Button button) {
        button.setOnClickListener(hideGroupsListener);
    }

    /**
     * Stores the request's gold and passes it to the own slot as the gold argument with 0 energy.
     * The same value is given to the strip's smoothAddNum.
     */
    @Override
    public void update(UpdateRequest updateRequest) {
        goldNum = updateRequest.getGoldNum();
        if (myStudentInfo != null) {
            myStudentInfo.updateData(0, goldNum);
        }
        if (tvSimpleMyGold != null) {
            tvSimpleMyGold.smoothAddNum(goldNum);
        }
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    @Override
    public void setTotalEnergy(int setTotalEnergy) {
    }

    /**
     * Expanded mode reports the own slot's gold view. Collapsed mode with the energy strip shown
     * reports the strip's gold icon. Otherwise the list is empty. Sizes are measured sizes, and
     * positions are relative to the activity content root.
     */
    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        View anchorView;
        if (expand) {
            //展开模式下
            anchorView = myStudentInfo.getGoldView();
            anchorViewInfo.setHeight(anchorView.getMeasuredHeight());
            anchorViewInfo.setWidth(anchorView.getMeasuredWidth());
            ViewGroup rootView = (ViewGroup) mLiveViewAction.findViewById(android.R.id.content);
            int[] location = ViewUtil.getLoc(anchorView, rootView);
            anchorViewInfo.setX(location[0]);
            anchorViewInfo.setY(location[1]);
            anchorViewInfos.add(anchorViewInfo);
        } else if (isEnergyShow) {
            //收起模式下
            if (tvSimpleMyGold != null && tvSimpleMyGold.getImageView() != null) {
                anchorView = tvSimpleMyGold.getImageView();
                anchorViewInfo.setHeight(anchorView.getMeasuredHeight());
                anchorViewInfo.setWidth(anchorView.getMeasuredWidth());
                ViewGroup rootView = (ViewGroup) mLiveViewAction.findViewById(android.R.id.content);
                int[] location = ViewUtil.getLoc(anchorView, rootView);
                anchorViewInfo.setX(location[0]);
                anchorViewInfo.setY(location[1]);
                anchorViewInfos.add(anchorViewInfo);
            }
        }
        return anchorViewInfos;
    }

    @Override
    public void onModeChange(String mode) {

    }

    /**
     * Follows the same rules as getAnchorViews, but uses the own slot's energy view when expanded
     * and the strip's energy icon when collapsed.
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        View anchorView;
        if (expand) {
            //展开模式下
            anchorView = myStudentInfo.getEnergyView();
            anchorViewInfo.setHeight(anchorView.getMeasuredHeight());
            anchorViewInfo.setWidth(anchorView.getMeasuredWidth());
            ViewGroup rootView = (ViewGroup) mLiveViewAction.findViewById(android.R.id.content);
            int[] location = ViewUtil.getLoc(anchorView, rootView);
            anchorViewInfo.setX(location[0]);
            anchorViewInfo.setY(location[1]);
            anchorViewInfos.add(anchorViewInfo);
        } else if (isEnergyShow) {
            //收起模式下
            if (tvSimpleMyEnergy != null && tvSimpleMyEnergy.getImageView() != null) {
                anchorView = tvSimpleMyEnergy.getImageView();
                anchorViewInfo.setHeight(anchorView.getMeasuredHeight());
                anchorViewInfo.setWidth(anchorView.getMeasuredWidth());
                ViewGroup rootView = (ViewGroup) mLiveViewAction.findViewById(android.R.id.content);
                int[] location = ViewUtil.getLoc(anchorView, rootView);
                anchorViewInfo.setX(location[0]);
                anchorViewInfo.setY(location[1]);
            }
            anchorViewInfos.add(anchorViewInfo);

        }
        return anchorViewInfos;
    }

    /**
     * Adds the new energy to the own slot, the strip and the my-team counter. The bar and badges
     * are then recomputed from mGroupsInfo's totals, not from the displayed numbers, and the
     * contribution toast is queued.
     */
    @Override
    public void updateEnergy(int pluginId, int newAddEnergy) {
        if (myStudentInfo != null) {
            myStudentInfo.updateData(newAddEnergy, 0);
        }
        if (tvSimpleMyEnergy != null) {
            tvSimpleMyEnergy.smoothAddNum(newAddEnergy);
        }
        if (tvMyGroupEnergy != null) {
            tvMyGroupEnergy.smoothAddNum(newAddEnergy);
        }
        updatePkEnergyProgress(mGroupsInfo.getMyGroupEnergy(), mGroupsInfo.getOtherGroupEnergy());
        updatePkStatus();
        displayMyContributeToast("我贡献了" + newAddEnergy + "个能量");
    }

    /**
     * The toast shows only while the panel is collapsed. When expanded, the gain is already
     * visible in the slot counters.
     */
    public void displayMyContributeToast(String toastStr) {
        if (myContributeEnergyView != null && !getExpandState()) {
            EneryToastAsynTask asynTask = new EneryToastAsynTask(toastStr);
            asynTask.execute();
        }
    }

    /**
     * 关闭监督浮窗的提示窗口
     */
    public void hideMonitorTips() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (monitorCtrlWindow != null) {
                    monitorCtrlWindow.dismiss();
                }
            }
        });
    }

    /**
     * 通过tcp消息更新能量
     *
     * @param type 1：战队能量，其他：个人能量
     */
    public void updateEneryByTcp(final int updateStuId, final int updateEnergy, final int type, final long teamId) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean isMyTeam = BusinessDataUtil.isMyTeam(mGroupsInfo, teamId);
                if (type == 1) {
                    BaseMotivateAction base3v3MotorivateActionBll = ProxUtil.getProxUtil().get(mContext, BaseMotivateAction.class);
                    if (isMyTeam) {
                        if (base3v3MotorivateActionBll != null && expand && mView.getVisibility() == View.VISIBLE) {
                            base3v3MotorivateActionBll.showEnergyTip(tvMyGroupEnergy, 3, updateEnergy);
                        }
                        tvMyGroupEnergy.smoothAddNum(updateEnergy);
                        displayMyContributeToast("小队获得补偿能量" + updateEnergy);
                    } else {
                        tvOtherGroupEnergy.smoothAddNum(updateEnergy);
                    }
                } else {
                    StudentInfoView studentView = getInfoViewByUid(updateStuId);
                    if (studentView != null) {
                        studentView.updateData(updateEnergy, 0);
                    }
                    if (BusinessDataUtil.isMe(mGetInfo, updateStuId)) {
                        if (tvSimpleMyEnergy != null) {
                            tvSimpleMyEnergy.smoothAddNum(updateEnergy);
                        }
                    }
                    if (isMyTeam) {
                        tvMyGroupEnergy.smoothAddNum(updateEnergy);
                    } else {
                        tvOtherGroupEnergy.smoothAddNum(updateEnergy);
                    }
                    if (BusinessDataUtil.isMe(mGetInfo, updateStuId)) {
                        displayMyContributeToast("我贡献了" + updateEnergy + "个能量");
                    }
                }
                updatePkEnergyProgress(mGroupsInfo.getMyGroupEnergy(), mGroupsInfo.getOtherGroupEnergy());
                updatePkStatus();
            }
        });
    }

    /**
     * 更新指定学生的金币
     */
    public void updateGoldByTcp(int updateGold, int updateStuId) {
        StudentInfoView studentView = getInfoViewByUid(updateStuId);
        if (studentView != null) {
            studentView.updateData(0, updateGold);
        }
    }

    public void classEnd() {

    }

    /**
     * Unlike updateEneryByTcp, which adds increments, this writes the absolute values stored in
     * mGroupsInfo. For type 1, it writes the team total. For other types, it writes the student's
     * energy, the team total and, when the student is the viewer, the strip value.
     */
    public void setEnery(int stuId, int type, long teamId) {
        boolean isMyTeam = BusinessDataUtil.isMyTeam(mGroupsInfo, teamId);
        if (type == 1) {
            if (isMyTeam) {
                tvMyGroupEnergy.setText("" + mGroupsInfo.getMyGroupEnergy());
            } else {
                tvOtherGroupEnergy.setText("" + mGroupsInfo.getOtherGroupEnergy());
            }
            updatePkEnergyProgress(mGroupsInfo.getMyGroupEnergy(), mGroupsInfo.getOtherGroupEnergy());
            updatePkStatus();
        } else {
            int energy = mGroupsInfo.getStudentEnergy(stuId);
            StudentInfoView studentView = getInfoViewByUid(stuId);
            if (studentView != null) {
                studentView.setData(energy, 0);
            }
            if (BusinessDataUtil.isMe(mGetInfo, stuId)) {
                if (tvSimpleMyEnergy != null) {
                    tvSimpleMyEnergy.setText("" + energy);
                }
            }
            if (isMyTeam) {
                tvMyGroupEnergy.setText("" + mGroupsInfo.getMyGroupEnergy());
            } else {
                tvOtherGroupEnergy.setText("" + mGroupsInfo.getOtherGroupEnergy());
            }
            updatePkEnergyProgress(mGroupsInfo.getMyGroupEnergy(), mGroupsInfo.getOtherGroupEnergy());
            updatePkStatus();
        }
    }

    /**
     * The argument is the opponent's energy minus this team's energy. Below 0 shows a win, 0 shows
     * a draw with the win colours and background, and above 0 shows a loss with the lose colours
     * and background.
     */
    private void setPkStatus(int energy, TextView statusView) {
        if (energy < 0) { //胜利
            statusView.setText(mContext.getResources().getString(R.string.group3v3_pk_win));
            statusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            statusView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);
        } else if (energy == 0) {  //平手
            statusView.setText(mContext.getResources().getString(R.string.group3v3_pk_draw));
            statusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_FEF788));
            statusView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_win);
        } else {   //失败
            statusView.setText(mContext.getResources().getString(R.string.group3v3_pk_lose));
            statusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_9BEDFF));
            statusView.setBackgroundResource(R.drawable.bg_group3v3_group_pk_lose);
        }
    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {

    }


    /**
     * Type 1 handles the camera and any other type handles the mic. It sets the engine's mute and
     * enable flags when the engine exists, stores the new state as 0 or 1, and tells all group ids
     * when group speech and group info exist. Camera changes also report an audit status. Nothing
     * happens without an RTC status for stuId.
     */
    private void muteSelf(int type, boolean mute) {
        UserRTCStatus status = RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
        if (status == null) {
            return;
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        RTCEngine engine = RTCControler.getInstance(mContext).getRTCEngine();
        if (type == 1) {  //摄像头
            if (engine != null) {
                engine.muteLocalVideo(mute);
                engine.enableLocalVideo(!mute);
            }
            status.setEnableVideo(!mute);
            status.setUserVideoState(mute ? 0 : 1);
            if (groupSpeechAction != null && mGroupsInfo != null) {
                groupSpeechAction.sendMicStateMessage(1, !mute, 0, mGroupsInfo.getAllIds());
            }
            AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, mute ? "camerataken" : "rtcready");
            GroupSpeechLog.sno3_4(liveAndBackDebug, "-1", mute, stuId);
        } else {      //麦克
            if (engine != null) {
                engine.muteLocalAudio(mute);
                engine.enableLocalAudio(!mute);
            }
            status.setEnableAudio(!mute);
            status.setUserAudioState(mute ? 0 : 1);
            if (groupSpeechAction != null && mGroupsInfo != null) {
                groupSpeechAction.sendMicStateMessage(2, !mute, 0, mGroupsInfo.getAllIds());
            }
            GroupSpeechLog.sno3_3(liveAndBackDebug, "-1", mute, stuId);
        }
    }

    /**
     * Selects the plugin by pattern in the same way as getDelayTime. Only the exact string "1"
     * under packageSendIRC enables packaged sending. Any exception, such as from null properties,
     * leaves it off.
     */
    private boolean isPackageSendIRC() {
        int pattern = mGetInfo.getPattern();
        int moudel;
        if (LiveVideoConfig.is3v3(pattern)) {
            moudel = 101;
        } else {
            moudel = 218;
        }
        LivePlugin plugin = mGetInfo.getLivePluginByModuleId(moudel);
        boolean packageSendIRC = false;
        if (plugin != null) {
            try {
                packageSendIRC = "1".equals(plugin.properties.get("packageSendIRC"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageSendIRC;
    }

}
