/*
 * Drives the shared behaviour of a small-group (three-student) RTC class: it loads group data from
 * the room's shared storage, gets an RTC token once group data is complete, and joins the channel
 * only in class mode. The local student's camera and mic changes go to RTC, are saved locally and
 * are pushed to teammates as peer messages listing their nicknames. Permission prompts, the
 * per-student mute popup, the confirm dialog and the energy animation are placed over the
 * Activity's decor view. Voice and gesture reports for one interaction id are merged into one
 * delayed HTTP post. Two plugin-bus observers are registered in the constructor and unregistered
 * in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.StudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.persistence.RTCLocalCtrlSaveHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SpringScaleInterpolator;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三人互动公共类
 */
public class BaseGroupClassBll<T extends GroupClassUserRtcStatus, V extends StudentView> extends BaseRtcBusinessBll<T> {

    /**
     * Log tag for the speak-report path, also used to wrap exceptions sent to the crash reporter.
     */
    public static final String TAG = "group3v3";

    /**
     * Driver used as the owner when the two plugin-bus observers are registered in initEvent.
     */
    protected BaseLivePluginDriver mDriver;
    /**
     * 自己的学生id
     */
    protected final long myStuId;
    /**
     * 三人小组信息
     */
    protected GroupHonorGroups3v3 mGroupsInfo;
    /**
     * 多人视图
     */
    protected IGroupClassFrameView<V> iGroupClassView;
    /**
     * 个人视频操作弹窗
     */
    protected RtcItemPopupWindow popupWindow;
    /**
     * 权限弹窗
     */
    protected PermissionPopupWindow permissionPopupWindow;
    /**
     * confirm dialog
     */
    protected ConfirmAlertDialog confirmAlertDialog;
    /**
     * Key passed with a student id to the RTC bridge in getUserRtcStatus, so every status lookup
     * in this class depends on it.
     */
    protected String tag;
    /**
     * Once-per-instance guard for the two-argument reportSpeak; it is set before the request is
     * built, so a failed attempt is not retried through that method.
     */
    protected boolean reportedSpeech = false;

    /**
     * Pending speak reports keyed by interaction id, so a voice report and a gesture report for
     * the same interaction can be merged into one request.
     */
    private HashMap<String, ReportSpeak> reportSpeakHashMap = new HashMap<>();

    /**
     * 当前流畅模式
     */
    protected int mSmoothMode = PlayerConstants.SMOOTH_MODE_NORMAL;

    /**
     * Mirrors the last start flag given to monitor, so callers can tell whether a monitoring
     * session is open.
     */
    public boolean isStartMonitor;

    /**
     * 是否手势互动
     */
    public boolean isAiGesture = false;

    /**
     * Observer for "media_player" events; kept in a field so onDestroy can unregister the same
     * instance.
     */
    private VideoRateChangeEvent videoRateChangeEvent;

    /**
     * Created on the first mute change from the status object of that moment and reused for every
     * later save.
     */
    private RTCLocalCtrlSaveHelper ctrlSaveHelper;

    /**
     * 能量弹窗
     */
    private PopupWindow popEnergy;

    /**
     * 自己音视频变化后同步给组员
     */
    private final UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus userStauts, boolean mute) {
            // Both callbacks send only when the status is the local student, so calls from
            // muteOther send nothing. The mute flag is not used: syncMicState reads the current
            // state again from the stored status. Type 1 sends camera state, type 2 mic state, to
            // every group id.
            if (mGroupsInfo != null) {
                long[] longs = mGroupsInfo.getAllIds();
                if (isMe(userStauts)) {
                    syncMicState(2, 0, longs);
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus userStauts, boolean mute) {
            if (mGroupsInfo != null) {
                long[] longs = mGroupsInfo.getAllIds();
                if (isMe(userStauts)) {
                    syncMicState(1, 0, longs);
                }
            }
        }
    };

    /**
     * The view may be replaced later through setGroupClassFrameView; the student id comes from the
     * room's user info.
     */
    public BaseGroupClassBll(BaseLivePluginDriver driver, IGroupClassFrameView iGroupClassView, String tag, String
            mInitModuleJsonStr, ILiveRoomProvider liveRoomProvider) {
        super(driver, tag, mInitModuleJsonStr, liveRoomProvider);
        this.mDriver = driver;
        this.iGroupClassView = iGroupClassView;
        // A user id that does not parse gives 0, the same id that syncMicState skips as empty.
        this.myStuId = XesConvertUtils.tryParseLong(liveRoomProvider.getDataStorage().getUserInfo().getId(), 0L);
        // Reads the group first, so mGroupsInfo holds what shared storage already has before any
        // "divide_group" success event arrives.
        getGroupHonorData();
        initEvent();
    }


    /**
     * The divide-group observer is registered with an extra false flag and the media-player one
     * without it; both use mDriver as owner.
     */
    private void initEvent() {
        divideGroupEvent = new DivideGroupEvent();
        PluginEventBus.register(mDriver, "divide_group", divideGroupEvent, false);
        videoRateChangeEvent = new VideoRateChangeEvent();
        PluginEventBus.register(mDriver, "media_player", videoRateChangeEvent);
    }

    @Override
    protected void onRtcRoomCreate() {

    }

    @Override
    protected void onJoinRtcRoom(int code) {

    }

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        //仅在课中模式加入频道
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            joinChannel();
        }
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    /**
     * 初始化Rtc 视频状态
     *
     * @param stuId
     */
    public void initVideoState(final long stuId) {

    }

    /**
     * 初始化Rtc 音频状态
     *
     * @param stuId
     */
    public void initAudioState(final long stuId) {

    }

    /**
     * 获取小组数据成功回调
     */
    protected void onGetGroupHonourSuccess(GroupHonorGroups3v3 groups3v3) {
        // Default reaction to fresh group data: request the RTC token for the current pk id.
        // Joining the channel then follows in onGetRtcTokenSuccess.
        getRtcTokenLazy(mGroupClassShareData.getPkId());
    }

    /**
     * 获取小组数据失败回调
     */
    protected void onGetGroupHonourError() {

    }

    /**
     * 是否流畅模式
     *
     * @return
     */
    protected boolean isFluentMode() {
        // False when storage is missing; otherwise it uses the room's own fluent flag, not
        // mSmoothMode.
        return mDataStorage != null && mDataStorage.getRoomData().isFluentMode();
    }

    /**
     * 初始化参数
     */
    protected void initProperty() {

    }

    /**
     * 设置多人视图
     *
     * @param iGroupClassView
     */
    public void setGroupClassFrameView(IGroupClassFrameView iGroupClassView) {
        this.iGroupClassView = iGroupClassView;
    }

    /**
     * 流畅模式变化通知
     *
     * @param fluencyMode
     */
    protected void onSmoothChange(boolean fluencyMode) {
    }

    /**
     * The room's permission check is over; blls that show their own student view give its tips.
     */
    public void onPermissionCheckOver() {
    }

    /**
     * 权限提示
     */
    public void checkPermissionTips(final View view, boolean hideDelay) {
        // No tip is shown while in training mode or when room data is missing.
        if (mDataStorage == null || mDataStorage.getRoomData() == null || "in-training".equals(mDataStorage.getRoomData
                ().getMode())) {
            return;
        }
        if ((view != null)) {
            // The camera and mic flags come from the two permission codes and are read once,
            // before the placement is posted.
            final boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
            final boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
            if (hasCamera && hasMic) {
                // With both permissions granted, any tip still on screen is closed and nothing
                // else is done.
                if (permissionPopupWindow != null) {
                    permissionPopupWindow.forceDismiss();
                }
                return;
            }
            // The tip popup is built once and reused, so later calls only refresh its text and
            // position.
            if (permissionPopupWindow == null) {
                permissionPopupWindow = new PermissionPopupWindow(mContext);
            }
            // Posting to the view's queue runs the placement after pending layout, so the window
            // location and sizes read inside are the laid-out values.
            view.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    // The label names whatever is missing: both, only the mic, or otherwise only
                    // the camera.
                    String type = "";
                    if (!hasCamera && !hasMic) {
                        type = "麦克风、摄像头";
                    } else if (!hasMic) {
                        type = "麦克风";
                    } else {
                        type = "摄像头";
                    }
                    permissionPopupWindow.initData(type);
                    int x, y;
                    // On a pad in class the tip goes below the anchor; on other layouts it goes
                    // above. In every branch x centres the popup on the anchor: at location x 100
                    // with popup width 300 and anchor width 120, x = 100 - (150 - 60) = 10.
                    if (isPad()) {
                        if (iGroupClassView != null) {
                            AbsStudentView student3v3Classview = iGroupClassView.getStudentView(BaseGroupClassBll.this
                                    .myStuId);
                            permissionPopupWindow.getContentView().setBackgroundResource(R.drawable
                                    .live_business_ps_3v3_hotword_bg_up);
                            // Anchored under the local student's tile: y is the view's top plus
                            // that tile's height, with the upward-pointing background.
                            x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() /
                                    2 - student3v3Classview.getWidth() / 2);
                            y = location[1] + student3v3Classview.getHeight();
                        } else {
                            permissionPopupWindow.getContentView().setBackgroundResource(R.drawable
                                    .live_business_ps_3v3_hotword_bg_up);
                            x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() /
                                    2 - view.getWidth() / 2);
                            // With no frame view, y is pushed down by 1.7 popup heights from the
                            // view's top, for example 100 + 60 * 1.7 = 202.
                            y = (int) (location[1] + permissionPopupWindow.getContentView().getMeasuredHeight() * 1.7f);
                        }
                    } else {
                        // On phone layouts the popup sits directly above the view: y = top - popup
                        // height, for example 400 - 60 = 340.
                        x = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() /
                                2 - view.getWidth() / 2);
                        y = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                    }
                    // When centring pushes the popup to or past the left edge and both permissions
                    // are missing, it is moved up a quarter of its height and switched to the V2
                    // content.
                    if (x <= 0 && y > 0) {
                        if (!hasCamera && !hasMic) {
                            //靠左且两项权限都缺失时上移并换用V2样式
                            y = y - permissionPopupWindow.getContentView().getMeasuredHeight() / 4;
                            permissionPopupWindow.initDataV2(type);
                        }
                    }
                    // mContext must be an Activity here, or the cast throws.
                    permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity
                            .NO_GRAVITY, x, y);
                    // Tapping the tip starts a new permission request through permissionCheck.
                    permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            permissionCheck();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            });
            // An earlier hide timer is cancelled first. With hideDelay the popup stays with
            // dismissing disabled; otherwise it is closed after 5000 ms.
            LiveMainHandler.removeCallbacks(hidePermissionDelay);
            if (hideDelay) {
                permissionPopupWindow.enableDismiss(false);
            } else {
                LiveMainHandler.postDelayed(hidePermissionDelay, 5000);
            }
        }
    }

    protected boolean isPad() {
        // True only when the room is in pad mode and also in class mode.
        return mLiveRoomProvider.getDataStorage().getRoomData().isPadMode() && "in-class".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * Closes the permission tip when the 5000 ms timer from checkPermissionTips fires.
     */
    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };

    /**
     * 检查权限，权限变化时同步状态
     */
    public void permissionCheck() {

        // The Activity cast below needs a context; without one the check is skipped.
        if (mContext == null) {
            return;
        }
        // The states before the request are captured, so the callback can tell whether the user
        // changed anything.
        final boolean hasCameraBefore = XesPermission.checkPermissionHave(mContext, 201);
        final boolean hasAudioBefore = XesPermission.checkPermissionHave(mContext, 202);
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker
                .OnPermissionFinish() {
            @Override
            public void onFinish(boolean isAllSuccess) {

                // Permissions are read again after the request ends; the isAllSuccess argument is
                // not used.
                boolean hasCameraAfter = XesPermission.checkPermissionHave(mContext, 201);
                boolean hasAudioAfter = XesPermission.checkPermissionHave(mContext, 202);
                //加入视频权限的监控打点
                MainClassThreeLog.logVideoPermission(mDLLogger, hasCameraAfter);
                //加入音频权限的监控打点
                MainClassThreeLog.logAudioPermission(mDLLogger, hasAudioAfter);

                // The tip is closed only when both permissions are now granted.
                if (hasCameraAfter && hasAudioAfter && permissionPopupWindow != null) {
                    permissionPopupWindow.forceDismiss();
                }
                // Statuses are re-synced only when at least one permission changed during the
                // request.
                if (hasCameraBefore != hasCameraAfter || hasAudioBefore != hasAudioAfter) {
                    onCheckPermission(mGroupsInfo);
                }
            }
        });
    }

    public void onCheckPermission(GroupHonorGroups3v3 groupsInfo) {

        boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasAudio = XesPermission.checkPermissionHave(mContext, 202);
        //若权限权限状态没有修改，不发送同步消息
        T status = getUserRtcStatus(myStuId);
        // Compares the stored camera and mic flags with the current permissions before overwriting
        // them, so teammates are messaged only on a real change.
        boolean isChangeStatus = status.hasCamera() != hasCamera || status.hasMic() != hasAudio ? true : false;
        status.setHasCamera(hasCamera);
        status.setHasMic(hasAudio);
        if (isChangeStatus) {
            // The broadcast uses the group held before this call, because the passed group is
            // stored only afterwards.
            syncGroupRtcState();
        }
        // The passed group replaces the stored one even when it is null.
        mGroupsInfo = groupsInfo;
    }

    /**
     * 广播权限
     */
    public void syncGroupRtcState() {

        // Sends the camera message (type 1) and then the mic message (type 2) to the whole group;
        // with no group nothing is sent.
        if (mGroupsInfo != null) {
            long[] longs = mGroupsInfo.getAllIds();
            syncMicState(1, 0, longs);
            syncMicState(2, 0, longs);
        }
    }

    /**
     * 同步音频和视频的状态
     *
     * @param type
     * @param goldNumber
     * @param uid
     */
    public void syncMicState(int type, int goldNumber, long... uid) {

        // Defaults to also sending the video state inside a mic message.
        syncMicState(type, goldNumber, true, uid);
    }

    public void syncMicState(int type, int goldNumber, boolean isSyncVideoState, long... uid) {

        // Fills in 10127 as the message code for the full overload.
        syncMicState(10127, type, goldNumber, isSyncVideoState, uid);
    }

    /**
     * Builds one peer message with the team member ids and a body holding the sender id, type,
     * gold count and current state, then sends it to the teammates' nicknames.
     */
    protected void syncMicState(int ircCode, int type, int goldNumber, boolean isSyncVideoState, long... uid) {

        try {
            List<String> receiverList = new ArrayList<>();
            JSONObject ircMessageJson = new JSONObject();
            JSONArray teamJson = new JSONArray();
            //视频状态改变，需同步给讨论组其他成员
            if (uid != null && uid.length > 0) {
                for (long studentId : uid) {
                    // 过滤无用信息
                    if (studentId == 0 || myStuId == studentId) {
                        continue;
                    }
                    teamJson.put(String.valueOf(studentId));
                    // Each remaining id gets a status from the bridge; a teammate with no student
                    // record is addressed by an empty name.
                    T otherStatus = getUserRtcStatus(studentId);
                    GroupHonorStudent otherStudent = otherStatus.getGroupHonorStudent();
                    String otherStudentName = (otherStudent == null) ? "" : otherStudent.getNickName();
                    receiverList.add("" + otherStudentName);
                }
            }

            // If no teammate remains, nothing is sent.
            if (receiverList.isEmpty()) {
                return;
            }

            ircMessageJson.put("team_mate", teamJson);
            ircMessageJson.put("type", "10127");
            // 拼装body消息格式
            JSONObject body = new JSONObject();
            body.put("id", String.valueOf(myStuId));
            body.put("type", type);
            body.put("goldcount", goldNumber);
            ircMessageJson.put("body", body);
            // Type 1 carries the camera state. Type 2 carries the mic state, plus the camera state
            // under "videoStatus" when isSyncVideoState is set. Other types send no status.
            if (type == 1) {
                // 摄像头
                body.put("status", RtcStateUtils.getRtcVideoState(getUserRtcStatus(myStuId)));
            } else if (type == 2) {
                // 麦克风
                body.put("status", RtcStateUtils.getRtcAudioState(getUserRtcStatus(myStuId)));
                if (isSyncVideoState) {
                    body.put("videoStatus", RtcStateUtils.getRtcVideoState(getUserRtcStatus(myStuId)));
                }
            }
            // The receivers are the nickname list, while the ids go in "team_mate" inside the
            // payload.
            String[] send = receiverList.toArray(new String[receiverList.size()]);
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(send, ircMessageJson.toString(), 1);
        } catch (JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e2) {
            XrsCrashReport.postCatchedException(e2);
        }
    }

    /**
     * Synchronized so concurrent lookups through this instance go one at a time; the bridge gets
     * this instance's tag and the status class resolved from the generic type.
     */
    public synchronized T getUserRtcStatus(long stuid) {
        return (T) mLiveRoomProvider.getRtcBridge().getUserStatus(tag, stuid, getInstanceOfT());
    }


    @Override
    @SuppressWarnings("unchecked")
    protected Class<T> getInstanceOfT() {
        // Reads the first type argument from the runtime class's direct superclass, so it works
        // only for a subclass that declares a concrete class there. A type variable in that
        // position makes the cast throw.
        Type type = getClass().getGenericSuperclass();
        Type trueType = ((ParameterizedType) type).getActualTypeArguments()[0];
        return (Class<T>) trueType;
    }

    protected void log2File(String log) {
        // Skips writing when the debug logger is absent or the text is empty.
        if (loggerToDebug != null && !TextUtils.isEmpty(log)) {
            loggerToDebug.d(log);
        }
    }

    /**
     * 监控数据
     *
     * @param start
     */
    public void monitor(boolean start, View view) {
        // Starts or ends the CPU, memory and frame-rate session under one key, so start and end
        // must be called in pairs with the same name.
        this.isStartMonitor = start;
        if (start) {
            XesMonitor.startMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(view));
        } else {
            XesMonitor.endMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(view));
        }
    }

    /**
     * 通知消息区显示状态
     *
     * @param show
     */
    public void liveMessageShow(int show) {
        // Forwards the show flag to the message area, with this class as the source.
        MessageActionBridge.questionShow(getClass(), show);
    }

    /**
     * 关闭摄像头和麦克风确认弹窗
     *
     * @param type
     * @param classView
     */

    public void showConfirmDialog(int type, AbsStudentView classView, IRefreshUICallBack refreshUICallBack) {
        // Each call builds a new dialog and stores it, so dismissPopupWindow closes only the
        // latest one.
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                6);
        String title = type == 2 ? "音频" : "视频";
        // The body names audio for type 2 and video for any other type.
        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", title));
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");
        // The button set through the cancel listener carries the "confirm close" label and does
        // the muting. The button labelled "cancel" has no listener set here.
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                muteSelf(type, true, classView);
                if (null != refreshUICallBack) {
                    refreshUICallBack.refreshUI(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * 开关音视频
     *
     * @param type
     * @param mute
     * @param classView
     */
    public void muteSelf(final int type, final boolean mute, AbsStudentView classView) {
        // Key for the one-time mute tip per student, plan and type. For student 123, plan 456 and
        // type 2 it is "mute_tips_key__123_456_2". Storing false means the audio confirm dialog is
        // not offered again.
        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mDataStorage
                .getPlanInfo().getId(), type);
        ShareDataManager.getInstance().put(key, false, 1);
        // Only in class mode with an RTC room; otherwise only the tip flag above is written.
        if (mRtcRoom != null && "in-class".equals(mDataStorage.getRoomData().getMode())) {
            T status = getUserRtcStatus(myStuId);
            if (type == 1) {
                GroupSpeechLog.sno101_2(mDLLogger, "", !mute);
                // Turns the local student's video stream on or off, then messages teammates
                // through the listener and sends the audit state.
                mRtcRoom.enableVideoNetStream(myStuId, !mute, true);
                if (null != userVideoActionListener) {
                    userVideoActionListener.onMuteVideo(status, status.getUserVideoState() == 0);
                }
                //发送审计状态消息
                auditSendMsg(mute);
            } else {
                GroupSpeechLog.sno101_3(mDLLogger, "", !mute);
                // Audio has no audit message; only the stream and the teammate sync change.
                mRtcRoom.enableAudioNetStream(myStuId, !mute, true);
                if (null != userVideoActionListener) {
                    userVideoActionListener.onMuteAudio(status, status.getUserAudioState() == 0);
                }
            }
            // The saver keeps the first status it was given; later calls only ask it to save
            // again.
            if (ctrlSaveHelper == null) {
                ctrlSaveHelper = new RTCLocalCtrlSaveHelper(status);
            }
            ctrlSaveHelper.saveLocalRtcCtrlStatus();
            classView.invalidate();
            // Announces the change on the plugin bus with its type and mute flag, after the view
            // has been redrawn.
            PluginEventData pluginEventData = PluginEventData.obtainData(getClass(), "");
            pluginEventData.putInt("type", type);
            pluginEventData.putBoolean("mute", mute);
            PluginEventBus.onEvent("my_video_open", pluginEventData);
        } else {
            loggerToDebug.d("mRtcRoom is null");
        }
    }

    /**
     * 开关音视频
     *
     * @param type
     * @param mute
     * @param classView
     */
    public void muteSelfExcludeNetStream(final int type, final boolean mute, AbsStudentView classView) {

        // Same flow as muteSelf, but only the stored status changes, so no RTC stream is started
        // or stopped.
        String key = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mDataStorage
                .getPlanInfo().getId(), type);
        ShareDataManager.getInstance().put(key, false, 1);
        if (mRtcRoom != null && "in-class".equals(mDataStorage.getRoomData().getMode())) {
            T status = getUserRtcStatus(myStuId);
            //不操作网络流，只更新本地状态
            if (type == 1) {
                GroupSpeechLog.sno101_2(mDLLogger, "", !mute);
                // Status states use 1 for on and 0 for off.
                status.setUserVideoState(!mute ? 1 : 0);
                if (null != userVideoActionListener) {
                    userVideoActionListener.onMuteVideo(status, status.getUserVideoState() == 0);
                }
                //发送审计状态消息
                auditSendMsg(mute);
            } else {
                GroupSpeechLog.sno101_3(mDLLogger, "", !mute);
                status.setUserAudioState(!mute ? 1 : 0);
                if (null != userVideoActionListener) {
                    userVideoActionListener.onMuteAudio(status, status.getUserAudioState() == 0);
                }
            }
            if (ctrlSaveHelper == null) {
                ctrlSaveHelper = new RTCLocalCtrlSaveHelper(status);
            }
            ctrlSaveHelper.saveLocalRtcCtrlStatus();
            classView.invalidate();
            PluginEventData pluginEventData = PluginEventData.obtainData(getClass(), "");
            pluginEventData.putInt("type", type);
            pluginEventData.putBoolean("mute", mute);
            PluginEventBus.onEvent("my_video_open", pluginEventData);
        } else {
            loggerToDebug.d("mRtcRoom is null");
        }
    }

    /**
     * 开关其他人的音视频
     *
     * @param type
     * @param mute
     * @param otherStatus
     * @param classView
     */
    public void muteOther(final int type, final boolean mute, UserRTCStatus otherStatus, AbsStudentView classView) {

        // Changes how this client receives the other student's stream; the sender's own device is
        // not changed.
        if (otherStatus != null && mRtcRoom != null) {
            if (type == 1) {
                otherStatus.setUserVideoState(!mute ? 1 : 0);
                // Stream receiving follows the state just stored: 1 enables it, 0 disables it.
                mRtcRoom.enableVideoNetStream(otherStatus.getStuId(), otherStatus.getUserVideoState() == 1);
            } else {
                otherStatus.setUserAudioState(!mute ? 1 : 0);
                mRtcRoom.enableAudioNetStream(otherStatus.getStuId(), otherStatus.getUserAudioState() ==  1);
            }
            // These listener calls pass another student's status, and the listener sends only for
            // the local student, so no message is sent here.
            if (type == 1) {
                if (null != userVideoActionListener) {
                    userVideoActionListener.onMuteVideo(otherStatus, otherStatus.getUserVideoState() == 0);
                }
            } else {
                if (null != userVideoActionListener) {
                    userVideoActionListener.onMuteAudio(otherStatus, otherStatus.getUserAudioState() == 0);
                }
            }
        }
        // The view is redrawn even when the status or the room is missing.
        if (classView != null) {
            classView.invalidate();
        }
    }

    public void showRtcItemPopupWindow(int x, int y, T otherStatus, final AbsStudentView classView,
                                       boolean videoUpgrade, boolean audioUpgrade) {
        // The popup must already exist; if it is null the call does nothing.
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
        // Any open instance is closed first; with both buttons hidden there is nothing to offer,
        // so it is not shown again.
        if (popupWindow.isHideAudioButton() && popupWindow.isHideVideoButton()) {
            return;
        }
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.NO_GRAVITY, x, y);
        // A new listener is set on each show, so its actions act on the view of the latest tap.
        popupWindow.setUserVideoActionListener(new UserVideoActionListener() {
            @Override
            public void onMuteAudio(UserRTCStatus userStauts, boolean mute) {
                popupWindow.dismiss();
                if (isMe(userStauts)) {
                    String tipsKey = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", userStauts
                            .getStuId(), mDataStorage.getPlanInfo().getId(), 2);
                    // Muting one's own audio asks for confirmation until the tip flag for this
                    // plan has been set to false; unmuting, or a stored false, mutes at once.
                    boolean isShowDialog = ShareDataManager.getInstance().getBoolean(tipsKey, true, 1);
                    if (isShowDialog && mute) {
                        showConfirmDialog(2, classView, null);
                    } else {
                        muteSelf(2, mute, classView);
                    }
                } else {
                    MainClassThreeLog.logMuteAudio(mDLLogger, !mute);
                    muteOther(2, mute, userStauts, classView);
                }
            }

            @Override
            public void onMuteVideo(UserRTCStatus userStauts, boolean mute) {
                popupWindow.dismiss();
                if (isMe(userStauts)) {
                    // Own video is toggled with no confirmation step.
                    muteSelf(1, mute, classView);
                } else {
                    MainClassThreeLog.logMuteVideo(mDLLogger, !mute);
                    muteOther(1, mute, userStauts, classView);
                }
            }
        });
    }

    /**
     * Only the student id is compared.
     */
    public boolean isMe(UserRTCStatus userStauts) {
        return userStauts.getStuId() == myStuId;
    }


    protected void reportSpeak(String interactionId, final String eventType) {
        // After the first call on an instance, later calls return here without reporting.
        if (reportedSpeech) {
            return;
        }
        reportedSpeech = true;
        ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
        try {
            // A plan or user id that does not parse becomes 0. Any error while filling the fields
            // is reported, and the possibly partial params are still sent.
            reportSpeakParams.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            CourseInfoProxy courseInfo = mDataStorage.getCourseInfo();
            if (courseInfo != null) {
                reportSpeakParams.setClassId(courseInfo.getClassId());
                reportSpeakParams.setTeamId(courseInfo.getTeamId());
                reportSpeakParams.setCourseId(courseInfo.getCourseId());
            }
            reportSpeakParams.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
            reportSpeakParams.setBizId(mDataStorage.getPlanInfo().getBizId());
            reportSpeakParams.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            reportSpeakParams.setInteractionId(interactionId);
            reportSpeakParams.setIsPlayback(0);
            reportSpeakParams.setSpeakType(1);
            GroupClassShareData groupClassShareData = mDataStorage.getGroupClassShareData();
            if (groupClassShareData != null) {
                reportSpeakParams.setPkId(groupClassShareData.getPkId());
            }
            reportSpeakParams.setIsVoice(1);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        // Result data is passed on only when gesture mode has not been set through setGesture.
        reportSpeak(1, reportSpeakParams, eventType, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (!isAiGesture) {
                    ResultViewBridge.onResultData(this.getClass(), -1, responseEntity.getJsonObject().toString(),
                            false, false, true, interactionId, false);
                }
            }
        });
    }

    public void setGesture() {
        isAiGesture = true;
    }

    /**
     * Merge state for one interaction. typeVoice 1 marks a voice part; a non-zero gestureType
     * marks a gesture part. post turns true once the delayed runnable has run. suc counts how many
     * parts that run carried. Callbacks wait in the list until a response.
     */
    public static class ReportSpeak {
        public int typeVoice = -1;
        public int gestureType = 0;
        public ReportSpeakParams params;
        public boolean post = false;
        public int suc = 0;
        public Runnable reportSpeakRunnable;
        public ArrayList<HttpCallBack> httpCallBacks = new ArrayList<>();
    }

    /**
     * 讲课记录上报
     *
     * @param type               1 为语音，其他为手势
     * @param reportSpeakParams
     * @param eventType
     */
    public void reportSpeak(final int type, final ReportSpeakParams reportSpeakParams, final String eventType,
                            final HttpCallBack httpCallBack) {
        // The first call for an id schedules one delayed post; calls before it runs only add their
        // part and callback. A call after it has run is sent on its own at once.
        final String interactionId = reportSpeakParams.getInteractionId();
        ReportSpeak reportSpeak = reportSpeakHashMap.get(interactionId);
        if (reportSpeak == null) {
            reportSpeak = new ReportSpeak();
            reportSpeakHashMap.put(interactionId, reportSpeak);
        }
        // Type 1 marks voice; any other type copies the gesture type from its params.
        if (type == 1) {
            reportSpeak.typeVoice = 1;
        } else {
            reportSpeak.gestureType = reportSpeakParams.getGestureType();
        }
        // The delay is random in [0, max) from the "speakDelayMaxMs" config: "3000" gives 0 to
        // 2999 ms. A missing, zero or negative value gives 0, and text that does not parse leaves
        // 0.
        String speakDelayMaxMsString = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,
                "speakDelayMaxMs");
        int speakDelayMax = 0;
        if (speakDelayMaxMsString != null) {
            try {
                speakDelayMax = Integer.parseInt(speakDelayMaxMsString);
                // nextInt 需要正数上界
                speakDelayMax = speakDelayMax > 0 ? new Random().nextInt(speakDelayMax) : 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        XesLog.dt(TAG, "reportSpeak:type=" + type + ",delay=" + speakDelayMax + ",post=" + reportSpeak.post);
        // Only the first call's params are sent by the runnable; later calls before it runs add
        // only their flag and callback.
        if (reportSpeak.reportSpeakRunnable == null) {
            if (httpCallBack != null) {
                reportSpeak.httpCallBacks.add(httpCallBack);
            }
            reportSpeak.params = reportSpeakParams;
            final ReportSpeak finalReportSpeak = reportSpeak;
            reportSpeak.reportSpeakRunnable = new Runnable() {
                @Override
                public void run() {
                    // Example: voice arrives, then gesture 3 before the delay ends. The runnable
                    // sets isVoice 1 and gestureType 3 on the first params, suc becomes 2, and one
                    // combined request is made.
                    ReportSpeakParams reportSpeakParams1 = finalReportSpeak.params;
                    String where = "reportSpeak1";
                    if (finalReportSpeak.typeVoice == 1) {
                        reportSpeakParams1.setIsVoice(1);
                        finalReportSpeak.suc++;
                        where += "_1";
                    }
                    if (finalReportSpeak.gestureType != 0) {
                        reportSpeakParams1.setGestureType(finalReportSpeak.gestureType);
                        finalReportSpeak.suc++;
                        where += "_2";
                    }
                    // Marking post lets a later call for this id take the immediate path.
                    finalReportSpeak.post = true;
                    // The entry is dropped only when both parts were merged. Otherwise it stays,
                    // so a late second part finds post set and is sent on its own.
                    if (finalReportSpeak.suc == 2) {
                        reportSpeakHashMap.remove(interactionId);
                    }
                    XesLog.dt(TAG, "reportSpeak:v=" + reportSpeakParams1.getIsVoice() + ",g=" + reportSpeakParams1.getGestureType());
                    reportSpeakDelay(where, reportSpeakParams1, eventType, new HttpCallBack() {
                        final ArrayList<HttpCallBack> httpCallBacks = finalReportSpeak.httpCallBacks;

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            XesLog.dt(TAG, "reportSpeak:onPmSuccess=" + httpCallBacks.size() + ",json=" +
                                    responseEntity.getJsonObject());
                            // Every callback queued for this id gets the same response, in arrival
                            // order, and the list is emptied.
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmSuccess(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            XesLog.dt(TAG, "reportSpeak:onPmError=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmError(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesLog.dt(TAG, "reportSpeak:onPmFailure=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmFailure(error, msg);
                                httpCallBacks.remove(0);
                            }
                        }
                    });
                }
            };
            // Scheduled on the main handler, so the merge state is touched from that thread.
            AppMainHandler.postDelayed(reportSpeak.reportSpeakRunnable, speakDelayMax);
        } else {
            // The entry is removed and this part is posted with its own params and callback; the
            // delay computed above is not used on this path.
            if (reportSpeak.post) {
                reportSpeakHashMap.remove(interactionId);
                reportSpeakDelay("reportSpeak2_" + type, reportSpeakParams, eventType, httpCallBack);
            } else {
                if (httpCallBack != null) {
                    reportSpeak.httpCallBacks.add(httpCallBack);
                }
            }
        }
    }

    /**
     * 讲课记录抽离方法
     */
    public void reportSpeakDelay(String where, final ReportSpeakParams reportSpeakParams, final String eventType, final HttpCallBack httpCallBack) {
        // Posts to the "speakUrl" value from the module config and logs how many merges are still
        // pending.
        XesLog.dt(TAG, "reportSpeakDelay:where=" + where + ",s=" + reportSpeakHashMap.size());
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakUrl");
        mLiveHttpManager.sendJsonPost(url, reportSpeakParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success needs a JSON body. A response without one logs nothing and does not
                // reach httpCallBack.
                boolean success = responseEntity != null && responseEntity.getJsonObject() != null;
                if (success) {
                    reportSpeakSno(reportSpeakParams, true, eventType);
                    ReportSpeakEntity parseReportSpeak = JsonUtil.jsonToObject(responseEntity.getJsonObject()
                            .toString(), ReportSpeakEntity.class);
                    // The caller hears the result before the energy animation starts. Errors and
                    // failures only log the result and are not passed to httpCallBack.
                    if (null != httpCallBack) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    showAnimAndUpdate(parseReportSpeak);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                reportSpeakSno(reportSpeakParams, false, eventType);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                reportSpeakSno(reportSpeakParams, false, eventType);
                log2File("GroupSpeechBll reportSpeak onPmError: " + (responseEntity != null ? responseEntity
                        .getErrorMsg() : ""));
            }
        });
    }

    private void reportSpeakSno(ReportSpeakParams reportSpeakParams2, boolean success, String eventType) {
        if (reportSpeakParams2 != null) {
            // Logs success or failure with the interaction id and the group's pk id and group id,
            // which must be present in shared data.
            GroupSpeechLog.sno100_3(mDLLogger, reportSpeakParams2.getInteractionId(), mDataStorage
                    .getGroupClassShareData().getPkId(), String.valueOf(mDataStorage.getGroupClassShareData()
                    .getGroupId()), success, eventType);
        }
    }

    private GroupHonorGroups3v3 getGroupHonorData() {

        // Refreshes both the shared group holder and mGroupsInfo from the room storage.
        mGroupClassShareData = mDataStorage.getGroupClassShareData();
        mGroupsInfo = mGroupClassShareData.getGroupInfo();
        return mGroupsInfo;
    }

    /**
     * 拼组中，
     */
    protected boolean isInTraningMode() {
        // The same mode check that checkPermissionTips uses to stay silent.
        return "in-training".equals(mDataStorage.getRoomData().getMode());
    }


    /**
     * The popups are only hidden and can be reused. The dialog is cancelled and dropped, so the
     * next confirm builds a new one.
     */
    protected void dismissPopupWindow() {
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
    }

    /**
     * 检查分组数据，数据完整时获取token，否则强制重新获取分组数据
     */
    public boolean checkGroupData() {
        // Group data counts as complete only with a group and a pk id other than 0 or -1. Then the
        // token is fetched; otherwise a refetch is requested. Both paths return false.
        if (mGroupClassShareData != null && mGroupClassShareData.getGroupInfo() != null
                && mGroupClassShareData.getPkId() != 0 && mGroupClassShareData.getPkId() != -1) {
            getRtcTokenLazy(mGroupClassShareData.getPkId());
            return false;
        }
        loggerToDebug.d("GroupClassFrameBll -> 强制获取分组数据");
        // Asks the group plugin to load group data again; the answer comes back through
        // DivideGroupEvent.
        PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonor"));
        return false;
    }


    private BaseGroupClassBll<T, V>.DivideGroupEvent divideGroupEvent;

    /**
     * Handles group-loading results: errors go to onGetGroupHonourError, and other operations are
     * ignored.
     */
    private class DivideGroupEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData eventData) {
            switch (eventData.getOperation()) {
                case "getGroupHonorOnError":
                    onGetGroupHonourError();
                    break;

                case "getGroupHonorOnSuccess":
                    // Shared data is re-read first, so mGroupsInfo and the group passed to the
                    // hook are current.
                    getGroupHonorData();
                    onGetGroupHonourSuccess(mGroupClassShareData.getGroupInfo());
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instances registered in initEvent.
        PluginEventBus.unregister("divide_group", divideGroupEvent);
        PluginEventBus.unregister("media_player", videoRateChangeEvent);
    }

    /**
     * 发送打开关闭摄像头审计消息
     *
     * @param mute
     */
    public void auditSendMsg(boolean mute) {
        // Camera off sends "cameraclosed" and camera on sends "rtcready"; only the video paths
        // call this.
        AuditHelper.getInstance(mLiveRoomProvider.getDataStorage()).auditStatusChange(false, mute ? "cameraclosed" :
                "rtcready");
    }

    /**
     * 展示能量动画并通知能量增加
     *
     * @param parseReportSpeak
     */
    private void showAnimAndUpdate(final ReportSpeakEntity parseReportSpeak) {
        // Nothing is shown for a missing response or for energy of zero or less.
        if (parseReportSpeak != null && parseReportSpeak.getEnergy() > 0) {
            View contentView = View.inflate(mLiveRoomProvider.getWeakRefContext().get(),
                    R.layout.dialog_group3v3_energy, null);
            final View root = contentView.findViewById(R.id.dialog_group3v3_energy_root);
            contentView.findViewById(R.id.dialog_group3v3_energy_image);
            TextView energyText = (TextView) contentView.findViewById(R.id.tv_group3v3_energy_text);
            // Any energy popup still showing is closed before it is replaced.
            if (popEnergy != null) {
                popEnergy.dismiss();
            }
            // A 160 x 78 dp popup centred on the Activity window, neither focusable nor closed by
            // outside taps, showing for example "+5".
            popEnergy = new PopupWindow(contentView, XesDensityUtils.dp2px(160.0f), XesDensityUtils.dp2px(78.0f), false);
            popEnergy.setOutsideTouchable(false);
            popEnergy.setFocusable(false);
            popEnergy.setContentView(contentView);
            energyText.setText(String.format(Locale.getDefault(), "+%d", parseReportSpeak.getEnergy()));
            popEnergy.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(mLiveRoomProvider
                    .getWeakRefContext().get(), R.anim.anim_group3v3_dialog_scale_in);
            // The scale-in uses a spring interpolator with factor 0.4.
            scaleAnimation.setInterpolator(new SpringScaleInterpolator(0.4f));
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                // After the scale-in ends the popup stays 1200 ms, then fades out over 600 ms and
                // is dismissed when the fade ends.
                @Override
                public void onAnimationEnd(Animation animation) {
                    // 放大结束后停留一段时间再淡出
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // setFillAfter keeps the root transparent after the fade, so it cannot
                            // flash back before dismissal.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setDuration(600);
                            alphaAnimation.setFillAfter(true);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (popEnergy != null) {
                                        popEnergy.dismiss();
                                        popEnergy = null;
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            root.clearAnimation();
                            root.startAnimation(alphaAnimation);
                            // The energy gain is announced when the fade starts, about 1200 ms
                            // after the scale-in ends.
                            onEnergyAdd(parseReportSpeak);
                        }
                    }, 1200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            root.startAnimation(scaleAnimation);
        }
    }

    /**
     * 能量增加通知
     *
     * @param parseReportSpeak
     */
    protected void onEnergyAdd(ReportSpeakEntity parseReportSpeak) {
        // Sends the energy amount on the PK bridge with code 218.
        PkBridge.onEnergyAdd(getClass(), 218, parseReportSpeak.getEnergy());
    }

    /**
     * 自己音视频关闭后的界面刷新回调
     */
    public interface IRefreshUICallBack {
        /**
         * 自己摄像头/麦克风关闭后刷新UI
         */
        void refreshUI(boolean refresh);
    }


    /**
     * Reacts to player smoothness changes: it stores the mode, tells subclasses and the frame, and
     * may warn on devices with little memory.
     */
    private class VideoRateChangeEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                case "smooth_mode":
                    int smoothMode = pluginEventData.getInt("smooth_mode");
                    String type = pluginEventData.getString("video_rate_tag");
                    //模式未变化则忽略
                    if (mSmoothMode == smoothMode) {
                        return;
                    }
                    mSmoothMode = smoothMode;
                    // Subclasses are told only whether the new mode is the fluency mode, and the
                    // frame is asked to update.
                    onSmoothChange(PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode);
                    GroupClassActionBridge.updateFrame(getClass());

                    // The first mode set during init changes state but never shows the toast.
                    if ("init".equals(type)) {
                        return;
                    }
                    // Leaving fluency mode on a device whose total RAM is below the fluent
                    // baseline shows a stutter warning.
                    if (smoothMode != PlayerConstants.SMOOTH_MODE_FLUENCY) {
                        if (DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                            BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
