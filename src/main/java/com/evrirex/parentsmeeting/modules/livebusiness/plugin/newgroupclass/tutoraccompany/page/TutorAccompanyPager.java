/*
 * Drives the video-tile panel of a group class: it binds each group member to a tile, decides per
 * user whether remote and local audio and video are enabled, and shows permission hints and a
 * per-user mute popup. The group data from the room's shared storage flows through updateData into
 * updateTeam, which fills itemMap (student id to tile) and then applies video and audio state per
 * user through the bll. The interaction flags mVideoInteractOpen and mAudioInteractOpen, set from
 * outside, steer those decisions, the tile switches and the popup contents. Remote joins are
 * batched into delayed peer sync messages, with timing read from the module's init JSON config.
 * When the local user is on link mic, a roll-speech pager takes over as the anchor for hints and
 * as the view to refresh.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.pager.Group1v6RollSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.bll.TutorAccompanyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.util.BusinessWidgetUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.widget.TutorAccompanyPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.widget.TutorAccompanyStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.PermissionChecker;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Also observes chat events through onChanged; smooth-mode events from the media player go to the
 * inner VideoRateChangeEvent instead.
 */
public class TutorAccompanyPager extends BaseLivePluginView implements Observer<PluginEventData> {

    private final TutorAccompanyBll mTutorAccompanyBll;
    private final DLLoggerToDebug mLogToFile;

    /**
     * 权限申请弹框
     */
    private PermissionPopupWindow permissionPopupWindow;

    private TutorAccompanyStudentView myStudentView;
    /**
     * Parsed from the user info id, with 0 when it does not parse; isMe and the own-tile lookups
     * compare against this value.
     */
    private long myStuId = 0L;
    private SoundPoolHelper soundPoolHelper;

    /**
     * 学生音视频操作弹框
     */
    private TutorAccompanyPopupWindow popupWindow;
    /**
     * Keys are student ids as decimal strings. A key can map to null when there are more students
     * than tile views. The map is cleared and rebuilt on each updateData.
     */
    private final HashMap<String, TutorAccompanyStudentView> itemMap = new HashMap<>();

    protected GroupHonorGroups3v3 mGroupsInfo;
    private ILiveLogger mDLLogger;
    /**
     * Last smooth mode seen from the media player; a repeated mode is ignored so updateData is not
     * re-run for no change.
     */
    protected int mSmoothMode = PlayerConstants.SMOOTH_MODE_NORMAL;
    private ILiveRoomProvider iLiveRoomProvider;
    private BaseLivePluginDriver pluginDriver;
    /**
     * Raw init config JSON, read for the "packageSendIRC" switch and the "statusSyncDelayInterval"
     * pair used by the sync delay.
     */
    private String mInitModuleJsonStr;
    private VideoRateChangeEvent videoRateChangeEvent;
    private Group1v6RollSpeechPager mGroup1v6RollSpeechPager;

    /**
     * Order matters here: the event bus observers are registered before permissions are checked,
     * and the pager is made visible before updateData binds the current groups. updateData needs
     * mGroupsInfo, which is read from shared data just above it.
     */
    public TutorAccompanyPager(TutorAccompanyBll tutorAccompanyBll, Context context, DLLoggerToDebug mLogToFile,
                               ILiveRoomProvider iLiveRoomProvider, ILiveLogger mDLLogger, BaseLivePluginDriver pluginDriver, String mInitModuleJsonStr) {
        super(context);
        this.mTutorAccompanyBll = tutorAccompanyBll;
        this.mLogToFile = mLogToFile;
        this.mDLLogger = mDLLogger;
        this.iLiveRoomProvider = iLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        mGroupsInfo = iLiveRoomProvider.getDataStorage().getGroupClassShareData().getGroupInfo();
        myStuId = XesConvertUtils.tryParseLong(iLiveRoomProvider.getDataStorage().getUserInfo().getId(), 0L);
        videoRateChangeEvent = new VideoRateChangeEvent();
        PluginEventBus.register(pluginDriver, "media_player", videoRateChangeEvent);
        PluginEventBus.register(pluginDriver, "chat_message_provider", this);
        PluginEventBus.register(pluginDriver, "chat_message", this);
        onPermissionInit();
        selectVideoTab();
        updateData(mGroupsInfo);
    }

    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        super.initViews();
        myStudentView = (TutorAccompanyStudentView) findViewById(R.id.tutor_accompany_student_me);
    }

    /**
     * 获取布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.pager_tutor_accompany_video_inter_new;
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Only two operations are acted on; all others fall to the default branch and are ignored.
        switch (pluginEventData.getOperation()) {
            case "chat_notice_show_video":
                //0 代表 视频，其他 代表 聊天
                int tab = pluginEventData.getInt("chat_notice_show_video");
                if (tab == 0) {
                    // Switching back to video re-evaluates the permission hint as a non-first,
                    // non-click check, so it uses the interaction-driven wording.
                    checkPermissionTips(false, false);
                    selectVideoTab();
                } else {
                    selectChatTab();
                }
                break;
            case "chat_addview":
                // The chat's top takes this height (the honour bar outside class) and its tab titles lie
                // lower by as much, so the tiles move down with them.
                setPadding(0, pluginEventData.getInt("chat_addview"), 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Permission states are snapshotted before PermissionChecker runs. onCheckPermission is only
     * re-run when camera or mic changed during the check. A missing permission then shows the hint
     * as a first-time prompt.
     */
    public void onPermissionInit() {
        boolean before_camera = XesPermission.checkPermissionHave(mContext, 201);
        boolean before_audio = XesPermission.checkPermissionHave(mContext, 202);
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean ok) {
                deviceDetection();
                boolean camera = XesPermission.checkPermissionHave(mContext, 201);
                boolean audio = XesPermission.checkPermissionHave(mContext, 202);
                if (before_camera != camera || before_audio != audio) {
                    onCheckPermission();
                }
                if (!camera || !audio) {
                    checkPermissionTips(true, false);
                }
            }
        });
    }

    /**
     * Below API 23, or below the configured RAM floor, the room is forced into fluent mode. A
     * fluency smooth-mode change tagged "init" is broadcast, which VideoRateChangeEvent uses to
     * skip its low-RAM toast, and a device dialog is shown.
     */
    private void deviceDetection() {
        if (DeviceUtils.getSDKVersion() < 23 || DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
            iLiveRoomProvider.getDataStorage().getRoomData().setFluentMode(true);
            VideoRateEventBridge.toVideoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_FLUENCY, "init");
            BusinessWidgetUtil.showDeviceDetectionDialog(mContext, iLiveRoomProvider);
        }
    }

    /**
     * Null input returns early and leaves the previous groups in place. Remote video is muted as a
     * whole whenever the room is in fluent mode, before per-user state is re-applied by
     * updateTeam.
     */
    public void updateData(GroupHonorGroups3v3 groupsInfo) {
        mLogToFile.d("TutorAccompanyPager -> updateData : " + groupsInfo);
        if (groupsInfo == null) {
            return;
        }
        if (isFluentMode()) {
            mTutorAccompanyBll.muteAllRemoteVideo(true);
        } else {
            mTutorAccompanyBll.muteAllRemoteVideo(false);
        }
        mGroupsInfo = groupsInfo;
        GroupHonorInfo3v3 selfGroup = groupsInfo.getSelfGroup();
        // Each student object is attached to its RTC status, so later checks such as isMe and
        // isLinkMic on that status can reach it.
        if (selfGroup != null) {
            bindStudentsInfo(selfGroup.getList());
        }
        GroupHonorInfo3v3 rival = groupsInfo.getRival();
        if (rival != null) {
            bindStudentsInfo(rival.getList());
        }
        if (groupsInfo != null) {
            List<GroupHonorStudent> selfList = groupsInfo.getSelfList();
            List<GroupHonorStudent> rivalList = groupsInfo.getRivalList();
            // Clearing first lets updateTeam rebuild the id-to-tile mapping in the order of own
            // group first, then rival.
            itemMap.clear();
            List<GroupHonorStudent> list = new ArrayList<>();
            list.addAll(selfList);
            list.addAll(rivalList);
            updateTeam(list);
        }
    }

    /**
     * Redraw is posted to the main handler, so this can be called from any thread; ids with no
     * tile are skipped.
     */
    public void updateStudentUI(final long uid) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView item = itemMap.get(String.valueOf(uid));
                if (item != null) {
                    item.invalidate();
                }
            }
        });
    }

    /**
     * Both uid 0 and the own id are routed to the own tile; any other id uses its own tile, and
     * unknown ids are dropped.
     */
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        TutorAccompanyStudentView item;
        if (uid == 0 || uid == myStuId) {
            item = itemMap.get(String.valueOf(myStuId));
        } else {
            item = itemMap.get(String.valueOf(uid));
        }
        if (item != null) {
            item.reportAudioVolumeOfSpeaker(volume);
        }
    }

    /**
     * The teacher's id is skipped entirely. For others, the open or closed state of audio
     * interaction chooses between openAudio and closeAudio, and the tile is then redrawn on the
     * main thread.
     */
    public void updateAudioState(final long uid) {
        if (iLiveRoomProvider.getDataStorage().getTeacherInfo().getId().equals(String.valueOf(uid))) {
            return;
        }
        GroupClassUserRtcStatus userRtcStatus = mTutorAccompanyBll.getUserRtcStatus(uid);
        if (mAudioInteractOpen) {
            StudentTutorialLog.sno100_2(mDLLogger, "start");
            openAudio(uid, userRtcStatus);
        } else {
            StudentTutorialLog.sno100_2(mDLLogger, "end");
            closeAudio(uid);
        }
        mLogToFile.d("TutorAccompanyPager -> updateAudioState : " + userRtcStatus);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView item = itemMap.get("" + uid);
                if (item != null) {
                    item.invalidate();
                }
            }
        });
    }

    /**
     * Unlike closeVideo, this also disables the local user's own audio when interaction closes.
     */
    private void closeAudio(long uid) {
        mTutorAccompanyBll.enableAudio(uid, false);
    }

    /**
     * The own microphone is always enabled here. A remote user is kept muted while either that
     * user or the local user is on link mic; for example, a remote user on link mic gets
     * enableAudio(uid, false) even with interaction open.
     */
    private void openAudio(long uid, GroupClassUserRtcStatus userRtcStatus) {
        if (isMe(uid)) {
            mTutorAccompanyBll.enableAudio(myStuId, true);
        } else {
            if (userRtcStatus.isLinkMic() || isMeLinkMic()) {
                mTutorAccompanyBll.enableAudio(uid, false);
            } else {
                mTutorAccompanyBll.enableAudio(uid, true);
            }
        }
    }

    /**
     * As with audio, the teacher is skipped. After enabling or disabling, the bll's surface for
     * uid is attached to the tile on the main thread; no tile or no surface means nothing is
     * attached.
     */
    public void updateVideoState(final long uid) {
        if (iLiveRoomProvider.getDataStorage().getTeacherInfo().getId().equals(String.valueOf(uid))) {
            return;
        }
        GroupClassUserRtcStatus userRtcStatus = mTutorAccompanyBll.getUserRtcStatus(uid);
        if (mVideoInteractOpen) {
            StudentTutorialLog.sno100_1(mDLLogger, "start");
            openVideo(uid, userRtcStatus);
        } else {
            StudentTutorialLog.sno100_1(mDLLogger, "end");
            closeVideo(uid, userRtcStatus);
        }
        mLogToFile.d("TutorAccompanyPager -> updateVideoState : " + userRtcStatus);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                TutorAccompanyStudentView item = itemMap.get("" + uid);
                mLogToFile.d("TutorAccompanyPager updateVideoState:uid=" + uid + ",item=" + (item == null));
                if (item != null) {
                    SurfaceView surfaceView = mTutorAccompanyBll.getSurfaceView(uid);
                    if (surfaceView != null) {
                        item.setVideoView(surfaceView);
                        item.invalidate();
                    }
                }
            }
        });
    }

    /**
     * The local user's video stays enabled even when video interaction is closed; only the other
     * users' video is disabled.
     */
    private void closeVideo(long uid, GroupClassUserRtcStatus userRtcStatus) {
        if (userRtcStatus.getGroupHonorStudent() != null && userRtcStatus.getGroupHonorStudent().isMe()) {
            // 视频起来了不关闭
            mTutorAccompanyBll.enableVideo(uid, true);
        } else {
            mTutorAccompanyBll.enableVideo(uid, false);
        }
    }

    /**
     * Remote video opens only outside fluent mode, so a low-end device keeps other tiles dark
     * while its own camera stays on.
     */
    private void openVideo(long uid, GroupClassUserRtcStatus userRtcStatus) {
        if (isMe(uid)) {
            mTutorAccompanyBll.enableVideo(myStuId, true);
        } else {
            boolean interactOpen = !isFluentMode();
            mTutorAccompanyBll.enableVideo(uid, interactOpen);
        }
    }

    /**
     * The local surface is attached to the tile of the given uid, which updateTeam only calls for
     * the own id. startPreView is called even when the surface or tile is missing, so the bll
     * receives null in that case.
     */
    public void preview(final long uid) {
        mLogToFile.d("TutorAccompanyPager start preview");
        TutorAccompanyStudentView item = itemMap.get("" + uid);
        SurfaceView surfaceView = mTutorAccompanyBll.getSurfaceView(myStuId);
        if (surfaceView != null && item != null) {
            item.setVideoView(surfaceView);
        } else {
            mLogToFile.d("TutorAccompanyPager rtc createRendererView fail");
        }
        mTutorAccompanyBll.startPreView(surfaceView);
    }

    /**
     * Only in accompany mode: own video and audio are re-applied through the interaction rules,
     * and permissions are re-read in case they changed while paused.
     */
    public void onResume() {
        mLogToFile.d("TutorAccompanyPager -> onResume");
        boolean isAccompany = iLiveRoomProvider.getDataStorage().getRoomData().isAccompany();
        if (isAccompany) {
            updateVideoState(myStuId);
            updateAudioState(myStuId);
            onCheckPermission();
        }
    }

    /**
     * Disables own camera and mic in accompany mode; onResume restores them according to the
     * interaction flags.
     */
    public void onPause() {
        boolean isAccompany = iLiveRoomProvider.getDataStorage().getRoomData().isAccompany();
        if (isAccompany) {
            mTutorAccompanyBll.enableVideo(myStuId, false);
            mTutorAccompanyBll.enableAudio(myStuId, false);
        }
    }

    /**
     * Tiles are destroyed, the three bus observers are unregistered and the two pending
     * main-handler runnables are removed before this view removes itself from the room provider.
     */
    public void onDestroy() {
        mLogToFile.d("TutorAccompanyPager -> onDestroy");
        for (Map.Entry<String, TutorAccompanyStudentView> item : itemMap.entrySet()) {
            TutorAccompanyStudentView part = item.getValue();
            if (part != null) {
                part.destroy();
            }
        }
        PluginEventBus.unregister("chat_message", this);
        PluginEventBus.unregister("chat_message_provider", this);
        PluginEventBus.unregister("media_player", videoRateChangeEvent);
        LiveMainHandler.removeCallbacks(hidePermissionDelay);
        LiveMainHandler.removeCallbacks(syncRunnable);
        if (mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.onDestroy();
        }
        //主动移除，销毁
        iLiveRoomProvider.removeView(this);
    }

    /**
     * Only attaches each student to its RTC status; the tiles are not touched here.
     */
    private void bindStudentsInfo(List<GroupHonorStudent> studentList) {
        for (int i = 0; i < studentList.size(); i++) {
            GroupHonorStudent student = studentList.get(i);
            GroupClassUserRtcStatus userRtcStatus = mTutorAccompanyBll.getUserRtcStatus(student.getStuId());
            userRtcStatus.setGroupHonorStudent(student);
        }
    }

    private void selectVideoTab() {
        mLogToFile.d("TutorAccompanyPager -> selectVideoTab");
        setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the pager also force-closes the permission hint, so it does not float over the chat
     * tab.
     */
    private void selectChatTab() {
        mLogToFile.d("TutorAccompanyPager -> selectChatTab");
        setVisibility(View.GONE);
        if (permissionPopupWindow != null) {
            permissionPopupWindow.forceDismiss();
        }
    }

    /**
     * 权限申请提示框
     */
    public void checkPermissionTips(boolean isFirst, boolean isClick) {
        // Any open popups are first closed through a posted task. With both permissions granted
        // the hint is dismissed; otherwise a click on an open hint toggles it shut, and any other
        // case (re)shows it.
        closePopupWindow();
        boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        mLogToFile.d("TutorAccompanyPager -> checkPermissionTips ："
                + hasCamera + " , " + hasMic);
        //都申请了，不弹框
        if (hasCamera && hasMic) {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        } else {
            // A click while the hint is already showing only dismisses it, giving click-to-toggle
            // behaviour.
            if (permissionPopupWindow != null && permissionPopupWindow.isShowing() && isClick) {
                permissionPopupWindow.forceDismiss();
            } else {
                if (permissionPopupWindow == null) {
                    permissionPopupWindow = new PermissionPopupWindow(mContext);
                }
                // While on link mic the hint is anchored to the roll-speech pager root instead of
                // the own tile.
                View finalView = isMeLinkMic() ? mGroup1v6RollSpeechPager.getRootView() : myStudentView;
                // Posted to the anchor view so its window location and width are read after
                // layout.
                finalView.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        finalView.getLocationInWindow(location);
                        String content = "";
                        content = getPermissionContent(content, isFirst, isClick, hasCamera, hasMic);
                        // An empty result from getPermissionContent means nothing is worth saying,
                        // so no hint is shown.
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        permissionPopupWindow.initData(content);
                        // Centres the hint over the anchor: for an anchor at x=300 with width 100
                        // and a hint 200 wide, xOff = 300 - (100 - 50) = 250, so the hint spans
                        // 250 to 450 around the centre at 350. yOff puts its bottom edge on the
                        // anchor's top.
                        int xOff = location[0] - (permissionPopupWindow.getContentView().getMeasuredWidth() / 2 - finalView.getWidth () / 2);
                        int yOff = location[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                        permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, xOff, yOff);
                        permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permissionCheck();
                            }
                        });
                    }
                });
                //弹框自动隐藏时间
                LiveMainHandler.removeCallbacks(hidePermissionDelay);
                int delay;
                // A passive hint with no interaction and no link mic stays 5 s; a clicked hint, or
                // one shown during link mic or interaction, stays 10 s. The earlier timer is
                // removed first, so only the latest one fires.
                if (!isClick && !isMeLinkMic() && !mVideoInteractOpen && !mAudioInteractOpen) {
                    delay = 5000;
                } else {
                    delay = 10 * 1000;
                }
                LiveMainHandler.postDelayed(hidePermissionDelay, delay);
            }
        }
    }

    /**
     * Content starts empty and is only overwritten in the cases below. A first hint with no
     * interaction, or a click, only mentions a missing camera. Otherwise the mic is mentioned only
     * while audio interaction is open. For example, with both permissions missing and audio open
     * the text is "摄像头、麦克风"; with only the mic missing and audio closed it stays empty.
     */
    private String getPermissionContent(String content, boolean isFirst, boolean isClick, boolean hasCamera, boolean hasMic) {
        //音、视频互动未开启&&第一次提示 || 手动点击
        if ((isFirst && !mVideoInteractOpen && !mAudioInteractOpen) || isClick) {
            if (!hasCamera) {
                content = "摄像头";
            }
        } else {
            if (!hasCamera && !hasMic) {
                if (mAudioInteractOpen) {
                    content = "摄像头、麦克风";
                } else {
                    content = "摄像头";
                }
            } else if (!hasMic) {
                if (mAudioInteractOpen) {
                    content = "麦克风";
                }
            } else {
                content = "摄像头";
            }
        }
        return content;
    }

    /**
     * Shared by checkPermissionTips and onDestroy, so the same instance can be cancelled and
     * re-posted.
     */
    private final Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };

    /**
     * Runs when the hint is tapped. Unlike onPermissionInit, it dismisses the hint once both
     * permissions are granted and re-syncs only on a change.
     */
    private void permissionCheck() {
        if (mContext == null) {
            return;
        }
        // 检测麦克风，相机权限
        boolean before_camera = XesPermission.checkPermissionHave(mContext, 201);
        boolean before_audio = XesPermission.checkPermissionHave(mContext, 202);
        PermissionChecker.getStatus((Activity) mContext, new PermissionChecker.OnPermissionFinish() {
            @Override
            public void onFinish(boolean ok) {
                boolean camera = XesPermission.checkPermissionHave(mContext, 201);
                boolean audio = XesPermission.checkPermissionHave(mContext, 202);
                if (camera && audio) {
                    if (permissionPopupWindow != null) {
                        permissionPopupWindow.forceDismiss();
                    }
                }
                if (before_camera != camera || before_audio != audio) {
                    onCheckPermission();
                }
            }
        });
    }

    /**
     * The current camera and mic permission states are copied into the local RTC status. A peer
     * state sync is sent only when either flag actually changed.
     */
    public void onCheckPermission() {
        boolean hasCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean hasMic = XesPermission.checkPermissionHave(mContext, 202);
        mLogToFile.d("TutorAccompanyPager onCheckPermission:camera=" + hasCamera + ",audio=" + hasMic);
        GroupClassUserRtcStatus myUserRtcStatus = mTutorAccompanyBll.getMyUserRtcStatus();
        boolean equals = myUserRtcStatus.hasCamera() == hasCamera && myUserRtcStatus.hasMic() == hasMic;
        myUserRtcStatus.setHasCamera(hasCamera);
        myUserRtcStatus.setHasMic(hasMic);
        if (!equals) {
            syncGroupRtcState();
        }
        if (permissionPopupWindow != null && hasCamera && hasMic) {
            permissionPopupWindow.forceDismiss();
        }
        // Re-running updateData re-applies every tile and user state with the new permission
        // flags.
        updateData(mGroupsInfo);
        //按权限更新本地音频
        mTutorAccompanyBll.permissionUpdateLocalAudio();
        if (isMeLinkMic() && mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.updateRollSpeechView();
        }
    }

    /**
     * Only stores the groups; nothing is redrawn until updateData or onCheckPermission runs.
     */
    public void setGroupsInfo(GroupHonorGroups3v3 groups) {
        this.mGroupsInfo = groups;
    }

    /**
     * Handles the "smooth_mode" operation from the media player. A changed mode re-applies
     * updateData, which mutes or unmutes all remote video through the fluent flag.
     */
    private class VideoRateChangeEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                case "smooth_mode":
                    int mode = pluginEventData.getInt("video_rate_mode");
                    String tag = pluginEventData.getString("video_rate_tag");
                    if (mSmoothMode == mode) {
                        return;
                    }
                    mSmoothMode = mode;
                    updateData(mGroupsInfo);
                    // The "init" tag comes from deviceDetection's forced switch, so the user is
                    // not warned about a change the device check itself made.
                    if ("init".equals(tag)) {
                        return;
                    }
                    // Leaving fluency mode on a device below the RAM floor shows a stutter warning
                    // toast.
                    if (mode != PlayerConstants.SMOOTH_MODE_FLUENCY) {
                        if (DeviceUtils.getTotalRam(mContext) < GroupClassConfig.FLUENT_BASIS_RAM) {
                            BigLiveToast.showToast("切换至标准模式可能导致视频卡顿。", true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Tiles are taken in order from the first child of the inflated layout; the i-th student gets
     * the i-th tile. Students past the tile count get a null entry in itemMap but still have their
     * RTC state applied.
     */
    private void updateTeam(List<GroupHonorStudent> list) {
        mLogToFile.d("TutorAccompanyPager updateTeam: size-" + list.size());
        ViewGroup inflateView = (ViewGroup) getInflateView();
        ViewGroup topViews = (ViewGroup) inflateView.getChildAt(0);
        int childCount = topViews.getChildCount();
        List<TutorAccompanyStudentView> list1 = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View childAt = topViews.getChildAt(i);
            if (childAt instanceof TutorAccompanyStudentView) {
                list1.add((TutorAccompanyStudentView) childAt);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            GroupHonorStudent userInfo = list.get(i);
            GroupClassUserRtcStatus userRtcStatus = mTutorAccompanyBll.getUserRtcStatus(userInfo.getStuId());
            userRtcStatus.setGroupHonorStudent(userInfo);
            TutorAccompanyStudentView studentView = null;
            if (i < list1.size()) {
                studentView = list1.get(i);
            }
            // The first tile stored for a student id wins if the same id appears twice in the
            // list.
            if (!itemMap.containsKey(String.valueOf(userInfo.getStuId()))) {
                itemMap.put("" + userInfo.getStuId(), studentView);
            }
            if (studentView != null) {
                studentView.setDataStorage(iLiveRoomProvider.getDataStorage());
                studentView.setRecoveryLasState(true);
                studentView.setOnUserClickListener(onUserClickListener);
                studentView.setOutsideAudioSwitch(outsideAudioSwitch);
                studentView.setOutsideVideoSwitch(outsideVideoSwitch);
                studentView.setUserStatus(userRtcStatus);
                studentView.setEnableMute(true);
            }
            // The own id goes through self-state update and local preview; every other id gets
            // remote video and audio applied.
            if (Math.abs(userInfo.getStuId() - myStuId) < 0.0001) {
                mTutorAccompanyBll.updateSelfAudioVideoState();
                preview(userInfo.getStuId());
            } else {
                updateVideoState(userInfo.getStuId());
                updateAudioState(userInfo.getStuId());
            }
        }
    }

    /**
     * Broadcasts the local video (1) and audio (2) state to every group member id, using the same
     * subject numbers muteSelf uses.
     */
    private void syncGroupRtcState() {
        if (mGroupsInfo != null) {
            long[] allIds = mGroupsInfo.getAllIds();
            sendMicState(1, 0, allIds);
            sendMicState(2, 0, allIds);
        }
    }

    /**
     * Lets each tile ask whether video interaction is closed at the moment of the call, instead of
     * holding a copy of the flag.
     */
    private final TutorAccompanyStudentView.IOutsideVideoSwitch outsideVideoSwitch = new TutorAccompanyStudentView.IOutsideVideoSwitch() {
        @Override
        public boolean videoDisable() {
            return !mVideoInteractOpen;
        }
    };

    private final TutorAccompanyStudentView.IOutsideAudioSwitch outsideAudioSwitch = new TutorAccompanyStudentView.IOutsideAudioSwitch() {
        @Override
        public boolean audioDisable() {
            return !mAudioInteractOpen;
        }
    };

    /**
     * Tile click handler, also handed to the roll-speech pager. Robots, users who have not joined,
     * remote users on link mic, and remote users while all interaction is closed are ignored. A
     * click on self while the permission hint is showing is ignored too.
     */
    private final OnUserClickListener onUserClickListener = new OnUserClickListener() {

        @Override
        public void onUserClick(UserRTCStatus user, AbsStudentView view) {
            final GroupClassUserRtcStatus userRtcStatus = (GroupClassUserRtcStatus) user;
            if (userRtcStatus == null || userRtcStatus.getGroupHonorStudent() == null) {
                return;
            }
            if (userRtcStatus.isRobot()) {
                return;
            }
            if (!userRtcStatus.isJoined()) {
                return;
            }
            if (isShowPermissionPopupWindow(userRtcStatus)) {
                return;
            }
            if (!userRtcStatus.getGroupHonorStudent().isMe()) {
                if (userRtcStatus.isLinkMic()) {
                    return;
                }
            }
            if (!userRtcStatus.getGroupHonorStudent().isMe()) {
                if (!mVideoInteractOpen && !mAudioInteractOpen) {
                    return;
                }
            }
            // A self click with no camera and video interaction closed shows the permission hint
            // (as a click) instead of a popup.
            if (!userRtcStatus.hasCamera() && !mVideoInteractOpen && userRtcStatus.getGroupHonorStudent().isMe()) {
                checkPermissionTips(false, true);
                return;
            }
            // In these two flags, true means the popup gets nothing useful for that medium; if
            // both end up true the popup is skipped. Link mic forces both to false, and a teacher
            // mute forces its flag to true.
            boolean videoEnable;
            if (isMeLinkMic()) {
                videoEnable = false;
            } else {
                videoEnable = !userRtcStatus.hasCamera() || !userRtcStatus.getGroupHonorStudent().isMe() && isFluentMode();
                if (userRtcStatus.isTeacherMuteVideo()) {
                    videoEnable = true;
                }
            }
            boolean audioEnable;
            if (isMeLinkMic()) {
                audioEnable = false;
            } else {
                // For example, a user with a mic while audio interaction is closed gives true
                // here.
                audioEnable = !userRtcStatus.hasMic() || !mAudioInteractOpen;
                if (userRtcStatus.isTeacherMuteAudio()) {
                    audioEnable = true;
                }
            }
            if (videoEnable && audioEnable) {
                return;
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // A new popup is built on each click, after any previous one is dismissed, so it
            // reflects the current interaction flags.
            popupWindow = new TutorAccompanyPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, userRtcStatus, mVideoInteractOpen, mAudioInteractOpen,
                    iLiveRoomProvider.getDataStorage());
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int xOff = location[0] - (popupWindow.getContentView().getMeasuredWidth() / 2 - view.getWidth() / 2);
            int yOff = location[1] - popupWindow.getContentView().getMeasuredHeight();
            // If the popup hid both buttons it is not shown at all, although it was already
            // constructed and measured.
            if (popupWindow.getAudioButton().getVisibility() == View.GONE
                    && popupWindow.getVideoButton().getVisibility() == View.GONE) {
                return;
            }
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY,
                    xOff, yOff);
            popupWindow.setUserVideoActionListener(new UserVideoActionListener() {

                @Override
                public void onMuteAudio(UserRTCStatus user, boolean mute) {
                    GroupClassUserRtcStatus status = (GroupClassUserRtcStatus) user;
                    popupWindow.dismiss();
                    // Self mutes go through muteSelf, which also stores the tip flag and audits.
                    // Remote mutes only change local playback, and enable audio only when that
                    // user has a mic.
                    if (status.getGroupHonorStudent() != null && status.getGroupHonorStudent().isMe()) {
                        muteSelf(2, mute);
                    } else {
                        // Audio state 1 means audible and 0 means muted; the listener receives
                        // true when the state is 0.
                        status.setUserAudioState(mute ? 0 : 1);
                        if (status.hasMic()) {
                            mTutorAccompanyBll.enableAudio(status.getStuId(), status.getUserAudioState() == 1);
                        }
                        view.invalidate();
                        if (userVideoActionListener != null) {
                            userVideoActionListener.onMuteAudio(status, status.getUserAudioState() == 0);
                        }
                    }
                }

                @Override
                public void onMuteVideo(UserRTCStatus user, boolean mute) {
                    popupWindow.dismiss();
                    GroupClassUserRtcStatus status = (GroupClassUserRtcStatus) user;
                    if (status.getGroupHonorStudent() != null && status.getGroupHonorStudent().isMe()) {
                        muteSelf(1, mute);
                    } else {
                        status.setUserVideoState(mute ? 0 : 1);
                        mTutorAccompanyBll.enableVideo(status.getStuId(), status.getUserVideoState() == 1);
                        view.invalidate();
                        if (userVideoActionListener != null) {
                            userVideoActionListener.onMuteVideo(status, status.getUserVideoState() == 0);
                        }
                    }
                }
            });
        }
    };

    /**
     * Written only through the two setters below; they gate interaction decisions throughout this
     * pager.
     */
    private boolean mVideoInteractOpen;
    private boolean mAudioInteractOpen;

    /**
     * Sends a peer state message only when the changed user is the local user. Video messages are
     * further limited to open video interaction.
     */
    private final UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {

        @Override
        public void onMuteAudio(UserRTCStatus user, boolean mute) {
            if (mGroupsInfo != null) {
                long[] allIds = mGroupsInfo.getAllIds();
                if (isMe(user.getStuId())) {
                    sendMicState(2, 0, allIds);
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus user, boolean mute) {
            if (mGroupsInfo != null && mVideoInteractOpen) {
                long[] allIds = mGroupsInfo.getAllIds();
                if (isMe(user.getStuId())) {
                    sendMicState(1, 0, allIds);
                }
            }
        }
    };

    /**
     * True only while the permission hint is visible and the clicked tile is the local user's.
     */
    private boolean isShowPermissionPopupWindow(GroupClassUserRtcStatus rtcStatus) {
        return permissionPopupWindow != null && permissionPopupWindow.isShowing() && isMe(rtcStatus.getStuId());
    }

    private boolean isFluentMode() {
        return iLiveRoomProvider.getDataStorage().getRoomData().isFluentMode();
    }

    public void onModeChange(String smiflag) {

    }

    public void muteSelf(final int subject, final boolean mute) {
        // The key joins the prefix, the own id, the plan id and the subject with underscores;
        // false is stored under it in shared data.
        String meMuteTipsShared = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, iLiveRoomProvider.getDataStorage().getPlanInfo().getId(), subject);
        ShareDataManager.getInstance().put(meMuteTipsShared, false, 1);

        GroupClassUserRtcStatus myUserRtcStatus = mTutorAccompanyBll.getMyUserRtcStatus();
        // Subject 1 handles video. Any other value is treated as audio, which includes the 2 used
        // by the mute popup.
        switch (subject) {
            case 1:
                StudentTutorialLog.sno101_2(mDLLogger, mute);
                myUserRtcStatus.setUserVideoState(mute ? 0 : 1);
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteVideo(myUserRtcStatus, myUserRtcStatus.getUserVideoState() == 0);
                }
                if (mTutorAccompanyBll != null) {
                    mTutorAccompanyBll.enableVideo(myStuId, !mute);
                }
                auditSendMsg(mute);
                break;
            default:
                StudentTutorialLog.sno101_3(mDLLogger, mute);
                myUserRtcStatus.setUserAudioState(mute ? 0 : 1);
                if (userVideoActionListener != null) {
                    userVideoActionListener.onMuteAudio(myUserRtcStatus, myUserRtcStatus.getUserAudioState() == 0);
                }
                if (mTutorAccompanyBll != null) {
                    mTutorAccompanyBll.enableAudio(myStuId, !mute);
                }
                break;
        }
        // During link mic the own view lives in the roll-speech pager, so that view is refreshed
        // instead of the own tile.
        if (isMeLinkMic() && mGroup1v6RollSpeechPager != null) {
            mGroup1v6RollSpeechPager.updateRollSpeechView();
        } else {
            myStudentView.invalidate();
        }
    }

    public void sendMicState(int what, int mute, long... uids) {
        mTutorAccompanyBll.sendPeerMessage(what, mute, uids);
    }

    public void syncMicState(int what, int mute, boolean all, long... uids) {
        mTutorAccompanyBll.syncPeerMessage(what, mute, all, uids);
    }

    /**
     * Takes a copy of the collected ids, clears the list and stops collecting, so later joins sync
     * one by one. The ids are then sent for video (1) and audio (2) in chunks: for 23 ids the
     * chunks are 10, 10 and 3.
     */
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            List<Long> ids = new ArrayList<>(uidArrayList);
            uidArrayList.clear();
            isCollectData = false;
            // The collected ids are sent in arrays of at most ten.
            int start = 0;
            do {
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
     * Only when batching is enabled: (re)starts the timer for the batched sync, so the collected
     * remote ids are sent a random delay after the latest local join.
     */
    public void localUserJoindWithUid(final long uid) {
        if (!isPackageSendIRC()) {
            return;
        }
        int delayTime = getDelayTime();
        LiveMainHandler.removeCallbacks(syncRunnable);
        LiveMainHandler.postDelayed(syncRunnable, delayTime);
    }

    /**
     * Starts true and is set to false only by syncRunnable, after which remoteUserJoin syncs each
     * user on its own.
     */
    private boolean isCollectData = true;

    private List<Long> uidArrayList = new ArrayList<>();

    /**
     * While collecting with batching on, the id is queued for syncRunnable; otherwise a per-user
     * sync is posted after a random delay. A known tile gets its state applied; an unknown one
     * asks the classroom for group data through the "divide_group" event.
     */
    public void remoteUserJoin(final long uid) {
        if (!uidArrayList.contains(uid)) {
            if (isCollectData && isPackageSendIRC()) {
                uidArrayList.add(uid);
            }
        }
        TutorAccompanyStudentView infoViewByUid = getInfoViewByUid(uid);
        int delayTime = getDelayTime();
        if (!isCollectData || !isPackageSendIRC()) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncMicState(1, 0, true, uid);
                    syncMicState(2, 0, true, uid);
                }
            }, delayTime);
        }
        if (infoViewByUid != null) {
            updateVideoState(uid);
            updateAudioState(uid);
        } else {
            //分组信息未到，自定义事件找教室获取分组信息
            PluginEventBus.onEvent("divide_group",
                    PluginEventData.obtainData(getClass(), "getGroupHonor"));
        }
    }

    /**
     * Batching is on only when the config value is exactly the string "1".
     */
    private boolean isPackageSendIRC() {
        String result = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC");
        return "1".equals(result);
    }

    /**
     * Reads a [min, max] pair of seconds, with defaults of 5 and 10 when the config does not parse
     * as a JSON array. With min 5, max 10 and a random draw of 0.4, the delay is (5 + 0.4 × 5) ×
     * 1000 = 7000 ms.
     */
    private int getDelayTime() {
        int min = 5;
        int max = 10;
        String config = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "statusSyncDelayInterval");
        try {
            JSONArray jsonArray = new JSONArray(config);
            min = jsonArray.optInt(0);
            max = jsonArray.optInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return (int) ((min + Math.random() * (max - min)) * 1000.0);
    }

    private TutorAccompanyStudentView getInfoViewByUid(long uid) {
        if (itemMap != null) {
            return itemMap.get(String.valueOf(uid));
        }
        return null;
    }

    public void setVideoInteractOpen(boolean videoInteract) {
        mVideoInteractOpen = videoInteract;
    }

    public void setAudioInteractOpen(boolean audioInteract) {
        mAudioInteractOpen = audioInteract;
    }

    /**
     * Posted to the main handler, so it is safe to call off the main thread; it closes both the
     * permission hint and the mute popup.
     */
    public void closePopupWindow() {
        LiveMainHandler.post(new Runnable() {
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
     * Created lazily on first request and reused afterwards.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    /**
     * Only one roll-speech pager is created at a time. Once its roll-in animation ends, the
     * permission hint is re-evaluated so it can anchor to the new view.
     */
    public void showLinkMicPager(GroupClassUserRtcStatus userRtcStatus) {
        if (mGroup1v6RollSpeechPager == null) {
            mGroup1v6RollSpeechPager = new Group1v6RollSpeechPager(iLiveRoomProvider, userRtcStatus,
                    mLogToFile, XesDensityUtils.dp2px(65.0F), Group1v6RollSpeechPager.RollType.VIDEO_LINK_MIC,
                    mTutorAccompanyBll.getRtcRoom(), pluginDriver, mInitModuleJsonStr);
            mGroup1v6RollSpeechPager.setUserClick(onUserClickListener);
            mGroup1v6RollSpeechPager.executeRollTranslation(new Group1v6RollSpeechPager.RollStudentAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    checkPermissionTips(false, false);
                }
            });
        }
    }

    /**
     * Dropping the pager reference makes later hints anchor to the own tile again; own video and
     * audio are then re-applied through the interaction rules.
     */
    public void hideLinkMicPager() {
        if (mGroup1v6RollSpeechPager != null) {
            BigLiveToast.showToast("连麦已结束");
            mGroup1v6RollSpeechPager.hideView();
            mGroup1v6RollSpeechPager = null;
            checkPermissionTips(false, false);
            updateVideoState(myStuId);
            updateAudioState(myStuId);
        }
    }

    /**
     * True only when the local RTC status is on link mic and its attached student is the local
     * user.
     */
    public boolean isMeLinkMic() {
        GroupClassUserRtcStatus myUserRtcStatus = mTutorAccompanyBll.getMyUserRtcStatus();
        if (myUserRtcStatus.isLinkMic() && myUserRtcStatus.getGroupHonorStudent().isMe()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isMe(long id) {
        return myStuId == id;
    }

    /**
     * Reports "cameraclosed" when the camera was turned off and "rtcready" otherwise.
     */
    public void auditSendMsg(boolean closed) {
        AuditHelper.getInstance(iLiveRoomProvider.getDataStorage()).auditStatusChange(false, closed ? "cameraclosed" : "rtcready");
    }

}
