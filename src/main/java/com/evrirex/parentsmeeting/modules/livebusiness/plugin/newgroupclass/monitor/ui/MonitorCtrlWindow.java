/*
 * Shows a popup panel where the local pupil turns their own camera, microphone and face sticker on
 * or off, and shows whether a teacher or tutor is monitoring them, in 1v6 and 3v3 class layouts.
 * The call order is: construct, then initView, then bind the buttons with setListeners (directly,
 * through setMuteSelfPushStream, or on the first tap bound by setListener3v3), then show the
 * popup, and finally onDestroy. Every refresh fetches the pupil's RTC status again from the room's
 * RTC bridge, and the monitor listener updates the teacher-or-tutor flag. Button clicks hand the
 * actual media change to IExtraFunction, then redraw the panel and save the status through
 * RTCLocalCtrlSaveHelper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.MonitorRole;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util.PopWindowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6PadView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.listener.RTCMonitorListenerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence.RTCLocalCtrlSaveHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight.RollSpeech1v6PadView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight.RollSpeech3v3ThreeView;

public class MonitorCtrlWindow {
    private final Context mContext;
    private final boolean isPadMode;
    private final ClassType mClassType;
    private final DLLoggerToDebug mLogtf;
    /**
     * Replaced on every refreshRtcStatus call and stays null until the room's RTC bridge returns a
     * status.
     */
    private UserRTCStatus myUserRtcStatus;
    private long myStuId;
    private final ILiveRoomProvider liveRoomProvider;
    /**
     * Read only in initView, where it decides whether the AI sticker row is visible.
     */
    boolean hasFaceSticker;

    private View monitorDialogContent;
    private Button monitorDialogCameraBtn;
    private Button monitorDialogMicBtn;
    private Button monitorDialogAIBtn;
    private ImageView monitorDialogCameraIcon;
    private ImageView monitorDialogMicIcon;
    private ImageView monitorDialogAIIcon;
    private TextView monitorDialogCameraTv;
    private TextView monitorDialogMicTv;
    private TextView monitorDialogAITv;
    private TextView monitorDialogMonitorTv;
    private ImageView monitorDialogMonitorIv;


    private View aiLayout;
    private ImageView monitorView1v6;
    private ImageView monitorView3v3Icon;
    private TextView monitorView3v3Tv;

    private View monitorView3v3;

    /**
     * Created once, by whichever of showCtrlWindow1V6 or setListener3v3 runs first. It is then
     * reused, and both paths wrap the same content view.
     */
    private PopupWindow monitorCtrlWindow;

    /**
     * Set by setListeners. The 3v3 tap handler checks it for null so that it binds the dialog
     * buttons only once.
     */
    private AbsStudentView<? extends UserRTCStatus> studentView;

    /**
     * Rebuilt on each status refresh so that saves write the status object currently in use. The
     * constructor's instance wraps the passed userStatus until the first refresh replaces it.
     */
    private RTCLocalCtrlSaveHelper rtcSaveHelper;

    /**
     * Written only by monitorListener. It feeds both monitor-indicator refreshes.
     */
    private boolean teacherOrTutorMonitor = false;
    /**
     * Starts true. setListeners turns it off when the stored sticker state is 0, and each AI
     * button click toggles it.
     */
    private boolean isOpenAIPasterMode = true;

    /**
     * Other roles are ignored, so a non-teacher, non-tutor monitor never changes the flag. The
     * refresh is posted through LiveMainHandler instead of running on the caller's thread.
     */
    private final RTCMonitorListenerManager.OnMonitorListener monitorListener = (hasMonitor, monitorRole) -> {
        if (MonitorRole.TEACHER.equals(monitorRole) || MonitorRole.TUTOR.equals(monitorRole)) {
            this.teacherOrTutorMonitor = hasMonitor;
            LiveMainHandler.post(this::refreshCtrlWindowUI);
        }
    };

    /**
     * When null, the camera and mic clicks only redraw and save. No media change and no permission
     * tips happen.
     */
    private IExtraFunction extraFunction;

    public MonitorCtrlWindow(Context context, boolean isPadMode, ClassType classType, DLLoggerToDebug mLogtf, GroupClassUserRtcStatus userStatus, boolean hasFaceSticker, ILiveRoomProvider liveRoomProvider,long myStuId) {
        this.mContext = context;
        this.isPadMode = isPadMode;
        this.mClassType = classType;
        this.mLogtf = mLogtf;
        this.hasFaceSticker = hasFaceSticker;
        this.liveRoomProvider = liveRoomProvider;
        this.rtcSaveHelper = new RTCLocalCtrlSaveHelper(userStatus);
        this.myStuId = myStuId;
    }

    public void setExtraFunction(IExtraFunction extraFunction) {
        this.extraFunction = extraFunction;
    }

    /**
     * Must run before setListeners, setListener3v3, show or refresh, because those use the views
     * inflated here. It also registers the monitor listener, which onDestroy removes.
     */
    @SuppressLint("InflateParams")
    public void initView() {
        // Inflated with no parent, which is why the InflateParams lint warning is suppressed. The
        // PopupWindow adopts this view later.
        monitorDialogContent = View.inflate(mContext, R.layout.live_business_monitor_dialog_layout, null);
        monitorDialogCameraBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_open_btn);
        monitorDialogMicBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_open_btn);

        monitorDialogCameraIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_iv);
        monitorDialogMicIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_iv);
        monitorDialogCameraTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_camera_tv);
        monitorDialogMicTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_mic_tv);

        monitorDialogMonitorTv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_tv);
        monitorDialogMonitorIv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_monitor_iv);
        monitorDialogAIIcon = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_ai_iv);
        monitorDialogAITv = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_ai_tv);

        monitorDialogAIBtn = monitorDialogContent.findViewById(R.id.group3v3_monitor_dialog_ai_open_btn);
        aiLayout = monitorDialogContent.findViewById(R.id.group3v3_monitor_ai_layout);
        RelativeLayout mic_layout = monitorDialogContent.findViewById(R.id.group3v3_monitor_mic_layout);


        // The 3v3 layout hides the microphone row, so that panel offers only camera and, where
        // enabled, AI sticker controls.
        if (ClassType.TYPE_3V3.equals(mClassType)) {
            mic_layout.setVisibility(View.GONE);
        }

        if (hasFaceSticker) {
            aiLayout.setVisibility(View.VISIBLE);
            // Without face support, the toggle row is hidden and the label shows the not-supported
            // text instead of an on/off state.
            if (!AiFaceSupport.isSuport()) {
                monitorDialogContent.findViewById(R.id.rl_group3v3_monitor_dialog_ai_open).setVisibility(View.GONE);
                monitorDialogAITv.setText(R.string.group_class_ai_nosupport);
            }
        } else {
            aiLayout.setVisibility(View.GONE);
        }
        //注册监听
        RTCMonitorListenerManager.addListener(monitorListener);
    }

    /**
     * 设置1v6的监播UI
     *
     * @param monitorView1v6 -
     */
    public void setMonitorView1v6(ImageView monitorView1v6) {
        this.monitorView1v6 = monitorView1v6;
    }

    /**
     * 设置3v3的监播UI
     *
     * @param monitorView3v3 -
     */
    public void setMonitorView3v3(View monitorView3v3, View myselfGroupView) {
        this.monitorView3v3 = monitorView3v3;
        monitorView3v3Icon = monitorView3v3.findViewById(R.id.group3v3_monitor_show_camera_logo);
        monitorView3v3Tv = monitorView3v3.findViewById(R.id.group3v3_monitor_show_tv);
        // Assumes the indicator's parent is a RelativeLayout, or the cast throws.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) monitorView3v3.getLayoutParams();
        int defMargin6 = XesDensityUtils.dp2px(6);
        // measure(0, 0) measures the group view unconstrained, so its width is known before
        // layout. For example, at density 2 with a measured width of 300px, rightMargin becomes 12
        // + 300 = 312px. The params are changed in place, and no setLayoutParams call follows.
        myselfGroupView.measure(0, 0);
        layoutParams1.rightMargin = defMargin6 + myselfGroupView.getMeasuredWidth();
    }

    /**
     * 设置dialog中三个按钮的点击事件
     */
    public void setListeners(AbsStudentView<? extends UserRTCStatus> studentView) {
        this.studentView = studentView;
        // The refresh runs first so the handlers and the sticker check below read the status the
        // room currently holds.
        refreshRtcStatus();
        //打开或者关闭摄像头
        monitorDialogCameraBtn.setOnClickListener(v -> {
            mLogtf.d("monitorDialogCameraBtn click");
            // A missing permission only triggers the tips callback. The toggle still goes on to
            // the delegate.
            boolean hasPermission = XesPermission.checkPermissionHave(mContext, 201);
            if (!hasPermission) {
                mLogtf.d("无权限，无法打开摄像头");
                if (extraFunction != null) {
                    extraFunction.checkPermissionTips();
                }
            }
            // Any non-zero video state counts as open here. The camera button passes media type 1,
            // and the mic button below passes 2.
            boolean originTargetCameraIsOpen = myUserRtcStatus.getUserVideoState() != 0;
            if (extraFunction != null) {
                // The flag set by setMuteSelfPushStream chooses which delegate variant switches
                // the camera.
                if(excludeVideoNetStream) {
                    extraFunction.muteSelfExcludeNetStream(studentView, originTargetCameraIsOpen, 1);
                } else {
                    extraFunction.muteSelf(studentView, originTargetCameraIsOpen, 1);
                }
            }
            // The redraw re-reads the status before the helper persists the control state.
            refreshCtrlWindowUI();
            rtcSaveHelper.saveLocalRtcCtrlStatus();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //打开或者关闭麦克风
        monitorDialogMicBtn.setOnClickListener(v -> {
            boolean hasPermission = XesPermission.checkPermissionHave(mContext, 202);
            if (!hasPermission) {
                mLogtf.d("无权限，无法打开麦克风");
                if (extraFunction != null) {
                    extraFunction.checkPermissionTips();
                }
            }
            boolean originTargetMicIsOpen = myUserRtcStatus.getUserAudioState() != 0;
            if (extraFunction != null) {
                // The microphone goes through the confirm-dialog callback rather than muteSelf.
                extraFunction.showConfirmDialog(this.studentView, originTargetMicIsOpen, 2);
            }
            refreshCtrlWindowUI();
            rtcSaveHelper.saveLocalRtcCtrlStatus();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //表情贴纸
        if (myUserRtcStatus.getUserStickerState() == 0) {
            isOpenAIPasterMode = false;
            changeAIPaster(false);
        }
        monitorDialogAIBtn.setOnClickListener(v -> {
            // Each click flips the mode, writes 1 or 0 back into the status, and persists it.
            isOpenAIPasterMode = !isOpenAIPasterMode;
            changeAIPaster(isOpenAIPasterMode);
            myUserRtcStatus.setUserStickerState(isOpenAIPasterMode ? 1 : 0);
            rtcSaveHelper.saveLocalRtcCtrlStatus();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The status is looked up on every refresh: the room makes the pupil's status anew when it
     * clears the statuses (a mode change), and the window shows and keeps the one the room uses.
     * It stays null while the provider or bridge is missing. Every reader below checks for null
     * except the click handlers and the sticker init.
     */
    private void refreshRtcStatus() {
        if (liveRoomProvider != null) {
            IRtcBridgeProvider rtcBridge = liveRoomProvider.getRtcBridge();
            if (rtcBridge != null) {
                myUserRtcStatus = rtcBridge.getUserStatus("", myStuId, GroupClassUserRtcStatus.class);
                rtcSaveHelper = new RTCLocalCtrlSaveHelper(myUserRtcStatus);
            }
        }
    }

    /**
     * Both branches restyle the AI button and post "my_sticker_open" on PluginEventBus with the
     * boolean "status", so every call broadcasts the new state.
     */
    private void changeAIPaster(boolean open) {
        if (open) {
            monitorDialogAIBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_open_btn);
            monitorDialogAIIcon.setImageResource(R.drawable.live_business_monitor_dialog_ai_paster_open);
            monitorDialogAITv.setText(R.string.group_class_ai_open);
            PluginEventData data = PluginEventData.obtainData(this.getClass(), "");
            data.putBoolean("status", true);
            PluginEventBus.onEvent("my_sticker_open", data);
        } else {
            monitorDialogAIBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_close_btn);
            monitorDialogAIIcon.setImageResource(R.drawable.live_business_monitor_dialog_ai_paster_close);
            monitorDialogAITv.setText(R.string.group_class_ai_close);
            PluginEventData data = PluginEventData.obtainData(this.getClass(), "");
            data.putBoolean("status", false);
            PluginEventBus.onEvent("my_sticker_open", data);
        }
    }


    /**
     * 展示1v6的控制弹框
     *
     * @param dependView 参考View
     */
    public void showCtrlWindow1V6(View dependView) {
        // A null anchor is only logged, and nothing is shown.
        if (dependView == null) {
            mLogtf.d("参考View为null，无法展示PopWindow");
            return;
        }
        // The content is measured before the popup is built 210dp wide, wrap-content tall, and
        // focusable.
        if (monitorCtrlWindow == null) {
            monitorDialogContent.measure(0, 0);
            monitorCtrlWindow = new PopupWindow(monitorDialogContent, XesDensityUtils.dp2px(210), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        // The anchor stays disabled while the popup is up, which blocks repeated taps. The dismiss
        // listener set at the end enables it again.
        dependView.setEnabled(false);
        refreshCtrlWindowUI();
        // Placement depends on pad mode and the anchor's class. Pad roll-speech shows above and
        // pad student view below; phone 3v3 roll-speech shows to the left and phone 1v6 student
        // view above. Other types are only logged.
        if (isPadMode) {
            if (dependView instanceof RollSpeech1v6PadView) {
                PopWindowUtils.showTopCenter(monitorCtrlWindow, dependView, 0);
            } else if (dependView instanceof Student1v6PadView) {
                PopWindowUtils.showBottomCenter(monitorCtrlWindow, dependView);
            } else {
                mLogtf.d("无匹配View类型，dependView -> " + dependView);
            }
        } else {
            if (dependView instanceof RollSpeech3v3ThreeView) {
                PopWindowUtils.showLeftCenter(monitorCtrlWindow, dependView);
            } else if (dependView instanceof Student1v6View) {
                PopWindowUtils.showTopCenter(monitorCtrlWindow, dependView);
            } else {
                mLogtf.d("无匹配View类型，dependView -> " + dependView);
            }
        }
        // The window is reused, so this replaces any earlier listener and re-enables only the
        // latest anchor.
        monitorCtrlWindow.setOnDismissListener(() -> dependView.setEnabled(true));
    }


    /**
     * 刷新UI
     */
    public void refreshCtrlWindowUI() {
        refreshRtcStatus();

        // Permissions are checked on every refresh, so a permission revoked while the class runs
        // shows the control as closed.
        boolean hasCameraPermission = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasAudioPermission = XesPermission.checkPermissionHave(mContext, 202);

        // The control counts as open only with permission, a status, and a state of 1 or -1. For
        // example, a state of 0, or any other value such as 2, shows as closed.
        boolean isCameraOpen = hasCameraPermission && myUserRtcStatus != null && (myUserRtcStatus.getUserVideoState() == 1 || myUserRtcStatus.getUserVideoState() == -1);
        boolean isMicOpen = hasAudioPermission && myUserRtcStatus != null && (myUserRtcStatus.getUserAudioState() == 1 || myUserRtcStatus.getUserAudioState() == -1);

        if (isCameraOpen) {
            monitorDialogCameraIcon.setImageResource(R.drawable.live_business_monitor_dialog_camera_open);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_open_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_open);
        } else {
            monitorDialogCameraIcon.setImageResource(R.drawable.live_business_monitor_dialog_camera_close);
            monitorDialogCameraBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_close_btn);
            monitorDialogCameraTv.setText(R.string.group_class_camera_close);
        }

        if (isMicOpen) {
            monitorDialogMicIcon.setImageResource(R.drawable.live_business_monitor_dialog_mic);
            monitorDialogMicBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_open_btn);
            monitorDialogMicTv.setText(R.string.group_class_mic_open);
        } else {
            monitorDialogMicIcon.setImageResource(R.drawable.live_business_monitor_dialog_mic_close);
            monitorDialogMicBtn.setBackgroundResource(R.drawable.live_business_monitor_dialog_close_btn);
            monitorDialogMicTv.setText(R.string.group_class_mic_close);
        }
        //根据班型刷新监播UI
        if (ClassType.TYPE_1V6.equals(mClassType)) {
            refreshMonitorUI1V6();
        } else if (ClassType.TYPE_3V3.equals(mClassType)) {
            refreshMonitorUI3V3();
        }

    }

    /**
     * 刷新1v6的监播ui
     */
    private void refreshMonitorUI1V6() {
        // "Monitored" shows only when a teacher or tutor monitors and the camera check passes. The
        // microphone is not consulted.
        boolean isCameraOrMicOpen = isCameraOrPermissionOpen();
        if (teacherOrTutorMonitor && isCameraOrMicOpen) {
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_on);
            monitorDialogMonitorIv.setImageResource(R.drawable.live_business_monitor_show_open);
            // The external 1v6 indicator is optional (set through setMonitorView1v6), and it picks
            // a pad or phone drawable.
            if (monitorView1v6 != null) {
                monitorView1v6.setImageResource(isPadMode ? R.drawable.live_business_monitor_show_open_pad : R.drawable.live_business_monitor_show_open);
            }
        } else {
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_off);
            monitorDialogMonitorIv.setImageResource(R.drawable.live_business_monitor_show_close);
            if (monitorView1v6 != null) {
                monitorView1v6.setImageResource(isPadMode ? R.drawable.live_business_monitor_show_close_pad : R.drawable.live_business_monitor_show_close);
            }
        }
    }

    /**
     * 刷新3v3的监播ui
     */
    private void refreshMonitorUI3V3() {
        boolean isCameraOrMicOpen = isCameraOrPermissionOpen();
        if (teacherOrTutorMonitor && isCameraOrMicOpen) {
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_on);
            monitorDialogMonitorIv.setImageResource(R.drawable.live_business_monitor_show_open);
            // The icon and text are assigned together in setMonitorView3v3, so one null check on
            // the root covers both.
            if (monitorView3v3 != null) {
                monitorView3v3Icon.setImageResource(isPadMode ? R.drawable.live_business_monitor_show_open_pad : R.drawable.live_business_monitor_show_open);
                monitorView3v3Tv.setText(R.string.group_class_monitor_focus_on);
            }
        } else {
            monitorDialogMonitorTv.setText(R.string.group_class_monitor_focus_off);
            monitorDialogMonitorIv.setImageResource(R.drawable.live_business_monitor_show_close);
            if (monitorView3v3 != null) {
                monitorView3v3Icon.setImageResource(isPadMode ? R.drawable.live_business_monitor_show_close_pad : R.drawable.live_business_monitor_show_close);
                monitorView3v3Tv.setText(R.string.group_class_monitor_focus_off);
            }
        }
    }

    /**
     * 检测是否有摄像头权限且摄像头处于打开状态
     *
     * @return true有摄像头权限且摄像头是打开的状态
     */
    private boolean isCameraOrPermissionOpen() {
        // Any non-zero video state passes here, which is wider than the 1-or--1 test in
        // refreshCtrlWindowUI.
        return XesPermission.checkPermissionHave(mContext, 201) && myUserRtcStatus != null && myUserRtcStatus.getUserVideoState() != 0;
    }

    /**
     * The exclude flags are stored before binding so that the camera click reads them. Calling
     * this again re-binds all button listeners.
     */
    public void setMuteSelfPushStream(boolean excludeAudioNetStream, boolean excludeVideoNetStream, AbsStudentView<? extends UserRTCStatus> studentView) {
        this.excludeAudioNetStream = excludeAudioNetStream;
        this.excludeVideoNetStream = excludeVideoNetStream;
        setListeners(studentView);
    }

    private boolean excludeAudioNetStream = false;
    private boolean excludeVideoNetStream = false;

    public boolean getExcludeAudioNetStream() {
        return excludeAudioNetStream;
    }

    public boolean getExcludeVideoNetStream() {
        return excludeVideoNetStream;
    }

    /**
     * 隐藏监播弹框
     */
    public void hideCtrlWindow() {
        if (monitorCtrlWindow != null) {
            // The dismiss is posted through LiveMainHandler. The dismiss listener then re-enables
            // a 1v6 anchor.
            LiveMainHandler.post(() -> monitorCtrlWindow.dismiss());
        }
    }

    /**
     * 注销监听
     */
    public void onDestroy() {
        // Only unregisters the listener. An open popup is left as it is.
        RTCMonitorListenerManager.removeListener(monitorListener);
    }

    public void setListener3v3(AbsStudentView<? extends UserRTCStatus> studentView) {
        refreshRtcStatus();
        // Without a 3v3 indicator, no popup is created and no tap listener is set, so
        // setMonitorView3v3 must come first.
        if (monitorView3v3 != null) {
            if (monitorCtrlWindow == null) {
                monitorDialogContent.measure(0, 0);
                monitorCtrlWindow = new PopupWindow(monitorDialogContent, XesDensityUtils.dp2px(210), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }

            studentView.setOnClickListener(v -> {
                // The dialog buttons are bound lazily on the first tap, unless setListeners
                // already ran.
                if (this.studentView == null) {
                    setListeners(studentView);
                }
                refreshCtrlWindowUI();
                // The popup anchors to the 3v3 indicator, not to the tapped student view.
                PopWindowUtils.showBottomRightAlign(monitorCtrlWindow, monitorView3v3);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public void groupExpandChange(View expandGroupRootView, boolean isExpand) {
        // Requires setMonitorView3v3 to have run, and the indicator's parent must be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) monitorView3v3.getLayoutParams();
        int pptWidth = 0;
        int allWidth = 0;
        if (liveRoomProvider != null) {
            // rightDistance is the "all" rectangle's right edge minus the "ppt" one. Without a
            // provider both stay 0, so the margin is just 6dp.
            pptWidth = liveRoomProvider.getAnchorPointViewRect("ppt").right;
            allWidth = liveRoomProvider.getAnchorPointViewRect("all").right;
        }

        int rightDistance = allWidth - pptWidth;

        int defMargin6 = XesDensityUtils.dp2px(6);
        // Expanding animates the margin from 6dp + rightDistance to 6dp + the group's width over
        // 300ms, and collapsing runs the reverse. For example, at density 2 with all = 2000, ppt =
        // 1700 and a width of 500, it goes from 312 to 512.
        if (isExpand) {
            int originRightMargin = defMargin6 + rightDistance;
            int targetRightMargin = defMargin6 + expandGroupRootView.getWidth();
            ValueAnimator valueAnimator = ValueAnimator.ofInt(originRightMargin, targetRightMargin).setDuration(300);
            valueAnimator.addUpdateListener(animation -> {
                // setLayoutParams is called on each frame so the new margin is laid out.
                layoutParams1.rightMargin = (int) animation.getAnimatedValue();
                monitorView3v3.setLayoutParams(layoutParams1);
            });
            valueAnimator.start();

        } else {
            int originRightMargin = defMargin6 + expandGroupRootView.getWidth();
            int targetRightMargin = defMargin6 + rightDistance;
            ValueAnimator valueAnimator = ValueAnimator.ofInt(originRightMargin, targetRightMargin).setDuration(300);
            valueAnimator.addUpdateListener(animation -> {
                layoutParams1.rightMargin = (int) animation.getAnimatedValue();
                monitorView3v3.setLayoutParams(layoutParams1);
            });
            valueAnimator.start();
        }
    }


    /**
     * Callbacks that perform the real media changes. The camera button passes media type 1 and the
     * mic button passes 2.
     */
    public interface IExtraFunction {
        void showConfirmDialog(AbsStudentView<? extends UserRTCStatus> studentView, boolean originTargetIsOpen, int mediaType);

        void muteSelf(AbsStudentView<? extends UserRTCStatus> studentView, boolean originTargetIsOpen, int mediaType);

        void muteSelfExcludeNetStream(AbsStudentView<? extends UserRTCStatus> studentView, boolean originTargetIsOpen, int mediaType);

        void checkPermissionTips();
    }

    /**
     * Selects which monitor refresh runs and whether the microphone row is hidden.
     */
    public enum ClassType {
        TYPE_3V3, TYPE_1V6
    }
}
