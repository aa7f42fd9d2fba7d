/*
 * Runs the in-class group video panel for a three-versus-three live lesson. It joins the RTC
 * channel, builds one tile per seat of the student's own group, and decides for each remote
 * student whether their audio and video stay muted. That decision uses team membership, the online
 * list, teacher mutes and the current mode: single, fluent or multi. show() registers the engine
 * listener and checks permissions, which leads to join(); the join callback sets stream mutes and
 * then, on the main thread, builds tiles with addItem() and refreshes them with updateTeam().
 * Engine callbacks hand tile work to mainHandler, and per-user state lives in UserRTCStatus
 * objects owned by RTCControler and shared with the tiles. hide() mutes everything, detaches the
 * listener and clears the tiles, so the next show() rebuilds them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.malloc.AudioTrackHook;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.EnterViewShowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3Item;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3PeopleItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3EmptyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3MyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3OtherItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3UnactivatedItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.InteractiveClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.HookAudioTrack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.RtcAudioException;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AgoraUpload;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config.PrimaryClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pager that implements both the interactive-class actions and the achievement actions; of the
 * achievement methods, only the energy and gold updates reach the tiles, and the rest return fixed
 * values or do nothing.
 */
public class InteractivePager extends LiveBasePager implements InteractiveClassAction, IMotivateAchievementAction {
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "group3v3/interactiveClass/";
    /**
     * Main-thread handler; every tile update started from an engine callback is posted here before
     * it reads or changes courseGroupItemHashMap.
     */
    protected Handler mainHandler = LiveMainHandler.getMainHandler();
    private static final String TAG = "group3v3";
    /**
     * 状态
     */
    protected int mState = 0;
    /**
     * 显示或隐藏
     */
    protected boolean isShow = false;
    /**
     * Last single-mode flag passed to updateData; updateTeam and the fluent-mode listener pass it
     * back so the mode is recomputed without losing it.
     */
    protected boolean mSingleMode = false;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * Latest group data, replaced only by a non-null argument to updateData, so it stays null
     * until the first non-null group arrives.
     */
    private GroupHonorGroups3v3 mGroupsInfo;


    private View rootView;
    private LinearLayout container;
    private GroupHonorStudent myStudentInfo;
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * Own student id, taken from the first entry of the self group list in the constructor; it
     * stays 0 if that list is missing or empty, and it keys both the own tile and the own
     * UserRTCStatus.
     */
    private int myStuId = 0;
    /**
     * Last volume set per remote uid, kept even when no engine exists so it can be applied again
     * when that user rejoins or their audio is reinitialized.
     */
    private HashMap<Long, Integer> volumeMap = new HashMap<>();
    /**
     * Tiles keyed by the student id as a decimal string, for example "1234"; empty seats use
     * "empty" plus the seat index. Every lookup turns a long uid into the key with uid + "".
     */
    private HashMap<String, BaseGroup3v3Item> courseGroupItemHashMap = new HashMap<>();

    /**
     * Holds the current interactive mode, the camera and audio permission flags, and whether the
     * pager has been paused.
     */
    private InteractivingStatus interactivingStatus;
    private String liveId = "";

    /**
     * Popup shown above a tapped name; hideInter and the event subscriber also hide it.
     */
    private View clGroup3v3Inter;
    /**
     * Own tile, set only inside addItem; it stays null until the first addItem runs, and muteSelf
     * and the anchor getters use it without a null check.
     */
    private Group3v3MyItem myItem;
    private TextView tvNoSee;

    /**
     * 在线用户
     */
    private List<Integer> mOnlineUsers;
    /**
     * pk id
     */
    private long pkId = -1;

    /**
     * 组id
     */
    private long groupId = -1;

    /**
     * Used only to find the activity content root, so anchor positions are measured against the
     * whole screen content.
     */
    private final LiveViewAction mLiveViewAction;

    /**
     * 接口
     */
    private UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {

        @Override
        public void onMuteAudio(UserRTCStatus user, boolean isMuteAudio) {

            // Logs and reports every audio toggle, but only a toggle on the own tile changes
            // anything.
            MainClassLog.sno3_2(liveAndBackDebug, isMuteAudio, user.getStuId());

            BuryUtil.click(R.string.click_08_10_018);
            // Toggles on other students' tiles stop here; only the own student can mute or unmute
            // themselves.
            if (myStuId == user.getStuId()) {
                // Per-user, per-lesson, per-type key. With stuId 1234 and live id "L1" it becomes
                // "mute_tips_key__1234_L1_2" (the prefix already ends in an underscore), and the
                // trailing 2 marks audio.
                String muteTipsKey = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId,
                        mGetInfo.getId(), 2);
                // Defaults to true, so the first mute in a lesson asks for confirmation; muteSelf
                // writes false under the same key, so later mutes skip the dialog.
                boolean isShow = ShareDataManager.getInstance().getBoolean(muteTipsKey, true, 1);
                // Only muting can open the dialog; unmuting always goes straight to muteSelf.
                if (isShow && isMuteAudio) {
                    showConfirmDialog(2);
                } else {
                    muteSelf(2, isMuteAudio);
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus user, boolean isMuteVideo) {
            MainClassLog.sno4_2(liveAndBackDebug, isMuteVideo, user.getStuId());

            BuryUtil.click(R.string.click_08_10_019);
            // Same flow as audio, with type 1 for video in both the key and the dialog.
            if (myStuId == user.getStuId()) {
                String muteTipsKey = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId,
                        mGetInfo.getId(), 1);
                boolean isShow = ShareDataManager.getInstance().getBoolean(muteTipsKey, true, 1);
                if (isShow && isMuteVideo) {
                    showConfirmDialog(1);
                } else {
                    muteSelf(1, isMuteVideo);
                }
            }
        }
    };
    /**
     * 点击名字弹出的
     */
    BaseGroup3v3PeopleItem.OnNameClick onNameClick = new BaseGroup3v3PeopleItem.OnNameClick() {
        @Override
        public void onNameClick(UserRTCStatus user, TextView tvName) {
            boolean isMe = user.getStuId() == myStuId;

            // In fluent mode only the own name opens the popup; taps on teammates' names are
            // ignored.
            if (InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode()) && !isMe) {
                return;
            }
            // A tile whose video the teacher has muted gets no popup, so the student cannot switch
            // that video back on.
            if (user.getTeacherMuteVideo() == 1) {
                return;
            }
            // A second tap on a name while the popup is open closes it and removes the outside-tap
            // listener.
            if (clGroup3v3Inter.getVisibility() == View.VISIBLE) {
                clGroup3v3Inter.setVisibility(View.GONE);
                hideInter(false, tvName);
                tvName.setSelected(false);
            } else {
                clGroup3v3Inter.setVisibility(View.VISIBLE);
                tvName.setSelected(true);
                hideInter(true, tvName);
                // Positioning is posted so it runs after the visibility change, when the popup's
                // width and height can be read.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] loc = ViewUtil.getLoc(tvName, (ViewGroup) mView);
                        ViewGroup.LayoutParams layoutParams = clGroup3v3Inter.getLayoutParams();
                        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
                        // Centres the popup over the name. For a name at x=200 that is 60 wide,
                        // with a popup 120 wide: left = 200 - (120-60)/2 = 170. The top is set so
                        // the popup's bottom edge sits 10dp below the name's top.
                        marginLayoutParams.leftMargin = loc[0] - (clGroup3v3Inter.getWidth() - tvName.getWidth()) / 2;
                        marginLayoutParams.topMargin = loc[1] - clGroup3v3Inter.getHeight() + XesDensityUtils.dp2px(10);
                        clGroup3v3Inter.setLayoutParams(marginLayoutParams);

                        // For the own tile, the label follows the user video state (0 offers "open
                        // video", anything else "close video"). For others it follows
                        // isEnableVideo (enabled offers "don't watch", disabled offers "watch").
                        String str = isMe ? (user.getUserVideoState() == 0 ? "打开视频" : "关闭视频") : (user.isEnableVideo() ? "不看Ta" : "看Ta");
                        tvNoSee.setText(str);
                        tvNoSee.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clGroup3v3Inter.setVisibility(View.GONE);
                                tvName.setSelected(false);
                                hideInter(false, tvName);
                                // The tile is looked up again by student id at click time, and
                                // onVideo on the tile performs the actual toggle; a missing tile
                                // makes the click only close the popup.
                                BaseGroup3v3Item baseGroup3v3Item = courseGroupItemHashMap.get(user.getStuId() + "");
                                if (baseGroup3v3Item != null) {
                                    baseGroup3v3Item.onVideo();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                });

            }


        }
    };

    /**
     * 第三方rtc回调
     */
    private RTCEngine.IRtcEngineEventListener listener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void didOccurError(final RTCEngine.RTCEngineErrorCode errorCode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Errors are forwarded only to the own tile, and only if it is a
                    // Group3v3MyItem.
                    BaseGroup3v3Item item = courseGroupItemHashMap.get(myStuId + "");
                    mLogtf.d("InteractivePager didOccurError:code=" + errorCode + ",item=" + (item == null));
                    if (item instanceof Group3v3MyItem) {
                        ((Group3v3MyItem) item).didOccurError(errorCode);
                    }
                }
            });
            // For the audio-track overflow error, a diagnostic map is filled and sent when a debug
            // logger exists, and then the message goes to RtcAudioException.throwException whether
            // or not it was logged.
            if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == errorCode) {
                if (liveAndBackDebug != null) {
                    StableLogHashMap debugMap = new StableLogHashMap("3v3_engine");
                    // HookAudioTrack is initialised and run before its mState is read into the
                    // map, so the logged state reflects this test.
                    HookAudioTrack.init(ContextManager.getContext());
                    HookAudioTrack.test();
                    XesAudioTrackList.uploadLog(debugMap.getData());
                    debugMap.put("state1", HookAudioTrack.mState + "");
                    debugMap.put("state2", AudioTrackHook.state + "");

                    liveAndBackDebug.umsAgentDebugSys("rtcDebug", debugMap.getData());
                }
                RtcAudioException.throwException("RTCEngine [3v3] AudioTrack init error 1109");
            }
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String errorReason) {
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            // The first audio frame from a user triggers initAudioState, which decides whether
            // that stream stays muted.
            initAudioState(uid);

        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            initVideoState(uid);
        }

        @Override
        public void remoteUserJoinWitnUid(final long uid) {
            // The joined flag is set straight away on the calling thread, before the posted UI
            // work runs.
            getUserRTCStatus(uid).setJoined(true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("InteractivePager remoteUserJoinWitnUid:uid=" + uid);
                    UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(uid);
                    // Audio is unmuted only outside single mode, only for an online teammate, and
                    // only if the teacher has not muted their audio. Video is enabled only inside
                    // that audio branch, only in multi mode, and only if the teacher has not muted
                    // their video.
                    if (!InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
                        if (isSelfTeam(uid) && isOnlineUser(uid)) {
                            if (userRTCStatus.getTeacherMuteAudio() != 1) {
                                enableRemoteAudio(uid, true);
                                //如果远端声音已设置，则加载上一次设置音量
                                if (volumeMap.containsKey(uid)) {
                                    setRemoteVolume(uid, volumeMap.get(uid));
                                }
                                if (InteractivingStatus.InteractiveMode.MULTI.equals(interactivingStatus.getInteractiveMode())) {
                                    if (userRTCStatus.getTeacherMuteVideo() != 1) {
                                        enableRemoteVideo(uid, true);
                                    }
                                }
                            }
                        }
                    }
                    // The tile is refreshed whether or not the streams were unmuted, so its joined
                    // state shows.
                    BaseGroup3v3Item item = courseGroupItemHashMap.get(uid + "");
                    if (item != null) {
                        item.invalidateDateChange(false, false);
                    } else {
                        mLogtf.d("InteractivePager remoteUserJoinWitnUid:uid=" + uid);
                    }
                }
            });


        }

        @Override
        public void didOfflineOfUid(final long uid) {
            // 主线程刷新UI
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("InteractivePage didOfflineOfUid:uid=" + uid);
                    // Only the tile is refreshed; stream mutes for the user who left are left as
                    // they were.
                    BaseGroup3v3Item item = courseGroupItemHashMap.get(uid + "");
                    if (item != null) {
                        item.invalidateDateChange(false, false);
                    }
                }
            });

        }

        @Override
        public void localUserJoindWithUid(final long uid) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("InteractivePager localUserJoindWithUid:uid=" + uid + ",myStuId=" + myStuId);
                    // Only the own join matters here, and the preview starts only when camera
                    // permission was recorded as granted.
                    if (myStuId == uid) {
                        if (interactivingStatus.isHaveCamera()) {
                            BaseGroup3v3Item item = courseGroupItemHashMap.get(uid + "");
                            if (item != null) {
                                preview(item);
                                // After preview starts, the own tile is told about the join under
                                // the reason "localUserJoindWithUid".
                                item.didOfflineOfUid("localUserJoindWithUid", true);
                            }
                        }
                    }
                }
            });
        }


        @Override
        public void reportAudioVolumeOfSpeaker(final long uid, final int volume) {
            // A uid of 0 stands for the local speaker, so its level goes to the own tile. The item
            // is looked up on the main thread inside the runnable.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseGroup3v3Item courseGroupItem;
                    if (0 == uid) {
                        courseGroupItem = courseGroupItemHashMap.get(myStuId + "");
                    } else {
                        courseGroupItem = courseGroupItemHashMap.get(uid + "");
                    }
                    if (courseGroupItem != null) {
                        courseGroupItem.reportAudioVolumeOfSpeaker(volume);
                    }
                }
            });
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {

        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {

        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

        }

        // Only tiles of other students react to remote video state changes; the state value itself
        // is only logged.
        @Override
        public void onRemoteVideoStateChanged(final long uid, final int state) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseGroup3v3Item item = courseGroupItemHashMap.get(uid + "");
                    mLogtf.d("InteractivePager onRemoteVideoStateChanged:uid=" + uid + ",state=" + state + ",item=" + (item == null));
                    if (item instanceof Group3v3OtherItem) {
                        ((Group3v3OtherItem) item).invalidateDateChange(false, false);
                    }
                }
            });

        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
        }

    };

    /**
     * 流畅模式监听
     */
    private VideoRateBll.OnModeChangeListener onFluentModeListener = new VideoRateBll.OnModeChangeListener() {
        @Override
        public void onModeChange(int mode, int newMode, String rate) {
            // Reports where the old and new mode are equal are ignored.
            if (mode == newMode) {
                return;
            }
            // A new mode of 2 is logged as fluency; any other value is logged as standard.
            MainClassThreeLog.logFluencyMode(liveAndBackDebug, newMode == 2 ? "fluency" : "standard");

            // While the panel is shown, updateData recomputes the mode from isSmoothMode and
            // updateTeam refreshes the tiles in that mode; while hidden, only the log is written.
            if (isShow) {
                updateData(mGroupsInfo, mSingleMode);
                updateTeam(mGroupsInfo);
            }
        }
    };
    private AgoraUpload agoraUpload;
    private String mFileFullPath;
    private LogToFile mLogtf;
    private final LiveGetInfo mGetInfo;
    private String mode;
    private String mRtcToken;

    public InteractivePager(Context context, String rtcToken, LogToFile logToFile, GroupHonorGroups3v3 group3v3Info,
                            LiveGetInfo liveGetInfo, LiveViewAction liveViewAction) {
        // The order of steps matters: updateData must fill mGroupsInfo before myStuId is read from
        // it, and initData registers this pager on EventBus and VideoRateBll, which onDestroy
        // undoes.
        super(context);
        mLiveViewAction = liveViewAction;
        this.liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mGetInfo = liveGetInfo;
        // Without live info, mode and liveId keep their defaults until onLiveInited supplies them;
        // muteSelf only acts when mode is "in-class".
        if (liveGetInfo != null) {
            mode = liveGetInfo.getMode();
            liveId = liveGetInfo.getId();
        }
        mLogtf = logToFile;
        mRtcToken = rtcToken;
        interactivingStatus = new InteractivingStatus();
        updateData(group3v3Info, false);
        // The own student is taken as index 0 of the self group list; addItem relies on isMe()
        // instead.
        if (mGroupsInfo != null && mGroupsInfo.getSelfGroup() != null && mGroupsInfo.getSelfGroup().getList() != null && mGroupsInfo.getSelfGroup().getList().size() > 0) {
            myStudentInfo = mGroupsInfo.getSelfGroup().getList().get(0);
            myStuId = myStudentInfo.getStuId();
        }
        agoraUpload = new AgoraUpload(mContext);
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Only keeps references to the root, tile container, popup and popup label; tiles are
        // inflated later by addItem.
        View inflate = View.inflate(mContext, R.layout.page_group3v3_class_interactive, null);
        rootView = inflate.findViewById(R.id.group3v3_interactive_root);
        container = (LinearLayout) inflate.findViewById(R.id.ll_group3v3_interactive_container);
        clGroup3v3Inter = inflate.findViewById(R.id.cl_group3v3_inter);
        tvNoSee = clGroup3v3Inter.findViewById(R.id.tv_group3v3_inter_left);
        return inflate;
    }

    @Override
    public void initData() {
        // Registered here so hideGroup3v3Inter receives events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
        if (videoRateBll != null) {
            // The same listener instance is removed and added, matching the single removal in
            // onDestroy.
            videoRateBll.removeModeChangeListener(onFluentModeListener);
            videoRateBll.addModeChangeListener(onFluentModeListener);
        }
    }

    /**
     * The token is used by the next joinChannel; pkId and groupId are only stored here.
     */
    public void setRtcData(String rtcToken, long pkId, long groupId) {
        this.mRtcToken = rtcToken;
        this.pkId = pkId;
        this.groupId = groupId;
    }

    public void joinChannel(final boolean rebuildView, final RTCControler.RTCListener rtcListener) {
        mLogtf.d("InteractivePager, joinChannel");
        // rebuildView is passed through to RTCControler; onCheckPermission sets it to true when
        // camera permission has changed.
        RTCControler.getInstance(mContext).joinChannel("3v3_interactive", mRtcToken,
                new RTCListenerAdapter() {

                    @Override
                    public void onEngineCreate(RTCEngine mRtcEngine, String fileFullPath) {
                        mFileFullPath = fileFullPath;

                        if (mRtcEngine != null) {
                            // The encoder is configured as soon as the engine exists, with fixed
                            // landscape orientation, before the outer listener sees the engine.
                            mRtcEngine.setVideoEncoderConfiguration(320, 240, 10, 120,
                                    RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                        }
                        if (rtcListener != null) {
                            rtcListener.onEngineCreate(mRtcEngine, fileFullPath);
                        }
                        // A player fragment of type RtcPlayerLive is handed the same engine
                        // instance.
                        BasePlayerFragment fragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                        if (fragment instanceof RtcPlayerLive) {
                            ((RtcPlayerLive) fragment).setmRtcEngine(mRtcEngine);
                        }
                    }

                    @Override
                    public void onJoinChannel(int code) {
                        if (rtcListener != null) {
                            rtcListener.onJoinChannel(code);
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        // The adapter's own onError runs before the error reaches the caller's
                        // listener.
                        super.onError(errMsg);
                        if (rtcListener != null) {
                            rtcListener.onError(errMsg);
                        }
                    }

                }, rebuildView);
    }

    private void permissionCheck() {
        // Runs once, on the next draw pass: the listener removes itself first, and returning false
        // cancels that pass. mContext must be an Activity because of the cast.
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (mContext == null) {
                    return false;
                }
                InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
                    @Override
                    public void onFinish(boolean show) {
                        // The permission result is not used; onCheckPermission reads the
                        // permissions itself.
                        onCheckPermission();
                    }
                });
                return false;
            }
        });

    }

    /**
     * 设置本组同学流
     */
    private void enableSelfTeamSteam(boolean enable) {
        // The own entry is skipped, so only teammates' remote audio and video are switched.
        if (mGroupsInfo != null && mGroupsInfo.getSelfList() != null) {
            for (int i = 0; i < mGroupsInfo.getSelfList().size(); i++) {
                if (!mGroupsInfo.getSelfList().get(i).isMe()) {
                    enableStream(mGroupsInfo.getSelfList().get(i).getStuId(), enable);
                }
            }
        }
    }

    /**
     * 设置敌组同学流
     */
    private void enableRivalSteam(boolean enable) {
        // Every rival stream is switched, with no own-entry check.
        if (mGroupsInfo != null && mGroupsInfo.getRivalList() != null) {
            for (int i = 0; i < mGroupsInfo.getRivalList().size(); i++) {
                enableStream(mGroupsInfo.getRivalList().get(i).getStuId(), enable);
            }
        }
    }

    /**
     * 是否是自己组的同学
     */
    private boolean isSelfTeam(long stuId) {
        // getSelfList must be non-null whenever mGroupsInfo is set; a null entry in the list is
        // skipped.
        if (mGroupsInfo != null) {
            for (GroupHonorStudent data : mGroupsInfo.getSelfList()) {
                if (data != null && data.getStuId() == stuId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是在前在线用户
     */
    private boolean isOnlineUser(long stuId) {
        // The online list holds Integer values, so the uid is narrowed to int; a boxed Long would
        // never equal an Integer. If mOnlineUsers is still null, contains throws, the exception is
        // caught and the user counts as offline.
        int stuInt = (int) stuId;
        boolean isOnline = false;
        try {
            isOnline = mOnlineUsers.contains(stuInt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOnline;
    }


    /**
     * 设置音视频
     */
    private void enableStream(long stuId, boolean enable) {
        // Audio and video are muted or unmuted together; with no engine the call does nothing.
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteAudio(stuId, !enable);
            getRTCEngine().muteRemoteVideo(stuId, !enable);
        }
    }

    /**
     * 设置音频
     */
    private void enableRemoteAudio(long stuId, boolean enable) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteAudio(stuId, !enable);
        }
    }

    /**
     * 设置视频
     */
    private void enableRemoteVideo(long stuId, boolean enable) {
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(stuId, !enable);
        }
    }

    public boolean isShow() {
        return this.isShow;
    }


    /**
     * 获取RTCStatus
     */
    public UserRTCStatus getUserRTCStatus(long stuId) {
        // The status objects come from the RTCControler singleton, so tiles, this pager and the
        // controller all see the same per-user state.
        return RTCControler.getInstance(mContext).getUserRTCStatus(stuId);
    }

    /**
     * 更新数据
     */
    public void updateData(GroupHonorGroups3v3 groups3v3, boolean isSingle) {
        // The single flag is stored even for a null group, but then the method returns before the
        // mode is recomputed.
        this.mSingleMode = isSingle;
        if (groups3v3 == null) {
            return;
        }
        this.mGroupsInfo = groups3v3;
        if (groups3v3.getSelfList() != null) {
            // Every teammate and rival status is linked to its latest student record, so tiles
            // read fresh data from the shared status.
            for (GroupHonorStudent student : groups3v3.getSelfList()) {
                UserRTCStatus status = getUserRTCStatus(student.getStuId());
                status.setGroupHonorStudent(student);
            }
        }
        if (groups3v3.getRivalList() != null) {
            for (GroupHonorStudent student : groups3v3.getRivalList()) {
                UserRTCStatus status = getUserRTCStatus(student.getStuId());
                status.setGroupHonorStudent(student);
            }
        }

        // The mode is recomputed on every non-null update, so a later isSmoothMode value takes
        // effect.
        updateInteractiveMode(isSingle);
    }

    /**
     * 添加ITem
     */
    private void addItem() {
        // Rebuilds from scratch: old tiles and their keys are dropped before new ones are created.
        courseGroupItemHashMap.clear();
        container.removeAllViews();
        List<GroupHonorStudent> selfList = mGroupsInfo.getSelfGroup().getList();
        logger.d("InteractivePager addItem:size=" + selfList.size());

        // Three seats normally, one in single mode. A seat beyond the self list becomes an empty
        // tile with a null status and id -1.
        int viewCount = 3;
        //如果是单向课堂，只取一个
        if (InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
            viewCount = 1;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // 处理每个同学
        for (int viewIndex = 0; viewIndex < viewCount; viewIndex++) {
            BaseGroup3v3Item item;
            boolean addMy = false;
            GroupHonorStudent data = null;
            UserRTCStatus entity = null;
            if (viewIndex < selfList.size()) {
                data = selfList.get(viewIndex);

                int stuId = data.getStuId();
                entity = getUserRTCStatus(stuId);
                //初始化Item
                if (data.isMe()) {
                    Group3v3MyItem myItem = new Group3v3MyItem(mContext, entity, stuId,
                            BusinessDataUtil.isEnglish(mGetInfo));
                    item = myItem;
                    myItem.setOnNameClick(onNameClick);
                    addMy = true;
                    this.myItem = myItem;
                    logger.d("InteractivePager addMyItemView@" + item.hashCode());
                } else {
                    // A teammate gets a live tile only when the online list exists and contains
                    // them; otherwise they get a placeholder tile.
                    if (null != mOnlineUsers && isOnlineUser(stuId)) {
                        Group3v3OtherItem otherItem = new Group3v3OtherItem(mContext, entity, stuId,
                                BusinessDataUtil.isEnglish(mGetInfo));
                        otherItem.setInteractiveMode(interactivingStatus.getInteractiveMode());
                        item = otherItem;
                        otherItem.setOnNameClick(onNameClick);
                        otherItem.setIndex(viewIndex);
                    } else {
                        item = new Group3v3UnactivatedItem(mContext, entity, stuId,
                                BusinessDataUtil.isEnglish(mGetInfo));
                    }
                }
            } else {
                item = new Group3v3EmptyItem(mContext, entity, -1);
            }

            // The view is inflated against the container so it gets layout params, but it is not
            // attached, so the seat order can be chosen below.
            View itemView = inflater.inflate(item.getLayoutResId(), container, false);
            itemView.setTag(item);
            item.initViews(itemView);
            item.updateViews(entity, viewIndex, data);
            item.bindListener();
            if (item instanceof BaseGroup3v3PeopleItem) {
                ((BaseGroup3v3PeopleItem) item).addUserVideoActionListener(userVideoActionListener);
            }
            // The layout params are cast to MarginLayoutParams, and every tile is fixed at 137dp
            // wide and 106dp tall.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            layoutParams.height = XesDensityUtils.dp2px(106);
            layoutParams.width = XesDensityUtils.dp2px(137);
            // The own tile always goes first. For a self list [A, me, B] the container shows me,
            // A, B, while setIndex still received each student's list index.
            if (addMy) {
                container.addView(itemView, 0, layoutParams);
            } else {
                container.addView(itemView, layoutParams);
            }

            // Empty seats are keyed "empty0", "empty1" and so on; only real students get a refresh
            // here.
            if (data == null) {
                courseGroupItemHashMap.put("empty" + viewIndex, item);
            } else {
                courseGroupItemHashMap.put(data.getStuId() + "", item);
                item.invalidateDateChange(false, false);

            }
        }
    }


    public void showConfirmDialog(final int type) {
        // The dialog object is kept in a field so hide() can cancel it.
        confirmAlertDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, 6);

        String text = type == 2 ? "音频" : "视频";
        confirmAlertDialog.initInfo(null,
                String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", text)
        );
        // The labels are swapped on purpose: the verify button reads "cancel", and the cancel
        // button reads "confirm close", so the cancel listener below performs the mute.
        confirmAlertDialog.setVerifyShowText("取消");

        confirmAlertDialog.setCancelShowText("确认关闭");

        //非小学直播使用深色样式
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteSelf(type, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.showDialog();
    }

    /**
     * 关闭自己
     */
    public void muteSelf(final int type, final boolean isMuteSelf) {
        // Writing false under the same key as the click handlers means this student will not be
        // asked again for this type in this lesson.
        String muteTipsKey = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId,
                mGetInfo.getId(), type);
        ShareDataManager.getInstance().put(muteTipsKey, false, 1);
        if (getWorkThread() != null) {
            // Nothing changes unless a worker pool exists and the live mode is "in-class"; the
            // tips flag is still written.
            if ("in-class".equals(mode)) {
                UserRTCStatus rtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
                GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
                // Type 1 is video. Muting both mutes and disables local capture, records user
                // video state 0 (1 when on), tells the group through sendMicStateMessage with type
                // 1, and reports the new camera state for audit.
                if (type == 1) {
                    getRTCEngine().muteLocalVideo(isMuteSelf);
                    getRTCEngine().enableLocalVideo(!isMuteSelf);
                    rtcStatus.setEnableVideo(!isMuteSelf);
                    rtcStatus.setUserVideoState(isMuteSelf ? 0 : 1);
                    if (groupSpeechAction != null) {
                        if (mGroupsInfo != null) {
                            groupSpeechAction.sendMicStateMessage(1, isMuteSelf ? false : true, 0, mGroupsInfo.getAllIds());
                        }
                    }
                    myItem.updateVideoUI();
                    isAuditMuteVideo(isMuteSelf);
                } else {
                    // Type 2 and any other value are treated as audio, with user audio state 0
                    // when muted and 1 when not, and the message is sent with type 2.
                    getRTCEngine().muteLocalAudio(isMuteSelf);
                    rtcStatus.setEnableAudio(!isMuteSelf);
                    rtcStatus.setUserAudioState(isMuteSelf ? 0 : 1);
                    if (groupSpeechAction != null) {
                        if (mGroupsInfo != null) {
                            groupSpeechAction.sendMicStateMessage(2, isMuteSelf ? false : true, 0, mGroupsInfo.getAllIds());
                        }
                    }
                    myItem.updateMicUI();
                }
            }
        }
    }

    /**
     * 接收tcp消息
     */
    public void onReceiveAudioStateChangeTcp(TcpAudioStateChange.AudioStateChangeData audioStateChangeData) {
        if (audioStateChangeData == null) {
            mLogtf.d("InteractivePager " + "收到tcp消息，但消息内容为空");
            return;
        }
        mLogtf.d("InteractivePager onReceiveAudioStateChangeTcp: " + audioStateChangeData.toString());
        // The id must parse as a long. If it doesn't, the exception is caught, the status and tile
        // stay null, and the message has no effect.
        String uid = audioStateChangeData.id; //id为用户uid 转成long值
        UserRTCStatus entity = null;
        BaseGroup3v3PeopleItem courseGroupItem = null;
        try {
            long parseLong = Long.parseLong(uid);
            entity = getUserRTCStatus(parseLong);
            courseGroupItem = getItemByUid(parseLong);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Capability flags of the own student are never taken from these messages;
        // onCheckPermission sets them from local permissions.
        if (entity != null && entity.getStuId() != myStuId) {
            // Type 1 sets the camera flag. Type 2 sets the mic flag and, when videoEnable is
            // present, also the camera flag. For example, type 2, enable 0, videoEnable "1" gives
            // hasMic false and hasCamera true.
            if (audioStateChangeData.type == 1) {
                entity.setHasCamera(audioStateChangeData.enable == 1 ? true : false);
            } else if (audioStateChangeData.type == 2) {
                entity.setHasMic(audioStateChangeData.enable == 1 ? true : false);
                if (audioStateChangeData.videoEnable != null) {
                    entity.setHasCamera(Integer.parseInt(audioStateChangeData.videoEnable) == 1 ? true : false);
                }
            }
        }

        // Only other students' tiles are redrawn; the own tile and placeholders are not refreshed.
        if (courseGroupItem instanceof Group3v3OtherItem) {

            courseGroupItem.invalidateDateChange(false, false);
        }
    }

    public void enableAllRemoteAudio(boolean enable) {
        if (getRTCEngine() != null) {
            // The engine flag is inverted: enable=true unmutes all remote audio.
            getRTCEngine().muteAllRemoteAudio(!enable);
        } else {
            mLogtf.d("InteractivePager " + "enableAllRemoteAudio: workerThread empty - " + (getWorkThread() == null));
        }
    }

    @Override
    public void updateTeam(GroupHonorGroups3v3 groups3v3) {
        // The stored single flag is kept, so the mode is recomputed from live info alone.
        updateData(groups3v3, mSingleMode);

        // In single mode only the own tile is previewed and refreshed, and only when camera
        // permission is recorded.
        if (InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
            if (myItem != null && interactivingStatus.isHaveCamera()) {
                preview(myItem);
                myItem.invalidateDateChange(false, false);
            }
            return;
        }

        BaseGroup3v3Item item;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Unlike updateData, this path needs a non-null group with a self group list.
        List<GroupHonorStudent> selfList = groups3v3.getSelfGroup().getList();
        mLogtf.d("InteractivePager updateTeam: size-" + selfList.size());
        for (int itemIndex = 0; itemIndex < selfList.size(); itemIndex++) {
            GroupHonorStudent data = selfList.get(itemIndex);
            UserRTCStatus entity = getUserRTCStatus(data.getStuId());

            //没有对应Item时，用空位替换为同学的Item
            item = courseGroupItemHashMap.get(data.getStuId() + "");
            if (null == item) {
                for (int j = 0; j < container.getChildCount(); j++) {
                    View childView = container.getChildAt(j);
                    BaseGroup3v3Item tag = (BaseGroup3v3Item) childView.getTag();
                    if (tag instanceof Group3v3EmptyItem) {
                        //空位在容器中位置
                        int index = container.indexOfChild(childView);

                        //初始化Item
                        Group3v3OtherItem otherItem = new Group3v3OtherItem(mContext, entity, data.getStuId(),
                                BusinessDataUtil.isEnglish(mGetInfo));
                        item = otherItem;
                        otherItem.setOnNameClick(onNameClick);
                        otherItem.setIndex(index);
                        View itemView = inflater.inflate(item.getLayoutResId(), container, false);
                        itemView.setTag(item);
                        item.initViews(itemView);
                        item.updateViews(entity, index, data);
                        item.bindListener();
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                        layoutParams.height = XesDensityUtils.dp2px(106);
                        layoutParams.width = XesDensityUtils.dp2px(137);
                        container.removeView(childView);
                        container.addView(itemView, index, layoutParams);

                        courseGroupItemHashMap.put(data.getStuId() + "", item);
                        RTCControler instance = RTCControler.getInstance(mContext);
                        // A surface already cached for this student is attached to the engine at
                        // once, so video can show before any new remote-video callback arrives.
                        SurfaceView surface = instance.getCachedSurfaceView(data.getStuId());
                        if (null != surface) {
                            getRTCEngine().setupRemoteVideo(surface, data.getStuId());
                            item.doRenderRemoteUi(surface);
                        }
                        item.invalidateDateChange(false, false);
                        break;
                    }
                }
            } else {
                // An existing own tile gets its preview started again and its local audio and
                // video mutes reapplied; other tiles get the current mode and their stream
                // decisions redone.
                if (item instanceof Group3v3MyItem) {
                    preview(item);
                    updateSelfAudioVideoState();
                } else {
                    if (item instanceof Group3v3OtherItem) {
                        ((Group3v3OtherItem) item).setInteractiveMode(interactivingStatus.getInteractiveMode());
                    }
                    initAudioState(data.getStuId());
                    initVideoState(data.getStuId());
                }
                item.invalidateDateChange(false, false);
            }
            // Titles are updated for every student in the list, including those for whom no seat
            // was free.
            updateTitle(data.getStuId(), data.getContinueName());
        }

    }

    /**
     * 获取线程
     */
    public RTCWorkerThreadPool getWorkThread() {
        // The pool is static in RTCControler, so it is shared by all pagers.
        return RTCControler.getRTCWorkerThreadPool();
    }

    /**
     * 获取引擎
     */
    public RTCEngine getRTCEngine() {
        // Returns null whenever no worker pool exists; callers check for that.
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }
        return null;
    }

    private void doRenderRemoteUi(final long stuId, final BaseGroup3v3Item courseGroupItem) {
        // Posted so the surface lookup and the tile update run on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getRTCEngine() != null) {
                    RTCControler instance = RTCControler.getInstance(mContext);
                    SurfaceView surface = instance.getCachedSurfaceView(stuId);

                    if (surface != null) {
                        courseGroupItem.doRenderRemoteUi(surface);
                    } else {
                        mLogtf.d("InteractivePager " + "rtc createRendererView fail");
                    }
                } else {
                    mLogtf.d("InteractivePager " + "doRenderRemoteUi: workerThread empty - " + (getWorkThread() == null));
                }
            }
        });

    }

    /**
     * 显示时绑定触摸事件，点击弹框外部时隐藏弹框
     */
    private void hideInter(boolean visibility, final TextView tvName) {
        if (visibility) {
            // The touch listener sits on the pager root and hides the popup for any touch outside
            // its bounds. With left 170 and width 120, x from 170 to 290 counts as inside. It
            // returns false so the touch still reaches other views.
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
                    float y = event.getY();
                    int top = clGroup3v3Inter.getTop();
                    int left = clGroup3v3Inter.getLeft();
                    int width = clGroup3v3Inter.getWidth();
                    int height = clGroup3v3Inter.getHeight();
                    logger.d("InteractivePager onTouch:x=" + x + ",y=" + y +
                            ",top=" + top + ",left=" + left + ",width=" + width + ",height=" + height);
                    boolean isInter = x >= left && x <= left + width && y >= top && y <= top + height;
                    if (!isInter) {
                        clGroup3v3Inter.setVisibility(View.GONE);
                        tvName.setSelected(false);
                    }
                    return false;
                }
            });
        } else {
            mView.setOnTouchListener(null);
        }
    }

    /**
     * 预览自己流的显示
     */
    private void preview(final BaseGroup3v3Item courseGroupItem) {

        // Needs a worker pool, an engine and recorded camera permission; without a cached surface
        // for the own student nothing is shown and only a log line is written.
        if (getWorkThread() != null && getRTCEngine() != null && interactivingStatus.isHaveCamera()) {
            RTCControler instance = RTCControler.getInstance(mContext);
            final SurfaceView surface = instance.getCachedSurfaceView(myStuId);
            if (surface != null) {
                // 开启本地视频采集与本地视频渲染
                getWorkThread().preview(true, surface);
                // 呈现本地视频
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        courseGroupItem.doRenderRemoteUi(surface);
                    }
                }, 500);

            } else {
                mLogtf.d("InteractivePager " + "rtc createRendererView fail");
            }
        } else {
            mLogtf.d("InteractivePager " + "preview: workerThread empty - " + (getWorkThread() == null));
        }
    }

    /**
     * 设置聊天框显示：互动课堂显示时隐藏，隐藏时恢复显示
     */
    private void setMsgPagerVisibility(boolean mode) {
        mLogtf.d("InteractivePager setMsgPagerVisibility " + mode);
        ILiveMsgService action = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        // The chat layout is only changed when the service exists and live info is present; true
        // shows it, false hides it.
        if (action != null) {
            if (mGetInfo != null) {
                action.setMsgLayoutVisibility(mode ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mLogtf.d("InteractivePager onResume:isShow=" + isShow + "havepause" + interactivingStatus.isHavePause());
        // The pause flag is cleared on every resume, even when nothing else is reapplied.
        interactivingStatus.setHavePause(false);
        // Local mutes and the permission check are only reapplied while shown, with a worker pool,
        // in "in-class" mode; onCheckPermission then rejoins.
        if (!isShow || getWorkThread() == null || !"in-class".equals(mode)) {
            return;
        }
        updateSelfAudioVideoState();
        onCheckPermission();
    }

    /**
     * 更新音频视频状态
     */
    private void updateSelfAudioVideoState() {
        UserRTCStatus rtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);

        // Audio is muted if it is disabled or its user state is 0. Video is live only if enabled
        // and its state is not 0. For example, enabled with state 1 stays live; enabled with state
        // 0 is muted.
        boolean isMuteAudio = !rtcStatus.isEnableAudio() || rtcStatus.getUserAudioState() == 0;
        boolean isMuteVideo = !(rtcStatus.isEnableVideo() && rtcStatus.getUserVideoState() != 0);

        getRTCEngine().muteLocalAudio(isMuteAudio);

        // While CameraControl reports the camera as started, local video is disabled whatever the
        // stored state says.
        if (CameraControl.getInstance().isStartCamera()) {
            mLogtf.d("[warn] Group3v3ThreeRTCPager photoWall starting, disableLocalVideo");
            getRTCEngine().enableLocalVideo(false);
        } else {
            // For a monitored user, only the user video state counts: it is muted at 0 and enabled
            // otherwise, and isEnableVideo is ignored.
            if (!rtcStatus.isMonitor()) {
                getRTCEngine().muteLocalVideo(isMuteVideo);
                getRTCEngine().enableLocalVideo(!isMuteVideo);
            } else {
                boolean enable = rtcStatus.getUserVideoState() == 0;
                getRTCEngine().muteLocalVideo(enable);
                getRTCEngine().enableLocalVideo(rtcStatus.getUserVideoState() != 0);
            }
        }
    }

    /**
     * 更新互动课堂模式：单向、流畅或多人
     *
     * @param singleMode 单向课堂
     */
    private void updateInteractiveMode(boolean singleMode) {
        // Single wins over everything; otherwise the live info's smooth flag chooses fluent, and
        // multi is the default, including when live info is missing.
        if (singleMode) {
            interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.SINGLE);
        } else {
            if (mGetInfo != null && mGetInfo.isSmoothMode()) {
                interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.FLUENT);
            } else {
                interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.MULTI);
            }
        }
    }

    /**
     * 初始化音频状态
     */
    private void initAudioState(final long uid) {
        // The main teacher is matched by comparing the id as a string and is never muted or
        // unmuted here.
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }

        UserRTCStatus userRTCStatus = getUserRTCStatus(uid);
        int userState = userRTCStatus.getUserAudioState();
        // Only online teammates outside single mode can be heard; rivals, offline users and
        // everyone in single mode are muted.
        if (isSelfTeam(uid) && isOnlineUser(uid) && !InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
            if (!InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
                // 队友流打开
                //老师操作优先,老师改过的以老师操作优先
                if (userState != -1) {
                    userRTCStatus.setEnableAudio(userState == 1);
                } else {
                    userRTCStatus.setEnableAudio(true);
                }
                if (userRTCStatus.getTeacherMuteAudio() == 1) {
                    userRTCStatus.setEnableAudio(false);
                }
                if (isSelfTeam(uid)) {
                    getRTCEngine().muteRemoteAudio(uid, !userRTCStatus.isEnableAudio());
                    //如果远端声音已设置，则加载上一次设置音量
                    if (volumeMap.containsKey(uid)) {
                        mLogtf.d("InteractivePager " + "setRemoteVolume:uid=" + uid + ", Volume=" + volumeMap.get(uid));
                        setRemoteVolume(uid, volumeMap.get(uid));
                    }
                }
            }
            //  otherGroups 敌组流关闭
        } else {
            // The muted path needs an engine; without one, the stored flag is left as it was.
            if (getRTCEngine() != null) {
                userRTCStatus.setEnableAudio(false);
                getRTCEngine().muteRemoteAudio(uid, true);
            }
        }

        // The tile is refreshed on the main thread after the stream decision, whichever branch
        // ran.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                BaseGroup3v3Item item = courseGroupItemHashMap.get(uid + "");
                if (item instanceof BaseGroup3v3PeopleItem) {
                    BaseGroup3v3PeopleItem groupItem = (BaseGroup3v3PeopleItem) item;
                    groupItem.remotefirstAudioRecvWithUid(uid);
                    groupItem.invalidateDateChange(false, false);
                }
            }
        });

    }

    /**
     * 初始化视频状态
     */
    private void initVideoState(final long uid) {

        // The main teacher is skipped here too, by the same string comparison.
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }

        // 队友流打开
        if (isSelfTeam(uid) && isOnlineUser(uid)
                && InteractivingStatus.InteractiveMode.MULTI.equals(interactivingStatus.getInteractiveMode())) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseGroup3v3Item courseGroupItem = courseGroupItemHashMap.get(uid + "");
                    if (courseGroupItem != null) {
                        doRenderRemoteUi(uid, courseGroupItem);
                    }
                }
            });
            return;
        }

        // The mute and the tile refresh both need an engine; without one nothing changes.
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(uid, true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getItemByUid(uid) != null) {
                        getItemByUid(uid).invalidateDateChange(false, false);
                    }
                }
            });
        }
    }

    public void show(GroupHonorGroups3v3 groupHonorGroups, List<Integer> onlineUsers, boolean singleMode) {
        mLogtf.d("InteractivePager show singleMode:" + singleMode);
        // Marks the controller as interactive; onTutorMonitor acts only while this value is set.
        RTCControler.setActionType("interactive");
        // Removing the listener first means repeated show() calls leave a single registration of
        // this listener.
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
        RTCControler.getInstance(mContext).addRtcEngineEventListener(listener);
        updateData(groupHonorGroups, singleMode);
        if (InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode())) {
            BigLiveToast.showToast(mContext.getString(R.string.group_class_fluent_tips), true, 1);
        }
        // The online list must be stored before onCheckPermission, because that leads to join and
        // addItem, which read it.
        mOnlineUsers = onlineUsers;
        setMsgPagerVisibility(false);

        this.isShow = true;
        mView.setVisibility(View.VISIBLE);
        // The tiles are built by join's callback, not here, and only when mGroupsInfo is non-null.
        onCheckPermission();
    }

    public void hide() {
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
        // A pending mute confirmation is dropped so it cannot mute after the panel is gone.
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
            confirmAlertDialog = null;
        }
        RTCControler.setActionType("idle");
        // The fade-out starts, but the view is set to GONE at the end of this method.
        runFadeAnimation(rootView, true);
        setMsgPagerVisibility(true);
        if (isShow && getWorkThread() != null) {
            RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (rtcEngine != null) {
                // Own audio is always muted. Own video is muted unless the user is monitored, in
                // which case it is muted only when their video state is 0. Every teammate and
                // rival stream is muted.
                for (GroupHonorStudent data : mGroupsInfo.getSelfList()) {
                    if (data.isMe()) {
                        rtcEngine.muteLocalAudio(true);
                        UserRTCStatus rtcStatus = RTCControler.getUserRTCStatus(mContext, myStuId);
                        rtcEngine.muteLocalVideo(rtcStatus.isMonitor() ? (rtcStatus.getUserVideoState() == 0) : true);
                    } else {
                        rtcEngine.muteRemoteAudio(data.getStuId(), true);
                        rtcEngine.muteRemoteVideo(data.getStuId(), true);
                    }
                }

                for (GroupHonorStudent data : mGroupsInfo.getRivalList()) {
                    rtcEngine.muteRemoteAudio(data.getStuId(), true);
                    rtcEngine.muteRemoteVideo(data.getStuId(), true);
                }
            }
            // Video status is reset only when the panel was shown with a worker pool.
            RTCControler.getInstance(mContext).resetVideoStatus();
        }
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
        this.isShow = false;
        // Clearing the tiles makes the next join callback run addItem again, because it only
        // builds tiles when the map is empty.
        courseGroupItemHashMap.clear();
        container.removeAllViews();
        mView.setVisibility(View.GONE);
    }

    /**
     * 300 ms alpha fade, from 1 to 0 when out is true and from 0 to 1 otherwise.
     */
    private void runFadeAnimation(View mRoot, boolean out) {

        ObjectAnimator objectAnimator = null;
        if (out) {
            objectAnimator = ObjectAnimator.ofFloat(mRoot, "alpha", 1f, 0f);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(mRoot, "alpha", 0f, 1f);
        }
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }


    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("InteractivePager onPause:isShow=" + isShow);
        // While shown, local audio and video are muted on pause, and the permissions are recorded
        // so onResume's check compares against the latest values.
        if (getRTCEngine() != null && isShow) {
            getRTCEngine().muteLocalAudio(true);
            getRTCEngine().muteLocalVideo(true);
            boolean havePermissionCamera = XesPermission.checkPermissionHave(mContext, 201);
            boolean havePermissionAudio = XesPermission.checkPermissionHave(mContext, 202);
            interactivingStatus.setHaveCamera(havePermissionCamera)
                    .setHaveAudio(havePermissionAudio)
                    .setHavePause(true);
        }
    }


    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // A null info leaves the earlier mode and live id in place.
        if (getInfo != null) {
            this.mode = getInfo.getMode();
            liveId = getInfo.getId();
        }
    }

    public void setRemoteVolume(long uid, int volume) {
        // The volume is remembered even when the engine is missing, so it is applied on a later
        // join or audio init.
        volumeMap.put(uid, volume);
        if (getRTCEngine() != null) {
            getRTCEngine().setRemoteVolume(uid, volume);
        }
    }

    /**
     * 检查权限
     */
    @Override
    public void onCheckPermission() {
        boolean isPermissionChange = false;

        boolean havePermissionCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean havePermissionAudio = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logVideoPermission(liveAndBackDebug, havePermissionCamera);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, havePermissionAudio);
        mLogtf.d("InteractivePager onCheckPermission:camera=" + havePermissionCamera + ",audio=" + havePermissionAudio);
        // Only a change in camera permission counts; a change in audio permission alone still
        // rejoins at once without rebuilding.
        if (interactivingStatus.isHaveCamera() != havePermissionCamera) {

            isPermissionChange = true;
        }
        // The own status flags are updated before the join, so the tiles read them when they are
        // built.
        getUserRTCStatus(myStuId).setHasCamera(havePermissionCamera);
        getUserRTCStatus(myStuId).setHasMic(havePermissionAudio);
        interactivingStatus.setHaveCamera(havePermissionCamera).setHaveAudio(havePermissionAudio);
        if (mGroupsInfo != null) {
            // After a camera permission change, the join waits 1000 ms and rebuilds the view. For
            // example, camera denied before and granted now gives a delayed join with rebuildView
            // true.
            if (isPermissionChange) {
                // A final copy is needed to use the flag inside the anonymous Runnable.
                final boolean finalIsPermissionChange = isPermissionChange;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        join(finalIsPermissionChange);

                    }
                }, 1000);
            } else {
                join(isPermissionChange);
            }
        }
    }

    /**
     * 加入channel
     *
     * @param isPermissionChange 摄像头权限是否变化
     */
    private void join(boolean isPermissionChange) {
        // The permission-change flag is passed on as joinChannel's rebuildView argument.
        joinChannel(isPermissionChange, new RTCListenerAdapter() {
            @Override
            public void onEngineCreate(RTCEngine engine, String fileFullPath) {

            }

            @Override
            public void onJoinChannel(int errCode) {

                if (getWorkThread() != null) {
                    // All streams are enabled first, then narrowed by mode.
                    getWorkThread().enableAllStream(true);
                    // Single mode mutes own audio and, unless the user is monitored, own video. It
                    // switches off every teammate and rival stream.
                    if (InteractivingStatus.InteractiveMode.SINGLE.equals(interactivingStatus.getInteractiveMode())) {
                        // 单向课堂时，本地音频默认关闭
                        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                        if (rtcEngine != null) {

                            UserRTCStatus rtcStatus = RTCControler.getUserRTCStatus(mContext, myStuId);
                            rtcEngine.muteLocalVideo(rtcStatus.isMonitor() ? (rtcStatus.getUserVideoState() == 0) : true);
                            rtcEngine.muteLocalAudio(true);
                        }
                        enableSelfTeamSteam(false);
                        enableRivalSteam(false);
                    } else {
                        // 开启录音

                        getWorkThread().enableRecord(true);
                        enableSelfTeamSteam(true);
                        enableRivalSteam(false);
                    }
                }

                //主线程增加Item
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Tiles are built only when none exist, so a rejoin after a permission
                        // change keeps the current tiles and just refreshes them through
                        // updateTeam.
                        if (courseGroupItemHashMap == null || courseGroupItemHashMap.size() == 0) {
                            addItem();
                        }
                        runFadeAnimation(mView, false);
                        mView.setVisibility(View.VISIBLE);
                        updateTeam(mGroupsInfo);

                        MainClassLog.sno3_1(liveAndBackDebug);

                        // The own tile gets the stored audio and camera permission flags so it can
                        // show their state.
                        BaseGroup3v3Item item = courseGroupItemHashMap.get(myStuId + "");
                        if (item instanceof Group3v3MyItem) {
                            ((Group3v3MyItem) item).onCheckPermission(PrimaryClassConfig.MMTYPE_AUDIO, interactivingStatus.isHaveAudio());
                            ((Group3v3MyItem) item).onCheckPermission(PrimaryClassConfig.MMTYPE_VIDEO, interactivingStatus.isHaveCamera());

                        }
                    }
                });
            }

        });
    }

    @Override
    public void onModeChange(String oldMode, final String mode, boolean isPresent) {
        // The new mode is stored even while hidden. A change to a different non-null mode while
        // shown hides the panel; a null mode never hides it.
        this.mode = mode;
        mLogtf.d("InteractivePager onModeChange:mode=" + mode);
        if (mode != null && !mode.equals(oldMode) && isShow) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogtf.d("InteractivePager " + "onDestroy" + (getWorkThread() == null));
        // The controller is destroyed first, and the log file is uploaded only if getRTCEngine
        // still returns an engine afterwards.
        RTCControler.getInstance(mContext).destroy();
        if (getRTCEngine() != null) {
            agoraUpload.upload(mFileFullPath, liveId);
        }
        EventBus.getDefault().unregister(this);
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
        if (videoRateBll != null) {
            videoRateBll.removeModeChangeListener(onFluentModeListener);
        }

    }

    /**
     * 获取指定学生的Item
     */
    public BaseGroup3v3PeopleItem getItemByUid(long stuId) {
        // Returns null both for a missing student and for empty or placeholder tiles that are not
        // people tiles.
        BaseGroup3v3Item item = courseGroupItemHashMap.get(stuId + "");
        if (item instanceof BaseGroup3v3PeopleItem) {
            return (BaseGroup3v3PeopleItem) item;
        } else {
            return null;
        }
    }

    @Override
    public void update(UpdateRequest request) {
        // The request's gold number goes into the second slot of the own tile's updateData, the
        // same slot updateGoldByTcp uses.
        BaseGroup3v3Item item = courseGroupItemHashMap.get(myStuId + "");
        mLogtf.d("InteractivePager " + "updateUi:uid=" + myStuId + ",item=" + (item == null));
        if (item instanceof BaseGroup3v3PeopleItem) {
            BaseGroup3v3PeopleItem groupItem = (BaseGroup3v3PeopleItem) item;
            groupItem.updateData(0, request.getGoldNum());
        }
    }

    public void updateTitle(final int stuId, final String continueShow) {
        // Posted through the pager so the tile is looked up when the runnable runs, after any
        // pending tile rebuild.
        post(new Runnable() {
            @Override
            public void run() {
                BaseGroup3v3PeopleItem groupItem = getItemByUid(stuId);
                if (groupItem != null) {
                    groupItem.updateTitle(continueShow);
                }
            }
        });

    }

    @Override
    public boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter listener) {
        // Always false, so this pager plays no continuity animation and leaves the listener
        // unused.
        return false;
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    @Override
    public void setTotalEnergy(int totalEnergy) {

    }

    @Override
    public void setVisibility(int visibility) {

    }


    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // One anchor for the own tile's gold view, with its measured size and its position
        // relative to the activity content root. myItem must already exist.
        List<AnchorViewInfo> energyAnchoViews = new ArrayList<>();
        AnchorViewInfo energyAnchoView = new AnchorViewInfo();
        View view = myItem.getGoldView();
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        energyAnchoView.setHeight(height);
        energyAnchoView.setWidth(width);
        int[] loc = ViewUtil.getLoc(view, (ViewGroup) mLiveViewAction.findViewById(android.R.id.content));
        energyAnchoView.setX(loc[0]);
        energyAnchoView.setY(loc[1]);
        energyAnchoViews.add(energyAnchoView);
        return energyAnchoViews;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // Same as getAnchorViews, but for the own tile's energy view.
        List<AnchorViewInfo> energyAnchoViews = new ArrayList<>();
        AnchorViewInfo energyAnchoView = new AnchorViewInfo();
        View view = myItem.getEnergyView();
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        energyAnchoView.setHeight(height);
        energyAnchoView.setWidth(width);
        int[] loc = ViewUtil.getLoc(view, (ViewGroup) mLiveViewAction.findViewById(android.R.id.content));
        energyAnchoView.setX(loc[0]);
        energyAnchoView.setY(loc[1]);
        energyAnchoViews.add(energyAnchoView);
        return energyAnchoViews;
    }

    @Override
    public void displayEnergy(final int pluginId, int energy) {

    }

    @Override
    public void updateEnergy(final int pluginId, int newAddEnergy) {
        // Added energy goes into the first slot of updateData; before any tile is built, the
        // update is dropped.
        if (null != myItem) {
            myItem.updateData(newAddEnergy, 0);
        }
    }


    /**
     * 接收发言能量tcp，增量更新
     */
    public void updateEneryByTcp(final int stuId, final int goldNum) {
        // Increment for any student's tile, applied on the pager's queue through the first
        // updateData slot; students without a people tile are skipped.
        post(new Runnable() {
            @Override
            public void run() {
                BaseGroup3v3PeopleItem groupItem = getItemByUid(stuId);
                if (groupItem != null) {
                    groupItem.updateData(goldNum, 0);
                }
            }
        });

    }

    /**
     * 当前能量总数
     */
    public void setEnery(final int updateStuId, final int goldNum) {
        // Sets the tile's total with setData instead of adding, and runs directly on the calling
        // thread.
        BaseGroup3v3PeopleItem groupItem = getItemByUid(updateStuId);
        if (groupItem != null) {
            groupItem.setData(goldNum, 0);
        }

    }

    public void updateGoldByTcp(int incrGold, int updateStuId) {
        // Gold increment goes into the second slot, leaving the first unchanged with 0.
        BaseGroup3v3PeopleItem groupItem = getItemByUid(updateStuId);
        if (groupItem != null) {
            groupItem.updateData(0, incrGold);
        }
    }


    @Override
    public void classEnd() {

    }

    @Override
    public void onModeChange(String mode) {
    }

    /**
     * 收到事件时隐藏名字弹框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideGroup3v3Inter(final EnterViewShowEvent event) {
        // Runs on the main thread because of the subscription mode, and closes the popup whenever
        // the event is posted.
        clGroup3v3Inter.setVisibility(View.GONE);
    }

    public void onTutorMonitor() {
        // Only while show() has set the action type to "interactive"; audio and video decisions
        // are redone for every group member except the own student.
        if (RTCControler.getActionType().equals("interactive")) {
            for (long id : mGroupsInfo.getAllIds()) {
                if (id == myStuId) {
                    continue;
                }
                initAudioState(id);
                initVideoState(id);
            }
        }
    }

    private void isAuditMuteVideo(boolean isMuteVideo) {
        // A muted camera is reported as "cameraclosed" and an open one as "rtcready".
        AuditHelper.getInstance().auditStatusChange(mContext,false, mGetInfo, isMuteVideo ? "cameraclosed": "rtcready");

    }

    private String getTestDes(int permissionStatus) {
        String des = "";
        // Maps status codes 1 to 4 to readable labels; any other code gives an empty string.
        if (permissionStatus == 1) {
            des = "正常";
        } else if (permissionStatus == 2) {
            des = "无权限";
        } else if (permissionStatus == 3) {
            des = "主动关闭";
        } else if (permissionStatus == 4) {
            des = "离线";
        }
        return des;
    }
}
