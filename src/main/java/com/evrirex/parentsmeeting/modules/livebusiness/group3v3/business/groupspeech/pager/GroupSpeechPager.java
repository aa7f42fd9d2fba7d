/*
 * Runs the 3v3 group speaking activity: two three-slot columns of student tiles (own team on the
 * right, rivals on the left) over a shared RTC channel, plus a header with each team's energy and
 * win/draw/lose label. The owner calls show() with group data and a speech type; that registers
 * the RTC and mode listeners, checks permissions and joins the channel, and the join callback
 * builds the tiles and fades the view in. From then on, RTC callbacks, TCP/IRC messages and energy
 * updates feed per-user UserRTCStatus objects held by the RTCControler singleton and the tiles in
 * courseGroupItemHashMap. In "together" mode everyone may speak. In "roll" mode only the student
 * picked by chooseStudent is unmuted. hide() mutes the streams, clears the tiles and sets the RTC
 * action type to "idle".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config.GroupSpeechConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.EnterViewShowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.IRCRollSpeechInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.TcpRollSpeechInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.PointedSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3Item;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.BaseGroup3v3PeopleItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3EmptyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3MyItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3OtherItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.Group3v3RobotItem;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.BaseMotivateAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.AgoraUpload;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config.PrimaryClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 3v3小组发言互动
 */
public class GroupSpeechPager extends LiveBasePager implements IMotivateAchievementAction {
    private static final String TAG = "group3v3";
    /**
     * Every callback below that touches a tile or view is posted to this main-thread handler,
     * because RTC engine callbacks may arrive on other threads.
     */
    protected Handler mainHandler = LiveMainHandler.getMainHandler();
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "group3v3/groupspeech/";
    private String mInteractionId;
    private AnimationBusiness animationBusiness;
    /**
     * Student id of the local user, taken from the first entry of the self group's list in the
     * constructor; 0 until then. A uid of 0 from the volume callback is also treated as this user.
     */
    private int myStuId = 0;

    /**
     * 被选中同学的view
     */
    private TextView selectedNameView;
    /**
     * Set once the local user has kept talking for activeSpeakingLength during the current show.
     * It gates reportSpeak and showThumbUp, and show() resets it to false.
     */
    private boolean reported;
    /**
     * Wall-clock start in ms of the current run of non-zero volume samples; 0 means no run is in
     * progress.
     */
    private long speakingStartTime;
    /**
     * 获取用户状态返回
     */
    private GroupHonorGroups3v3 mGroupsInfo;
    private ImageView ivMyGroupIcon;
    private TextView tvMyGroupName;
    private TextView tvMyGroupPkStatus;
    private ImageView ivOtherGroupIcon;
    private TextView tvOtherGroupName;
    private TextView tvOtherGroupPkStatus;
    private SmoothAddView tvMyGroupEnergy;
    private SmoothAddView tvOtherGroupEnergy;
    private LinearLayout containerLeft;
    private LinearLayout containerRight;
    private View clGroup3v3Inter;
    private TextView tvNoSee;
    private View rootView;
    private View rootLeft;
    private View rootRight;
    private View rootRightInner;
    private CollectiveSpeechPager userWaveView;
    private String liveId = "";
    private String mode;
    private String fileFullPath;
    /**
     * Visibility flag for the activity: true between show() and hide(). Speaking reports, resume
     * handling and mode-change refreshes only run while it is true.
     */
    protected int mState = 0;
    protected boolean isShow = false;

    /**
     * 发言的学生对应音量
     */
    private HashMap<Long, Integer> volumeMap = new HashMap<>();
    /**
     * Tiles keyed by the student id as a decimal string, or by "empty" plus the slot index for
     * empty slots. Lookups from RTC callbacks use "" + uid, so the key format must stay the same.
     * fillContainer clears and refills it, and hide() clears it.
     */
    private HashMap<String, BaseGroup3v3Item> courseGroupItemHashMap = new HashMap<>();
    /**
     * Per-student roll-call counts for the own team. The first pick stores 0 and each later pick
     * adds one, so the value is picks minus one. getDelayBySpeakTimes compares these counts to
     * space out hand-up requests.
     */
    private LongSparseArray<Integer> selfSpeakedMap = new LongSparseArray<>();
    private Queue<Pair<Long, Integer>> activeVolumeQueue = new ArrayBlockingQueue<>(100, true);
    private Group3v3MyItem myItem;
    /**
     * True while both tile columns are on screen. toggleExpandState flips it, and hide() restores
     * it together with the translations.
     */
    private boolean expand = true;
    private long pkid = 0;
    private long groupid = 0;
    /**
     * 自己小组的当前活力值
     */
    private int myGroupCount = 0;
    /**
     * 发言类型：同时发言/点名发言
     */
    private GroupSpeechConfig.GroupSpeechType speechType = GroupSpeechConfig.GroupSpeechType.NONE;
    private LogToFile mLogtf;
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * 获得轮流发言, 点名的同学id.
     */
    private long choosedStudentId = 0;
    /**
     * Milliseconds of continuous speech needed before a speaking report is sent. It comes from the
     * "speakTime" property in seconds times 1000, so "3" gives 3000. It stays 0 if parsing fails,
     * and then the first non-zero volume sample reports at once.
     */
    private int activeSpeakingLength = 0;

    /**
     * Holds the camera/audio permission results, the pause flag and the fluent-or-multi
     * interactive mode that the tiles and join use.
     */
    private InteractivingStatus interactivingStatus;
    /**
     * Created lazily in join for new-record lives in class; stopped in hide and onDestroy.
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    private ScrollView mScrollViewLeft;
    private ScrollView mScrollViewRight;

    private AgoraUpload agoraUpload;
    private GroupHonorStudent myStudentInfo;
    private String mRtcToken;
    private final LiveGetInfo mGetInfo;
    private final LiveViewAction mLiveViewAction;
    /**
     * 大直播视频倍率/并发控制
     */
    private VideoRateBll videoRateBll;
    private LiveAndBackDebug liveAndBackDebug;

    /**
     * The constructor works out the speaking length, fills the group data (which also links
     * students to their RTC status), finds the local student, and then binds the header and
     * registers with EventBus through initData. EventBus is unregistered only in onDestroy.
     */
    public GroupSpeechPager(Context context, String rtcToken, LogToFile logToFile, GroupHonorGroups3v3 groups,
                            LiveGetInfo getInfo, LiveViewAction liveViewAction) {
        super(context);
        this.mLiveViewAction = liveViewAction;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        this.mGetInfo = getInfo;
        if (getInfo != null) {
            mode = getInfo.getMode();
            liveId = getInfo.getId();
            // The value is in seconds and multiplied by 1000 below; a null or non-numeric value
            // throws, is caught, and leaves the length at 0.
            String speakTime = getInfo.getProperties(101, "speakTime");
            try {
                activeSpeakingLength = Integer.parseInt(speakTime) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.mLogtf = logToFile;
        this.mRtcToken = rtcToken;
        interactivingStatus = new InteractivingStatus();
        // At this point speechType is still NONE, so updateData only stores the groups and the
        // interactive mode; show() later passes the real type.
        updateData(groups, speechType);
        if (mGroupsInfo != null && mGroupsInfo.getSelfGroup() != null
                && mGroupsInfo.getSelfGroup().getList() != null && mGroupsInfo.getSelfGroup().getList().size() > 0) {
            myStudentInfo = mGroupsInfo.getSelfGroup().getList().get(0);
            myStuId = myStudentInfo.getStuId();
        }
        agoraUpload = new AgoraUpload(mContext);
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Inflates the layout and keeps references to the header, the two tile containers, the
        // scroll views and the small popup that toggles a student's video.
        View view = View.inflate(mContext, R.layout.page_group3v3_group_speech, null);
        rootView = view.findViewById(R.id.group3v3_group_speech_root);
        tvMyGroupName = (TextView) view.findViewById(R.id.tv_group3v3_my_group_team_name);
        tvOtherGroupName = (TextView) view.findViewById(R.id.tv_group3v3_other_group_team_name);
        ivMyGroupIcon = (ImageView) view.findViewById(R.id.iv_group3v3_my_group_icon);
        ivOtherGroupIcon = (ImageView) view.findViewById(R.id.iv_group3v3_other_group_icon);
        tvMyGroupPkStatus = (TextView) view.findViewById(R.id.tv_group3v3_my_group_pk_status);
        tvOtherGroupPkStatus = (TextView) view.findViewById(R.id.tv_group3v3_other_group_pk_status);
        tvMyGroupEnergy = (SmoothAddView) view.findViewById(R.id.tv_group3v3_my_group_energy);
        tvOtherGroupEnergy = (SmoothAddView) view.findViewById(R.id.tv_group3v3_other_group_energy);
        containerLeft = (LinearLayout) view.findViewById(R.id.ll_group3v3_container_left);
        containerRight = (LinearLayout) view.findViewById(R.id.ll_group3v3_container_right);
        clGroup3v3Inter = view.findViewById(R.id.cl_group3v3_inter);
        tvNoSee = (TextView) clGroup3v3Inter.findViewById(R.id.tv_group3v3_inter_left);
        rootLeft = view.findViewById(R.id.ll_group3v3_speech_left_root);
        rootRight = view.findViewById(R.id.ll_group3v3_speech_right_root);
        rootRightInner = view.findViewById(R.id.ll_group3v3_speech_right_root_inner);
        mScrollViewLeft = (ScrollView) view.findViewById(R.id.scl_group_speech_left);
        mScrollViewRight = (ScrollView) view.findViewById(R.id.scl_group_speech_right);

        // Any scroll in either column hides the popup, because the popup is placed at a fixed
        // position computed when the name was tapped and would no longer line up with the name
        // after scrolling.
        mScrollViewLeft.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                clGroup3v3Inter.setVisibility(View.GONE);
            }
        });
        mScrollViewRight.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                clGroup3v3Inter.setVisibility(View.GONE);
            }
        });

        return view;
    }

    /**
     * Receives mute taps from every people tile. It logs them by speech type, and only taps on the
     * local user's own tile change any RTC state.
     */
    private UserVideoActionListener userVideoActionListener = new UserVideoActionListener() {
        @Override
        public void onMuteAudio(UserRTCStatus user, boolean isMute) {
            if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                GroupSpeechLog.sno3_3(liveAndBackDebug, mInteractionId, isMute, user.getStuId());
            } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                PointedSpeechLog.sno3_3(liveAndBackDebug, mInteractionId, isMute, user.getStuId());
            }
            if (myStuId == user.getStuId()) {
                // The key has the form "mute_tips_key__<stuId>_<liveId>_<type>", with type 2 for
                // audio, so student 42 in live 100 gives "mute_tips_key__42_100_2". It defaults to
                // true, so the first mute asks for confirmation. muteSelf then stores false, so
                // later mutes and all unmutes act at once.
                String tipsKey = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId,
                        mGetInfo.getId(), 2);
                if (ShareDataManager.getInstance().getBoolean(tipsKey, true, 1) &&
                        isMute) {
                    showConfirmDialog(2);
                } else {
                    muteSelf(2, isMute);
                }
            }
        }

        @Override
        public void onMuteVideo(UserRTCStatus user, boolean isMute) {
            if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                GroupSpeechLog.sno3_4(liveAndBackDebug, mInteractionId, isMute, user.getStuId());
            } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                PointedSpeechLog.sno3_4(liveAndBackDebug, mInteractionId, isMute, user.getStuId());
            }
            if (myStuId == user.getStuId()) {
                // Same scheme as the audio key but with type 1, so the video confirmation is
                // tracked on its own.
                String tipsKey = String.format(Locale.getDefault(), "%s_%s_%s_%s",
                        "mute_tips_key_", myStuId, mGetInfo.getId(), 1);
                if (ShareDataManager.getInstance().getBoolean(tipsKey, true,
                        1) && isMute) {
                    showConfirmDialog(1);
                } else {
                    muteSelf(1, isMute);
                }

            }
        }
    };
    /**
     * Handles taps on a student's name by showing or hiding the popup that switches that student's
     * video. In fluent mode it reacts only to the local user's tile, and it never reacts when the
     * teacher has turned off that student's video.
     */
    BaseGroup3v3PeopleItem.OnNameClick onNameClick = new BaseGroup3v3PeopleItem.OnNameClick() {
        @Override
        public void onNameClick(final UserRTCStatus user, final TextView tvName) {
            final boolean isMe = user.getStuId() == myStuId;
            if (InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode()) && !isMe) {
                return;
            }
            //老师禁止了本地, 不允许操作.
            if (user.getTeacherMuteVideo() == 1) {
                return;
            }

            // Clears the highlight of any earlier name first, so at most one name is shown as
            // selected.
            if (null != selectedNameView) {
                selectedNameView.setSelected(false);
            }
            // A second tap while the popup is open closes it and removes the outside-touch
            // listener. It does not open the popup for the newly tapped name.
            if (clGroup3v3Inter.getVisibility() == View.VISIBLE) {// 切换显示/隐藏状态
                logger.d("GroupSpeechPager View.VISIBLE");
                clGroup3v3Inter.setVisibility(View.GONE);
                hideInter(false, tvName);
                tvName.setSelected(false);
            } else {
                selectedNameView = tvName;
                logger.d("GroupSpeechPager else View.VISIBLE");
                clGroup3v3Inter.setVisibility(View.VISIBLE);
                tvName.setSelected(true);
                hideInter(true, tvName);
                // Placement is posted so that it runs after the visibility change and uses the
                // current view sizes.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] loc = ViewUtil.getLoc(tvName, (ViewGroup) mView);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                clGroup3v3Inter.getLayoutParams();
                        layoutParams.width = dipToPx(mContext, 100);
                        layoutParams.height = dipToPx(mContext, 61);

                        // The scroll offset comes from the column that holds the student: own team
                        // on the right, rivals on the left.
                        ScrollView scrollView = BusinessDataUtil.isMyTeamByUid(mGroupsInfo, user.getStuId()) ?
                                mScrollViewRight : mScrollViewLeft;

                        int scrollViewScrollY = scrollView.getScrollY();

                        // Centres the popup over the name. With the name at x 500, a popup width
                        // of 200 and a name width of 80, the left margin is 500 - (200 - 80) / 2 =
                        // 440.
                        layoutParams.leftMargin = loc[0] - (clGroup3v3Inter.getWidth() - tvName.getWidth()) / 2;
                        // Places the popup above the name, overlapping by 10dp and corrected for
                        // scrolling, but never lower than the screen height minus the popup
                        // height, so it cannot run past the bottom edge.
                        layoutParams.topMargin = Math.min((loc[1] - scrollViewScrollY) - clGroup3v3Inter.getHeight() +
                                dipToPx(mContext, 10), XesScreenUtils.getScreenHeight() - clGroup3v3Inter.getHeight());
                        clGroup3v3Inter.setLayoutParams(layoutParams);
                        String strSeeMsg;
                        // For the local user the label follows the chosen video state (0 means
                        // off). For others it follows whether their remote video is enabled
                        // locally.
                        if (isMe) {
                            if (user.getUserVideoState() == 0) {
                                strSeeMsg = "打开视频";
                            } else {
                                strSeeMsg = "关闭视频";
                            }
                        } else {
                            if (user.isEnableVideo()) {
                                strSeeMsg = "不看Ta";
                            } else {
                                strSeeMsg = "看Ta";
                            }
                        }
                        tvNoSee.setText(strSeeMsg);

                        // The listener is set again on each opening so it captures this user and
                        // name. Tapping it closes the popup and lets the tile toggle video through
                        // onVideo.
                        tvNoSee.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedNameView = null;
                                clGroup3v3Inter.setVisibility(View.GONE);
                                tvName.setSelected(false);
                                hideInter(false, tvName);
                                BaseGroup3v3Item item = courseGroupItemHashMap.get("" + user.getStuId());
                                if (null != item) {
                                    item.onVideo();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    }
                });

            }
        }
    };
    /**
     * RTC engine events for the channel. show() adds this listener and hide() removes it. Video
     * and audio first-frame callbacks apply the per-user mute rules, and join/leave callbacks add
     * or refresh tiles.
     */
    private RTCEngine.IRtcEngineEventListener listener = new RTCEngine.IRtcEngineEventListener() {

        @Override
        public void remotefirstVideoRecvWithUid(final long uid) {
            mLogtf.d("GroupSpeechPager remotefirstVideoRecvWithUid:uid=" + uid);
            // The first remote video frame is when the remote surface can be attached, so the
            // video rules and rendering run here.
            initVideoState(uid);
        }

        @Override
        public void remotefirstAudioRecvWithUid(final long uid) {
            mLogtf.d("GroupSpeechPager remotefirstAudioRecvWithUid:uid=" + uid);
            initAudioState(uid);
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
        }

        @Override
        public void remoteUserJoinWitnUid(final long uid) {
            mLogtf.d("GroupSpeechPager remoteUserJoinWitnUid:uid=" + uid);
            // Marks the user as joined in the shared status before the UI work, so any tile
            // refresh sees the new state.
            UserRTCStatus rtcStatus = getUserRTCStatus(uid);
            rtcStatus.setJoined(true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
                    if (item != null) {
                        item.invalidateDateChange(false, false);
                    } else {
                        // A user with no tile, other than the main teacher, is a student not yet
                        // in the group data. Group honour data is fetched again and the header and
                        // columns are rebuilt, so updateTeam can put the newcomer into an empty or
                        // robot slot.
                        if (mGetInfo != null && !mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
                            final MainClassAction mainClass = ProxUtil.getProxUtil().get(mContext,
                                    MainClassAction.class);
                            if (mainClass != null) {
                                mainClass.refreshGroupHonor(new HttpCallBack() {

                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                        if (mainClass != null) {
                                            updateData(mainClass.getGroupHonorData(), speechType);
                                            bindData();
                                            updateTeam(mGroupsInfo);
                                        }
                                    }
                                }, false);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void didOfflineOfUid(final long uid) {
            mLogtf.d("GroupSpeechPager didOfflineOfUid:uid=" + uid);
            // Unlike the other callbacks, this one calls the tile directly without posting to the
            // main handler.
            BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
            if (item != null) {
                item.didOfflineOfUid("", false);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(final long uid, final int state) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    final BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
                    mLogtf.d("GroupSpeechPager onRemoteVideoStateChanged:uid=" + uid + ",state=" + state + ",item=" +
                            (item == null));
                    // Only tiles for other students redraw on remote video changes; the local
                    // tile's video is handled by preview.
                    if (item instanceof Group3v3OtherItem) {
                        ((Group3v3OtherItem) item).invalidateDateChange(false, false);
                    }
                }
            });
        }

        @Override
        public void didOccurError(final RTCEngine.RTCEngineErrorCode errorCode) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Engine errors are passed only to the local user's tile, looked up by
                    // myStuId.
                    final BaseGroup3v3Item item = courseGroupItemHashMap.get("" + myStuId);
                    mLogtf.d("GroupSpeechPager didOccurError:code=" + errorCode + ",item=" + (item == null));
                    if (item instanceof Group3v3MyItem) {
                        ((Group3v3MyItem) item).didOccurError(errorCode);
                    }
                }
            });
        }

        @Override
        public void localUserJoindWithUid(final long uid) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("GroupSpeechPager localUserJoindWithUid:uid=" + uid + ",myStuId=" + myStuId);
                    // Preview starts only for the local uid and only with camera permission. The
                    // tile is told the local join succeeded before the cached surface is attached.
                    if (myStuId == uid && interactivingStatus.isHaveCamera()) {
                        final BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
                        if (item != null) {
                            // 本地加入频道成功, 通知自己的条目并开始预览
                            item.didOfflineOfUid("localUserJoindWithUid", true);
                            preview(item);
                        }
                    }
                }
            });
        }

        @Override
        public void reportAudioVolumeOfSpeaker(final long stuId, final int volume) {
            // A uid of 0 or the local id counts as the local user's own voice. It drives the
            // speaking-time check and the wave view, scaled from 0–255 to 0–16: 255 gives 16 and
            // 128 gives 128*16/255 = 8.
            if (stuId == 0 || stuId == myStuId) {
                noteSpeaking(volume);
                if (userWaveView != null) {
                    userWaveView.performVolume(volume * 16 / 255);
                }
            }
            final BaseGroup3v3Item baseGroup3v3Item;
            // The tile is looked up on the callback thread, and only the volume update on it is
            // posted to the main thread.
            if (0 == stuId) {
                baseGroup3v3Item = courseGroupItemHashMap.get("" + myStuId);
            } else {
                baseGroup3v3Item = courseGroupItemHashMap.get("" + stuId);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (baseGroup3v3Item != null) {
                        baseGroup3v3Item.reportAudioVolumeOfSpeaker(volume);
                    }
                }
            });
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {
            // 不做处理
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            // 不做处理
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
            // 不做处理
        }
    };

    /**
     * Creates the volume wave overlay once and adds it at the 3v3 speech layer. Later calls do
     * nothing until removeUserWaveView clears it.
     */
    public void addUserWaveView() {
        if (userWaveView == null) {
            userWaveView = new CollectiveSpeechPager(mContext, "123456", (ViewGroup) rootView, mGetInfo);
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_1V6_3V3_SPEECH, userWaveView.getRootView());
        }
    }

    /**
     * Removes the overlay, destroys it and drops the reference, so the next addUserWaveView builds
     * a fresh one.
     */
    public void removeUserWaveView() {
        if (userWaveView != null) {
            mLiveViewAction.removeView(userWaveView.getRootView());
            userWaveView.onDestroy();
            userWaveView = null;
        }
    }

    @Override
    public void initData() {
        bindData();
        EventBus.getDefault().register(this);
    }

    /**
     * Refreshes the mode and live id once the live info is ready; mode decides whether muteSelf
     * and onResume act.
     */
    public void onLiveInited(LiveGetInfo getInfo) {
        if (getInfo != null) {
            mode = getInfo.getMode();
            liveId = getInfo.getId();
        }
    }

    public void onModeChange(String nowMode, final String mode, boolean isPresent) {
        this.mode = mode;
        mLogtf.d("GroupSpeechPager onModeChange:mode=" + mode);
    }

    /**
     * Fills the header from mGroupsInfo. A missing self or rival group counts as 0 energy, and
     * that side's views are left unchanged. Each side's label gets the rival's energy minus its
     * own.
     */
    public void bindData() {
        int otherGroupEnergy = 0;
        if (mGroupsInfo != null) {
            myGroupCount = mGroupsInfo.getSelfGroup() == null ? 0 : mGroupsInfo.getSelfGroup().getGroupEnergy();
            otherGroupEnergy = null == mGroupsInfo.getRival() ? 0 : mGroupsInfo.getRival().getGroupEnergy();
            if (mGroupsInfo.getSelfGroup() != null) {
                GroupHonorInfo3v3 myGroup = mGroupsInfo.getSelfGroup();
                ImageLoader.with(ContextManager.getContext())
                        .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(myGroup.getGroupNameIcon())
                        .into(ivMyGroupIcon);
                tvMyGroupName.setText(myGroup.getGroupName());
                tvMyGroupEnergy.setText("" + myGroupCount);
                // With own energy 30 and rival energy 20 this passes -10, so the own label shows
                // the win text; the rival label below gets 10 and shows the lose text.
                setPkStatus(otherGroupEnergy - myGroupCount, tvMyGroupPkStatus);
            }
            if (mGroupsInfo.getRival() != null) {
                GroupHonorInfo3v3 rival = mGroupsInfo.getRival();
                ImageLoader.with(ContextManager.getContext())
                        .placeHolder(R.drawable.ic_group3v3_group_icon_default)
                        .load(rival.getGroupNameIcon())
                        .into(ivOtherGroupIcon);
                tvOtherGroupName.setText(rival.getGroupName());
                tvOtherGroupEnergy.setText("" + otherGroupEnergy);
                setPkStatus(myGroupCount - otherGroupEnergy, tvOtherGroupPkStatus);
            }
        }
    }

    public void setInteractionId(String interactionId) {
        this.mInteractionId = interactionId;
    }

    public void setRtcToken(String rtcToken) {
        this.mRtcToken = rtcToken;
    }

    /**
     * A negative difference means this side is ahead. Win and draw share the win background; only
     * a positive difference gets the lose background.
     */
    private void setPkStatus(int pkCount, TextView tvPkCount) {
        if (pkCount < 0) {
            tvPkCount.setText(mContext.getResources().getString(R.string.group3v3_pk_win));
            tvPkCount.setBackgroundResource(R.drawable.bg_group_speech_group_pk_win);
        } else if (pkCount == 0) {
            tvPkCount.setText(mContext.getResources().getString(R.string.group3v3_pk_draw));
            tvPkCount.setBackgroundResource(R.drawable.bg_group_speech_group_pk_win);
        } else {
            tvPkCount.setText(mContext.getResources().getString(R.string.group3v3_pk_lose));
            tvPkCount.setBackgroundResource(R.drawable.bg_group_speech_group_pk_lose);
        }
    }

    /**
     * Joins the shared "3v3_video" channel through RTCControler with the current token. When the
     * engine is created it sets 320x240 encoding at 10 fps and bit rate 120 in fixed landscape,
     * passes the engine to the caller's listener, and hands it to the player if the player is
     * RtcPlayerLive.
     */
    public void joinChannel(final boolean permissionChange, final RTCControler.RTCListener rtcListener) {
        mLogtf.d("GroupSpeechPager, joinChannel");
        RTCControler.getInstance(mContext).joinChannel("3v3_video",
                this.mRtcToken,
                new RTCListenerAdapter() {
                    @Override
                    public void onEngineCreate(RTCEngine rtcEngine, String path) {
                        mLogtf.d("GroupSpeechPager onEngineCreate:mRtcEngine=" + (rtcEngine == null));
                        // 设置本地视频编码参数
                        if (rtcEngine != null) {
                            int width = 320, height = 240, frameRate = 10, bitRate = 120;
                            rtcEngine.setVideoEncoderConfiguration(width,
                                    height,
                                    frameRate,
                                    bitRate,
                                    RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                        }
                        if (rtcListener != null) {
                            rtcListener.onEngineCreate(rtcEngine, path);
                        }
                        BasePlayerFragment playerFragment = ProxUtil.getProxUtil().get(mContext,
                                BasePlayerFragment.class);
                        if (playerFragment instanceof RtcPlayerLive) {
                            ((RtcPlayerLive) playerFragment).setmRtcEngine(rtcEngine);
                        }
                    }

                    @Override
                    public void onJoinChannel(int i) {
                        if (rtcListener != null) {
                            rtcListener.onJoinChannel(i);
                        }
                    }
                },
                permissionChange
        );
    }

    private void permissionCheck() {
        // A one-shot pre-draw hook. It removes itself before doing anything, so the permission
        // check runs once on the next frame, and returning false cancels that frame's drawing.
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (mContext == null) {
                    return false;
                }
                InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck
                        .OnPermissionFinish() {
                    @Override
                    public void onFinish(boolean verify) {
                        onCheckPermission();
                    }
                });
                return false;
            }
        });

    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Rebuilds both columns from scratch, own team on the right and rivals on the left; callers
     * must have set mGroupsInfo first.
     */
    private void addItem() {
        courseGroupItemHashMap.clear();

        List<GroupHonorStudent> selfList = mGroupsInfo.getSelfList();
        List<GroupHonorStudent> rivalList = mGroupsInfo.getRivalList();

        fillContainer(selfList, containerRight);
        fillContainer(rivalList, containerLeft);
    }

    /**
     * Always makes exactly three slots. Students beyond the third are ignored, and missing
     * students become empty tiles keyed "empty" plus the slot index. The local user's tile is
     * inserted at position 0 and all others are appended, so with [other A, me, robot] the order
     * is me, A, robot.
     */
    private void fillContainer(List<GroupHonorStudent> list, ViewGroup container) {
        container.removeAllViews();
        logger.d("GroupSpeechPager addItem:size=" + list.size());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup.MarginLayoutParams layoutParams;
        for (int i = 0; i < 3; i++) {
            View view;
            BaseGroup3v3Item item;
            boolean isFront = false;
            GroupHonorStudent student = null;
            UserRTCStatus userRTCStatus = null;
            if (i < list.size()) {
                student = list.get(i);
                int userId = student.getStuId();
                userRTCStatus = getUserRTCStatus(userId);
                if (student.isRobot()) {
                    item = new Group3v3RobotItem(mContext, userRTCStatus, userId, BusinessDataUtil.isEnglish(mGetInfo));
                    isFront = false;
                    logger.d("GroupSpeechPager addRobotItem@" + myItem.hashCode());
                } else if (student.isMe()) {
                    myItem = new Group3v3MyItem(mContext, userRTCStatus, userId, BusinessDataUtil.isEnglish(mGetInfo));
                    item = myItem;
                    myItem.setOnNameClick(onNameClick);
                    logger.d("GroupSpeechPager addMyItemView@" + item.hashCode());
                    isFront = true;
                } else {
                    Group3v3OtherItem otherItem = new Group3v3OtherItem(mContext, userRTCStatus, userId, BusinessDataUtil.isEnglish(mGetInfo));
                    item = otherItem;
                    // The interactive mode is passed in, and name taps are wired only outside
                    // fluent mode, so in fluent mode other students' names open no popup.
                    otherItem.setInteractiveMode(interactivingStatus.getInteractiveMode());
                    if (!InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode())) {
                        otherItem.setOnNameClick(onNameClick);
                    }
                    otherItem.setIndex(i);
                }
            } else {
                item = new Group3v3EmptyItem(mContext, null, -1);
            }
            view = inflater.inflate(item.getLayoutResId(), container, false);
            view.setTag(item);
            item.initViews(view);
            // Every tile gets the same sequence: attach the inflated view, fill it with status,
            // slot index and student, then bind its own listeners. Only people tiles get the mute
            // listener.
            item.updateViews(userRTCStatus, i, student);
            item.bindListener();
            if (item instanceof BaseGroup3v3PeopleItem) {
                ((BaseGroup3v3PeopleItem) item).addUserVideoActionListener(userVideoActionListener);
            }
            layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Slots are fixed at 137x106 dp whatever the layout file says.
            layoutParams.height = XesDensityUtils.dp2px(106);
            layoutParams.width = XesDensityUtils.dp2px(137);
            if (isFront) {
                container.addView(view, 0, layoutParams);
            } else {
                container.addView(view, layoutParams);
            }
            if (student == null) {
                courseGroupItemHashMap.put("empty" + i, item);
            } else {
                courseGroupItemHashMap.put("" + student.getStuId(), item);
                // Real students get an immediate redraw so the tile shows the current shared RTC
                // status.
                item.invalidateDateChange(false, false);
            }
        }
    }

    /**
     * Asks before the local user turns off their own audio (type 2) or video (type 1). The button
     * wired through setCancelBtnListener is the one labelled to confirm closing, and it performs
     * the mute; the other button has no listener set here.
     */
    public void showConfirmDialog(final int type) {
        confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(),
                false, 6);
        String msgStr = type == 2 ? "音频" : "视频";
        confirmAlertDialog.initInfo(null, String.format(Locale.getDefault(), "关闭自己%s后，无法获得发言能量", msgStr));
        confirmAlertDialog.setVerifyShowText("取消");
        confirmAlertDialog.setCancelShowText("确认关闭");

        // The dark style is used unless the live is a big-live primary-school class, and also when
        // there is no live info.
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
     * 关闭自己音频和视频.
     *
     * @param type 1: 关闭自己视频, 2: 关闭自己声音.
     */
    public void muteSelf(int type, boolean isMute) {
        // The flag is stored as false before any other check, so the confirmation is not shown
        // again even when the mute below is skipped because there is no worker thread or the mode
        // is not in class.
        String tipsKey = String.format(Locale.getDefault(), "%s_%s_%s_%s", "mute_tips_key_", myStuId, mGetInfo
                .getId(), type);
        ShareDataManager.getInstance().put(tipsKey, false, 1);
        if (null != getWorkThread() && "in-class".equals(mode)) {
            UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
            GroupSpeechAction action = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            if (type == 1) {
                // Video is both muted and turned off at the engine. The shared status, the
                // broadcast message to every group id and the tile UI are updated together, so
                // other clients and the tile show the same state.
                getRTCEngine().muteLocalVideo(isMute);
                getRTCEngine().enableLocalVideo(!isMute);
                userRTCStatus.setEnableVideo(!isMute);
                userRTCStatus.setUserVideoState(isMute ? 0 : 1);
                if (action != null) {
                    action.sendMicStateMessage(1, !isMute, 0, mGroupsInfo.getAllIds());
                }
                myItem.updateVideoUI();
                //关闭视频时，审计打点
                isAuditMuteVideo(isMute);
            } else {
                // Audio is only muted at the engine and not turned off, unlike video above.
                getRTCEngine().muteLocalAudio(isMute);
                userRTCStatus.setEnableAudio(!isMute);
                userRTCStatus.setUserAudioState(isMute ? 0 : 1);

                if (action != null) {
                    action.sendMicStateMessage(2, !isMute, 0, mGroupsInfo.getAllIds());
                }
                myItem.updateMicUI();
            }
        }
    }

    /**
     * 关闭视频时，审计打点
     */
    private void isAuditMuteVideo(boolean isMute) {
        // Reports "cameraclosed" when video is muted and "rtcready" when it is turned back on.
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo,
                isMute ? "cameraclosed" : "rtcready");
    }

    /**
     * Stores the new group data and then merges it into the existing tiles instead of rebuilding.
     * It needs non-null self and rival lists.
     */
    public void updateTeam(GroupHonorGroups3v3 entity) {
        updateData(entity, speechType);
        List<GroupHonorStudent> selfList = entity.getSelfList();
        List<GroupHonorStudent> rivalList = entity.getRivalList();
        updateTeam(selfList, containerRight);
        updateTeam(rivalList, containerLeft);
    }

    /**
     * For each listed student, an existing tile is refreshed in place. A student without a tile
     * takes the first empty or robot slot in this column at the same index. If no such slot is
     * left, the student gets no tile, but the title update still runs.
     */
    private void updateTeam(List<GroupHonorStudent> list, ViewGroup container) {
        mLogtf.d("GroupSpeechPager updateTeam: size-" + list.size());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup.MarginLayoutParams layoutParams;
        for (int i = 0; i < list.size(); i++) {
            View view;
            BaseGroup3v3Item item;
            GroupHonorStudent student = list.get(i);
            UserRTCStatus userRTCStatus = getUserRTCStatus(student.getStuId());

            item = courseGroupItemHashMap.get("" + student.getStuId());
            if (null == item) {
                // 用新加入的同学替换空位或机器人
                for (int j = 0; j < container.getChildCount(); j++) {
                    View childView = container.getChildAt(j);
                    BaseGroup3v3Item bsItem = (BaseGroup3v3Item) childView.getTag();
                    if (bsItem instanceof Group3v3EmptyItem || bsItem instanceof Group3v3RobotItem) {
                        int index = container.indexOfChild(childView);
                        Group3v3OtherItem otherItem = new Group3v3OtherItem(mContext, userRTCStatus, student
                                .getStuId(), BusinessDataUtil.isEnglish(mGetInfo));
                        item = otherItem;
                        otherItem.setOnNameClick(onNameClick);
                        otherItem.setIndex(index);
                        view = inflater.inflate(item.getLayoutResId(), container, false);
                        view.setTag(item);
                        otherItem.setInteractiveMode(interactivingStatus.getInteractiveMode());
                        item.initViews(view);
                        item.updateViews(userRTCStatus, index, student);
                        item.bindListener();
                        ((BaseGroup3v3PeopleItem) item).addUserVideoActionListener(userVideoActionListener);
                        layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        // The old child is removed before the new one is added at the same index,
                        // so the column keeps three children and the order is kept.
                        container.removeView(childView);
                        container.addView(view, index, layoutParams);
                        courseGroupItemHashMap.put("" + student.getStuId(), item);
                        // A newcomer's audio and video rules are applied right away, without
                        // waiting for RTC first-frame callbacks.
                        initAudioState(student.getStuId());
                        initVideoState(student.getStuId());
                        break;
                    }
                }

            } else {
                if (item instanceof BaseGroup3v3PeopleItem) {
                    final long uid = student.getStuId();
                    if (item instanceof Group3v3OtherItem) {
                        Group3v3OtherItem otherItem = (Group3v3OtherItem) item;
                        // Tiles lose the mute control in roll mode, where chooseStudent decides
                        // who is heard.
                        otherItem.setEnableMute(!GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType));
                        otherItem.setInteractiveMode(interactivingStatus.getInteractiveMode());
                        initAudioState(uid);
                        initVideoState(uid);
                    } else if (item instanceof Group3v3MyItem) {
                        ((Group3v3MyItem) item).setEnableMute(!GroupSpeechConfig.GroupSpeechType.ROLL.equals
                                (speechType));
                        // The local tile reapplies its own mute state to the engine and restarts
                        // the preview, which may have stopped while the data changed.
                        updateSelfAudioVideoState();
                        preview(item);
                    }
                }
            }
            updateTitle(student.getStuId(), student.getContinueName());
        }
    }

    /**
     * Decides whether a remote student is heard and applies it to the engine on the main thread.
     * The main teacher is skipped. In together mode the student is heard when their audio state is
     * not 0; in roll mode only the picked student, with audio state not 0, is heard. A teacher
     * mute always wins, and with speech type NONE only the teacher-mute rule applies.
     */
    private void initAudioState(final long uid) {
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != getRTCEngine()) {
                    UserRTCStatus userStatus = getUserRTCStatus(uid);
                    int userAudioState = userStatus.getUserAudioState();
                    if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                        // In together mode every remote voice plays at volume 80.
                        getRTCEngine().setRemoteVolume(uid, 80);
                        if (userAudioState == 0) {
                            userStatus.setEnableAudio(false);
                        } else {
                            userStatus.setEnableAudio(true);
                        }
                    } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                        // Both values are long, so a difference below 1 means the ids are equal.
                        boolean isMe = Math.abs(choosedStudentId - uid) < 1;
                        // 点名发言,选中的人发言, 没有被选中的静音.
                        if (isMe) {
                            if (userAudioState == 0) {
                                userStatus.setEnableAudio(false);
                            } else {
                                userStatus.setEnableAudio(true);
                            }
                        } else {
                            userStatus.setEnableAudio(false);
                        }
                    }
                    if (userStatus.getTeacherMuteAudio() == 1) {
                        userStatus.setEnableAudio(false);
                    }
                    // The engine is told to mute exactly when the computed flag is off, so the
                    // shared status and the engine state match.
                    getRTCEngine().muteRemoteAudio(uid, !userStatus.isEnableAudio());
                }
                final BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
                if (item instanceof BaseGroup3v3PeopleItem) {
                    ((BaseGroup3v3PeopleItem) item).invalidateDateChange(false, false);
                }

            }
        });
    }

    /**
     * Decides whether a remote student's video is shown. In groupspeech or rollspeech it follows
     * the student's video state, in idle it is off, and under any other action type the existing
     * flag is kept. A teacher mute wins. The engine call happens on the calling thread, and only
     * the rendering and redraw are posted.
     */
    private void initVideoState(final long uid) {
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }

        UserRTCStatus rtcStatus = RTCControler.getInstance(mContext).getUserRTCStatus(uid);
        if (RTCControler.getActionType().equals("groupspeech") || RTCControler.getActionType()
                .equals("rollspeech")) {
            rtcStatus.setEnableVideo(rtcStatus.getUserVideoState() != 0);
        } else if (RTCControler.getActionType().equals("idle")) {
            rtcStatus.setEnableVideo(false);
        }
        if (rtcStatus.getTeacherMuteVideo() == 1) {
            rtcStatus.setEnableVideo(false);
        }
        if (getRTCEngine() != null) {
            getRTCEngine().muteRemoteVideo(uid, !rtcStatus.isEnableVideo());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
                if (item != null) {
                    doRenderRemoteUi(uid, item);
                    // A second lookup through getItemByUid is used here, which returns null for
                    // tiles that are not people tiles.
                    getItemByUid(uid).invalidateDateChange(false, false);
                }
            }
        });
    }

    /**
     * @return the workThread
     */
    public RTCWorkerThreadPool getWorkThread() {
        // The worker pool lives in RTCControler; it is null when no channel is set up, and every
        // RTC call here checks for that first.
        return RTCControler.getRTCWorkerThreadPool();
    }

    public RTCEngine getRTCEngine() {
        if (null != getWorkThread()) {
            return getWorkThread().getRtcEngine();
        } else {
            return null;
        }
    }

    /**
     * Attaches the cached remote surface when the engine exists. If none is cached yet it only
     * logs, and a later first-frame callback calls this again.
     */
    private void doRenderRemoteUi(final long uid, final BaseGroup3v3Item courseGroupItem) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != getWorkThread() && getWorkThread().getRtcEngine() != null) {
                    SurfaceView surface = RTCControler.getInstance(mContext).getCachedSurfaceView(uid);
                    if (surface != null) {
                        courseGroupItem.doRenderRemoteUi(surface);
                    } else {
                        mLogtf.d("GroupSpeechPager get cache surfaceView fail, wait for callback");
                    }
                } else {
                    mLogtf.d("GroupSpeechPager doRenderRemoteUi: getWorkThread() empty - " + (null == getWorkThread
                            ()));
                }
            }
        });
    }

    /**
     * 在选中之后, 在非交班 View上触摸, 都要隐藏 交班View 以及交班箭头.
     *
     * @param hide
     */
    private void hideInter(final boolean hide, final TextView tvName) {
        if (hide) {
            mView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    int top = clGroup3v3Inter.getTop();
                    int left = clGroup3v3Inter.getLeft();
                    int width = clGroup3v3Inter.getWidth();
                    int height = clGroup3v3Inter.getHeight();
                    logger.d("GroupSpeechPager onTouch:x=" + x + ",y=" + y + ",top=" + top + ",left=" + left + "," +
                            "width=" + width + ",height=" + height);

                    if (x < left || x > left + width || y < top || y > top + height) {
                        logger.d("GroupSpeechPager onTouch: else");
                        clGroup3v3Inter.setVisibility(View.GONE);
                        tvName.setSelected(false);
                    } else {
                        logger.d("GroupSpeechPager onTouch:x=" + x);
                    }
                    return false;
                }
            });
        } else {
            // Removing the listener when the popup is closed stops later touches from hiding a
            // popup that is not showing.
            mView.setOnTouchListener(null);
        }
    }

    /**
     * Shows the local camera in the given tile. It needs the engine, camera permission and a
     * cached surface for myStuId, and otherwise only logs. The surface is attached to the tile 500
     * ms after preview starts.
     */
    private void preview(final BaseGroup3v3Item courseGroupItem) {
        mLogtf.d("GroupSpeechPager start preview");
        if (getWorkThread() != null && getWorkThread().getRtcEngine() != null && interactivingStatus
                .isHaveCamera()) {
            SurfaceView previewView = RTCControler.getInstance(mContext).getCachedSurfaceView(myStuId);
            if (previewView != null) {
                final SurfaceView finalPreviewView = previewView;
                getWorkThread().preview(true, previewView);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        courseGroupItem.doRenderRemoteUi(finalPreviewView);
                    }
                }, 500);
            } else {
                mLogtf.d("GroupSpeechPager rtc createRendererView fail");
            }
        } else {
            mLogtf.d("GroupSpeechPager preview: getWorkThread() empty - " + (null == getWorkThread()));
        }
    }

    private void noteSpeaking(int volume) {
        // Speech must continue above zero volume for the configured speaking length before the
        // single report of the show is sent.
        if (reported) {
            return;
        }
        // In roll mode only the picked student builds up speaking time.
        if (choosedStudentId != myStuId && GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
            return;
        }
        // Silence, or an activity that is not showing, restarts the timer. With a 3000 ms length,
        // samples above zero at 0, 1500 and 3000 ms send the report at 3000; a zero at 2000 would
        // restart the count.
        if (!checkReport() || volume <= 0) {
            speakingStartTime = 0;
            return;
        }
        long now = System.currentTimeMillis();
        if (speakingStartTime == 0) {
            speakingStartTime = now;
        }
        if (now - speakingStartTime >= activeSpeakingLength) {
            reportSpeak();
        }
    }

    /**
     * Returns the isShow flag.
     */
    private boolean checkReport() {
        if (isShow) {
            return true;
        }
        return false;
    }

    /**
     * Sends the speaking report for this interaction at most once per show. The ids are parsed
     * from the live info, and speak type is 1 for together and 2 for any other type.
     */
    private void reportSpeak() {
        if (reported) {
            return;
        }
        // reported is set before the parameters are built, so a parse failure below also stops any
        // retry until show() resets it.
        reported = true;
        GroupSpeechAction action = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (action != null) {
            ReportSpeakParams params = new ReportSpeakParams();
            // If any id fails to parse, the remaining setters are skipped, and the report is then
            // not sent.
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
                params.setInteractionId(mInteractionId);
                params.setIsPlayback(0);

                if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                    params.setSpeakType(1);
                } else {
                    params.setSpeakType(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            action.reportSpeak(params, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mLogtf.d("GroupSpeechPager onResume:isShow=" + isShow + "havepause" + interactivingStatus.isHavePause());
        if (isShow && getWorkThread() != null && "in-class".equals(mode)) {
            updateSelfAudioVideoState();
            onCheckPermission();
        }

        interactivingStatus.setHavePause(false);
    }

    /**
     * Pushes the local user's audio and video choices from the shared status to the engine. Audio
     * or video is off if either its enable flag is off or its user state is 0. While the separate
     * camera control is running, local video is turned off instead. A monitored user's video
     * follows only the user state.
     */
    private void updateSelfAudioVideoState() {
        UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(myStuId);
        boolean isLocalMuteAudio = !userRTCStatus.isEnableAudio() || userRTCStatus.getUserAudioState() == 0;
        boolean isLocalMuteVideo = !userRTCStatus.isEnableVideo() || userRTCStatus.getUserVideoState() == 0;
        if (getRTCEngine() != null) {
            getRTCEngine().muteLocalAudio(isLocalMuteAudio);
            if (CameraControl.getInstance().isStartCamera()) {//如果相册开启，则不预览
                mLogtf.d("[warn] Group3v3ThreeRTCPager photoWall starting, disableLocalVideo");
                getRTCEngine().enableLocalVideo(false);
            } else {
                if (!userRTCStatus.isMonitor()) {
                    getRTCEngine().muteLocalVideo(isLocalMuteVideo);
                    getRTCEngine().enableLocalVideo(!isLocalMuteVideo);
                } else {
                    getRTCEngine().muteLocalVideo(userRTCStatus.getUserVideoState() == 0);
                    getRTCEngine().enableLocalVideo(userRTCStatus.getUserVideoState() != 0);
                }
            }
        }
    }

    /**
     * 更新课堂模式: 流畅模式或多人模式
     */
    private void updateInteractiveMode() {
        boolean isFluent = mGetInfo != null && mGetInfo.isSmoothMode();
        if (isFluent) {
            interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.FLUENT);
        } else {
            interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.MULTI);
        }
    }

    /**
     * Interaction id of the last pick that found a tile. A second pick in the same interaction is
     * ignored, so a TCP, IRC and HTTP result for one interaction is applied only once.
     */
    private String lastInteractionId;

    /**
     * 点名发言选中学生
     */
    public void chooseStudent(final long studentId) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mInteractionId != null && mInteractionId.equals(lastInteractionId)) {
                    return;
                }

                PointedSpeechLog.sno3(liveAndBackDebug, mInteractionId);

                if (choosedStudentId != 0) {
                    BaseGroup3v3PeopleItem peopleItem = getItemByUid(choosedStudentId);
                    if (null != peopleItem) {
                        peopleItem.choose(false);
                        getUserRTCStatus(choosedStudentId).setChoosed(false);
                        getUserRTCStatus(choosedStudentId).setEnableAudio(false);
                        if (getRTCEngine() != null) {
                            getRTCEngine().muteRemoteAudio(choosedStudentId, true);
                        }
                        peopleItem.invalidateDateChange(false, false);
                    }
                }
                UserRTCStatus status = getUserRTCStatus(studentId);
                int audioState = getUserRTCStatus(studentId).getUserAudioState();
                if (getRTCEngine() != null) {
                    getRTCEngine().muteRemoteAudio(choosedStudentId, true);
                    // When the pick moves away from the local user, their mic is closed so they
                    // stop sending audio.
                    if (choosedStudentId != 0 && choosedStudentId == myStuId && studentId != myStuId) {
                        getUserRTCStatus(myStuId).setEnableAudio(false);
                        getRTCEngine().muteLocalAudio(true);
                    }
                    // The local user is unmuted through the local stream and others through the
                    // remote stream; in both cases an audio state of 0 keeps the student silent.
                    if (studentId == myStuId && audioState != 0) {
                        status.setEnableAudio(true);
                        getRTCEngine().muteLocalAudio(false);
                    } else if (audioState != 0 && getUserRTCStatus
                            (studentId).getTeacherMuteAudio() != 1) {
                        status.setEnableAudio(true);
                        getRTCEngine().muteRemoteAudio(studentId, false);
                    } else {
                        status.setEnableAudio(false);
                        getRTCEngine().muteRemoteAudio(studentId, true);
                    }
                }
                // Only own-team picks are counted, because the hand-up delay compares the local
                // user with teammates only.
                boolean myTeam = BusinessDataUtil.isMyTeamByUid(mGroupsInfo, studentId);
                if (myTeam) {
                    Integer integer = selfSpeakedMap.get(studentId);
                    if (integer == null) {
                        integer = 0;
                    } else {
                        integer++;
                    }
                    selfSpeakedMap.put(studentId, integer);
                }
                // 选中的是自己
                if (studentId == myStuId) {
                    showSpeechVolume(true);
                }
                BaseGroup3v3PeopleItem peopleItem = getItemByUid(studentId);
                mLogtf.d("GroupSpeechPager choosedStudentId :" + studentId + "peopleItem:" + peopleItem);
                if (null != peopleItem) {
                    choosedStudentId = studentId;
                    lastInteractionId = mInteractionId;
                    peopleItem.choose(true);
                    status.setChoosed(true);
                    peopleItem.showSpeechTip((choosedStudentId == myStuId), myTeam);
                    if (peopleItem instanceof Group3v3OtherItem) {
                        ((Group3v3OtherItem) peopleItem).setEnableMute(true);
                        peopleItem.invalidateDateChange(false, false);
                    } else if (peopleItem instanceof Group3v3MyItem) {
                        Group3v3MyItem myItem = (Group3v3MyItem) peopleItem;
                        myItem.setEnableMute(true);
                        myItem.updateMicUI();
                    }
                }
            }
        });

    }

    /**
     * A null group object is ignored, and the speech type and mode are then not updated either.
     * Otherwise it stores the data, caches the PK and group ids for logging, links each listed
     * student to their shared RTC status, and sets the speech type and interactive mode.
     */
    public void updateData(GroupHonorGroups3v3 groupHonor, GroupSpeechConfig.GroupSpeechType speechType) {
        if (groupHonor == null) {
            return;
        }
        mGroupsInfo = groupHonor;
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            pkid = action.getPkId();
            groupid = action.getGroupId();
        }
        if (groupHonor.getSelfList() != null) {
            for (GroupHonorStudent self : groupHonor.getSelfList()) {
                getUserRTCStatus(self.getStuId()).setGroupHonorStudent(self);
            }
        }
        if (groupHonor.getRivalList() != null) {
            for (GroupHonorStudent rival : groupHonor.getRivalList()) {
                getUserRTCStatus(rival.getStuId()).setGroupHonorStudent(rival);
            }
        }
        this.speechType = speechType;
        updateInteractiveMode();
    }

    /**
     * Status objects come from the RTCControler singleton, so they are shared with other code and
     * keep their state across show and hide.
     */
    public UserRTCStatus getUserRTCStatus(long uid) {
        return RTCControler.getInstance(mContext).getUserRTCStatus(uid);
    }

    public void receiveTcpRollSpeechInfo(TcpRollSpeechInfo tcpRollSpeechInfo) {
        mLogtf.d("GroupSpeechPager chooseStudent receiveTcpRollSpeechInfo:" +
                (tcpRollSpeechInfo != null ? tcpRollSpeechInfo.toString() : ""));
        // Only TCP messages of type 11 are taken as a pick; other types are logged and dropped.
        if (tcpRollSpeechInfo != null && 11 == tcpRollSpeechInfo.getTcpMsgType()) {
            chooseStudent(tcpRollSpeechInfo.getStuId());
        }
    }

    public void receiveIRCRollSpeechInfo(IRCRollSpeechInfo ircRollSpeechInfo) {
        mLogtf.d("GroupSpeechPager chooseStudent receiveIRCRollSpeechInfo:" +
                (ircRollSpeechInfo != null ? ircRollSpeechInfo.toString() : ""));
        if (ircRollSpeechInfo != null) {
            chooseStudent(ircRollSpeechInfo.getStuId());
        }
    }

    /**
     * Shows the thumbs-up animation only when all of these hold: in roll mode the local user is
     * the picked one, a valid speaking report has been sent this show, and the message's
     * interaction id equals the current one.
     */
    public void showThumbUp(String interactId) {
        if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
            if (choosedStudentId != myStuId) {
                mLogtf.d("点名发言下, 只有自己被选中时，才显示点赞动画");
                return;
            }
        }
        if (!reported) {
            mLogtf.d("点名发言，同时发言，需要有效发言后，才能收到点赞");
            return;
        }
        if (!TextUtils.isEmpty(mInteractionId) && mInteractionId.equals(interactId)) {
            if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                GroupSpeechLog.sno101_1(liveAndBackDebug, mInteractionId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                PointedSpeechLog.sno101_1(liveAndBackDebug, mInteractionId);
            }
            // The animation helper is created on first use and kept for later thumbs-ups.
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            animationBusiness.showThumbUp(mGetInfo);
        } else {
            mLogtf.d("点赞，非当前3v3临场互动所触发");
        }
    }

    /**
     * Starts an activity. It sets the RTC action type, re-registers the RTC and fluent-mode
     * listeners (removing first so repeat calls do not add duplicates), stores data and type,
     * resets the speaking report, hides the chat layout and checks permissions, which leads to
     * join. The view stays INVISIBLE until the join callback fades it in.
     */
    public void show(GroupHonorGroups3v3 groupHonor, GroupSpeechConfig.GroupSpeechType speechType) {
        if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
            RTCControler.setActionType("groupspeech");
        } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
            RTCControler.setActionType("rollspeech");
        }
        mLogtf.d("GroupSpeechPager show type: " + speechType.toString());
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
        RTCControler.getInstance(mContext).addRtcEngineEventListener(listener);
        videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
        if (videoRateBll != null) {
            videoRateBll.removeModeChangeListener(onFluentModeListener);
            videoRateBll.addModeChangeListener(onFluentModeListener);
        }
        this.speechType = speechType;
        updateData(groupHonor, speechType);
        if (InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode())) {
            BigLiveToast.showToast(mContext.getString(R.string.group_class_fluent_tips), true, 1);
        }
        reported = false;
        speakingStartTime = 0;
        isShow = true;
        mView.setVisibility(View.INVISIBLE);
        setMsgPagerVisibility(false);
        initToggleButtonState();
        onCheckPermission();

    }

    /**
     * Asks the main-class logic to reset its toggle button for the current state; called on both
     * show and hide.
     */
    private void initToggleButtonState() {
        MainClassAction action = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (action != null) {
            action.initToggleButtonState();
        }
    }

    /**
     * 请求发言获取点名结果
     *
     * @param interactionId 交互id
     */
    private void getRollSpeechInfo(final String interactionId) {
        int delayTimes = getHandUpDelayTimes();

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GroupSpeechAction action = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
                if (action != null) {
                    action.getRollSpeechInfo(interactionId, new HttpCallBack() {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            JSONObject object = new JSONObject(responseEntity.getJsonObject().toString());
                            chooseStudent(object.optInt("stuId"));
                        }
                    });
                }
            }
        }, delayTimes);
    }

    /**
     * Works out how long to wait before asking for the roll result. Without audio permission it is
     * 5000 ms. With no robot and the current pick in the local user's team it is 3000 ms.
     * Otherwise it is 1000 ms for each teammate picked less often than the local user.
     */
    private int getHandUpDelayTimes() {
        boolean identityDelay = !(mGroupsInfo.hasRobot()) &&
                BusinessDataUtil.isSameTeam(mGroupsInfo, choosedStudentId, myStuId);
        // After this negation the flag is true when the group has a robot or the current pick is
        // not a teammate of the local user.
        identityDelay = !identityDelay;

        int delayTimes;
        if (!needRequest()) {
            delayTimes = 5000;
        } else {
            if (mGroupsInfo != null && identityDelay == false) {
                delayTimes = 3000;
            } else {
                delayTimes = getDelayBySpeakTimes();
            }
        }
        mLogtf.d("本次举手延迟时间：" + delayTimes);
        return delayTimes;
    }

    /**
     * 根据发言次数计算延迟
     */
    private int getDelayBySpeakTimes() {
        StringBuilder stringBuilder = new StringBuilder();
        int delayTime = 0;
        Integer myselfSpeakTime = 0;
        //记录本地列表和服务器数据
        if (selfSpeakedMap.size() != mGroupsInfo.getSelfList().size()) {
            for (int i = 0; i < mGroupsInfo.getSelfList().size(); i++) {
                Integer integer = selfSpeakedMap.get(mGroupsInfo.getSelfList().get(i).getStuId());
                if (integer == null || integer <= 0) {
                    selfSpeakedMap.put(mGroupsInfo.getSelfList().get(i).getStuId(), 0);
                }
            }
        }
        Integer value = selfSpeakedMap.get(myStuId);
        if (value == null || value <= 0) {
            myselfSpeakTime = 0;
        } else {
            myselfSpeakTime = value;
        }
        stringBuilder.append("自己发言次数-");
        stringBuilder.append(myselfSpeakTime);
        stringBuilder.append(". 已遍历本地发言成员及次数：");
        for (int i = 0; i < selfSpeakedMap.size(); i++) {
            long key = selfSpeakedMap.keyAt(i);
            int value1 = selfSpeakedMap.valueAt(i);
            stringBuilder.append(key);
            stringBuilder.append("-");
            stringBuilder.append(value1);
            stringBuilder.append(". ");
            if (value1 < myselfSpeakTime) {
                delayTime += 1000;
            }
        }
        mLogtf.d("GroupSpeechPager " + stringBuilder.toString());
        return delayTime;
    }

    /**
     * 有麦克风权限时才需要请求选中结果
     */
    private boolean needRequest() {
        if (!interactivingStatus.isHaveAudio()) {
            return false;
        }
        return true;
    }

    /**
     * Ends the activity. It stops mode updates, closes the dialog, fades out, shows the chat
     * again, unmarks the pick, mutes every stream of both teams, removes the RTC listener, clears
     * the tiles and resets the layout. The action type is set to idle first, so later
     * initVideoState calls turn video off.
     */
    public void hide() {
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
        if (videoRateBll != null) {
            videoRateBll.removeModeChangeListener(onFluentModeListener);
        }
        if (confirmAlertDialog != null) {
            confirmAlertDialog.cancelDialog();
        }
        RTCControler.setActionType("idle");
        runFadeAnimation(mView, true);
        setMsgPagerVisibility(true);
        if (choosedStudentId != 0) {
            if (null != getItemByUid(choosedStudentId)) {
                getItemByUid(choosedStudentId).choose(false);
            }
        }
        if (isShow && null != getWorkThread()) {
            RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (rtcEngine != null) {
                for (GroupHonorStudent entity : mGroupsInfo.getSelfList()) {
                    if (entity.isMe()) {
                        // Local audio is always muted. Local video stays on only when the user is
                        // monitored and their video state is not 0.
                        rtcEngine.muteLocalAudio(true);
                        //非监课状态或视频关闭时静音视频
                        UserRTCStatus btUserStatus = RTCControler.getUserRTCStatus(mContext, myStuId);
                        if (!btUserStatus.isMonitor() || btUserStatus.getUserVideoState() == 0) {
                            rtcEngine.muteLocalVideo(true);
                        } else {
                            rtcEngine.muteLocalVideo(false);
                        }
                    } else {
                        rtcEngine.muteRemoteAudio(entity.getStuId(), true);
                        rtcEngine.muteRemoteVideo(entity.getStuId(), true);
                    }
                }
                for (GroupHonorStudent entity : mGroupsInfo.getRivalList()) {
                    rtcEngine.muteRemoteAudio(entity.getStuId(), true);
                    rtcEngine.muteRemoteVideo(entity.getStuId(), true);
                }
            }

            // The shared per-user video state is reset only when the activity was showing and a
            // worker thread exists.
            RTCControler.getInstance(mContext).resetVideoStatus();
        }
        RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
        isShow = false;
        showSpeechVolume(false);
        closeSpeechTip();
        courseGroupItemHashMap.clear();

        containerLeft.removeAllViews();
        containerRight.removeAllViews();
        mView.setVisibility(View.GONE);
        clGroup3v3Inter.setVisibility(View.GONE);
        // Expansion and translation are reset so the next show starts with both columns on screen.
        expand = true;
        rootLeft.setTranslationX(0);
        rootRight.setTranslationX(0);
        initToggleButtonState();
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
    }

    /**
     * Closes the speech tip on the picked student's tile, if there is a pick and a tile.
     */
    public void closeSpeechTip() {
        mLogtf.d("GroupSpeechBll closeSpeechTip" + choosedStudentId);
        if (choosedStudentId != 0) {
            BaseGroup3v3PeopleItem peopleItem = getItemByUid(choosedStudentId);
            if (null != peopleItem) {
                peopleItem.closeSpeechTip();
            }
        }
    }

    /**
     * Shows or hides the chat layout through the message service; nothing happens without that
     * service or live info.
     */
    private void setMsgPagerVisibility(boolean show) {
        mLogtf.d("GroupSpeechPager setMsgPagerVisibility " + show);
        ILiveMsgService msgService = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        if (null != msgService) {
            if (mGetInfo != null) {
                msgService.setMsgLayoutVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 实现渐隐渐显的动画
     */
    private void runFadeAnimation(View animationView, boolean gone) {
        ObjectAnimator mAlphaAnim = ObjectAnimator.ofFloat(animationView, "alpha", gone ? 1 :
                0, gone ? 0 : 1);
        mAlphaAnim.setDuration(300);
        mAlphaAnim.start();
    }

    /**
     * 显示/隐藏发言音量波形
     *
     * @param status
     */
    private void showSpeechVolume(boolean status) {
        if (status) {
            addUserWaveView();
            if (userWaveView != null) {
                userWaveView.startWithoutClose();
            }
        } else {
            if (userWaveView != null) {
                userWaveView.setStart(false);
            }
            removeUserWaveView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mLogtf.d("GroupSpeechPager onPause:isShow=" + isShow);
        if (null != getWorkThread() && isShow && "in-class".equals(mGetInfo.getMode())) {
            RTCEngine rtcEngine = getRTCEngine();
            if (null != rtcEngine) {
                rtcEngine.muteLocalAudio(true);
                rtcEngine.muteLocalVideo(true);
            }
            boolean haveCamera = XesPermission.checkPermissionHave(mContext, 201);
            boolean haveAudio = XesPermission.checkPermissionHave(mContext, 202);
            interactivingStatus.setHaveCamera(haveCamera).setHaveAudio(haveAudio).setHavePause(true);
        }
    }

    /**
     * Reads camera and mic permission, logs them and copies them into the shared local status,
     * then joins. A change in camera permission delays the join by one second and passes
     * permissionChange on to joinChannel; otherwise the join is immediate.
     */
    public void onCheckPermission() {
        boolean haveCamera = XesPermission.checkPermissionHave(mContext, 201);
        boolean haveAudio = XesPermission.checkPermissionHave(mContext, 202);
        this.mLogtf.d("GroupSpeechPager onCheckPermission:camera=" + haveCamera + ",audio=" + haveAudio);
        MainClassThreeLog.logVideoPermission(liveAndBackDebug, haveCamera);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, haveAudio);
        boolean permissionChange = false;
        if (interactivingStatus.isHaveCamera() != haveCamera) {
            permissionChange = true;
        }
        interactivingStatus.setHaveCamera(haveCamera).setHaveAudio(haveAudio);
        getUserRTCStatus(myStuId).setHasCamera(haveCamera);
        getUserRTCStatus(myStuId).setHasMic(haveAudio);
        // Nothing is joined or requested until group data is present. In roll mode the result
        // request is sent after every check's join.
        if (mGroupsInfo != null) {
            if (permissionChange) {
                final boolean cameraPermissionChanged = permissionChange;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        join(cameraPermissionChanged);
                    }
                }, 1000);
            } else {
                join(permissionChange);
            }
        }
    }

    /**
     * Starts player-to-RTC audio switching for new-record lives in class, then joins the channel.
     * On join it applies the speech-type and fluent rules and builds the UI on the main thread.
     */
    private void join(boolean permissionChange) {
        if (mGetInfo != null && mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode())) {
            if (mSwitchPlayerAudioToRtc == null) {
                mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, getRTCEngine());
            }
            mSwitchPlayerAudioToRtc.start();
        }
        joinChannel(permissionChange, new RTCListenerAdapter() {
            @Override
            public void onEngineCreate(RTCEngine rtcEngine, String fileFullPath) {

            }

            @Override
            public void onJoinChannel(int i) {
                if (null != getWorkThread()) {
                    getWorkThread().enableRecord(true);
                    getWorkThread().enableAllStream(true);
                    UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext)
                            .getUserRTCStatus(myStuId);
                    // In roll mode the local mic starts muted until chooseStudent picks this user;
                    // in together mode the shared flag allows speaking at once.
                    if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                        userRTCStatus.setEnableAudio(false);
                        getRTCEngine().muteLocalAudio(true);
                    } else {
                        userRTCStatus.setEnableAudio(true);
                    }
                }
                // Fluent mode stops all remote video to save bandwidth, as the fluent toast at
                // show time tells the user; multi mode receives it.
                if (InteractivingStatus.InteractiveMode.FLUENT.equals(interactivingStatus.getInteractiveMode()) &&
                        null != getRTCEngine()) {
                    getRTCEngine().muteAllRemoteVideo(true);
                } else {
                    if (null != getRTCEngine()) {
                        getRTCEngine().muteAllRemoteVideo(false);
                    }
                }

                // 回到主线程刷新界面
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Tiles are built only when none exist, so a re-join after a permission
                        // change keeps the current tiles and only refreshes them through
                        // updateTeam.
                        if (courseGroupItemHashMap == null || courseGroupItemHashMap.size() == 0) {
                            addItem();
                        }
                        bindData();
                        runFadeAnimation(mView, false);
                        mView.setVisibility(View.VISIBLE);
                        updateTeam(mGroupsInfo);
                        if (GroupSpeechConfig.GroupSpeechType.TOGETHER.equals(speechType)) {
                            GroupSpeechLog.sno100_2(liveAndBackDebug, mInteractionId, (int) pkid,
                                    String
                                            .valueOf(groupid),
                                    GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
                            // In together mode the wave overlay is shown only with mic permission.
                            if (interactivingStatus.isHaveAudio()) {
                                showSpeechVolume(true);
                            }
                        } else if (GroupSpeechConfig.GroupSpeechType.ROLL.equals(speechType)) {
                            PointedSpeechLog.sno100_2(liveAndBackDebug, mInteractionId, (int) pkid,
                                    String
                                            .valueOf(groupid));
                            // 点名发言: asked once the tiles are up, as the choice shows on them
                            getRollSpeechInfo(mInteractionId);
                        }
                        MainClassLog.sno3_1(liveAndBackDebug);
                        // The local tile is told about both permissions so it can show the right
                        // mic and camera state.
                        BaseGroup3v3Item peopleItem = courseGroupItemHashMap.get("" + myStuId);
                        if (peopleItem != null && peopleItem instanceof Group3v3MyItem) {
                            ((Group3v3MyItem) peopleItem).onCheckPermission(PrimaryClassConfig
                                    .MMTYPE_AUDIO, interactivingStatus.isHaveAudio());
                            ((Group3v3MyItem) peopleItem).onCheckPermission(PrimaryClassConfig
                                    .MMTYPE_VIDEO, interactivingStatus.isHaveCamera());
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mLogtf.d("GroupSpeechPager onDestroy" + (null == getWorkThread()));
        RTCControler.getInstance(mContext).destroy();
        EventBus.getDefault().unregister(this);
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
    }

    private boolean isMe(BaseGroup3v3PeopleItem otherItem) {
        return otherItem instanceof Group3v3MyItem;
    }

    /**
     * Recomputes both labels from the group object's stored energies: rival 20 and own 30 give
     * -10, so own shows win and rival shows lose.
     */
    public void updatePkStatus() {
        int pkCount = mGroupsInfo.getOtherGroupEnergy() - mGroupsInfo.getMyGroupEnergy();
        setPkStatus(pkCount, tvMyGroupPkStatus);
        setPkStatus(-pkCount, tvOtherGroupPkStatus);
    }


    /**
     * Returns the tile for a student only when it is a people tile; empty slots and unknown ids
     * give null.
     */
    public BaseGroup3v3PeopleItem getItemByUid(long uid) {
        final BaseGroup3v3Item item = courseGroupItemHashMap.get("" + uid);
        BaseGroup3v3PeopleItem peopleItem = null;
        if (item instanceof BaseGroup3v3PeopleItem) {
            peopleItem = (BaseGroup3v3PeopleItem) item;
        }
        return peopleItem;
    }

    @Override
    public void update(UpdateRequest updateMessage) {
        BaseGroup3v3Item item = courseGroupItemHashMap.get("" + myStuId);
        this.mLogtf.d("GroupSpeechPager updateUi:uid=" + myStuId + ",item=" + (item == null));
        if (item instanceof BaseGroup3v3PeopleItem) {
            ((BaseGroup3v3PeopleItem) item).updateData(0, updateMessage
                    .getGoldNum());
        }
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    @Override
    public void setTotalEnergy(int totalEnergy) {

    }

    /**
     * Gives the on-screen position and size of the local tile's gold view, relative to the
     * activity content view, as the target for animations. It uses myItem without a null check.
     */
    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        View imageView = myItem.getGoldView();
        anchorViewInfo.setHeight(imageView.getMeasuredHeight());
        anchorViewInfo.setWidth(imageView.getMeasuredWidth());
        int[] loc = ViewUtil.getLoc(imageView, (ViewGroup) mLiveViewAction.findViewById(android.R.id.content));
        anchorViewInfo.setX(loc[0]);
        anchorViewInfo.setY(loc[1]);
        anchorViewInfos.add(anchorViewInfo);
        return anchorViewInfos;
    }

    /**
     * Same as getAnchorViews but for the energy view, and returns an empty list when the local
     * tile or view action is missing.
     */
    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        List<AnchorViewInfo> anchorViewInfos = new ArrayList<>();
        if (myItem == null || mLiveViewAction == null) {
            return anchorViewInfos;
        }
        AnchorViewInfo anchorViewInfo = new AnchorViewInfo();
        View imageView = myItem.getEnergyView();
        anchorViewInfo.setHeight(imageView.getMeasuredHeight());
        anchorViewInfo.setWidth(imageView.getMeasuredWidth());
        int[] loc = ViewUtil.getLoc(imageView, (ViewGroup) mLiveViewAction.findViewById(android.R.id.content));
        anchorViewInfo.setX(loc[0]);
        anchorViewInfo.setY(loc[1]);
        anchorViewInfos.add(anchorViewInfo);
        return anchorViewInfos;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    public boolean isExpand() {
        return expand;
    }

    /**
     * Slides both columns in or out over 300 ms, leaving 20dp visible when collapsed. For a 300 px
     * left column at density 3 the left target is -300 + 60 = -240. Expanding waits 200 ms before
     * starting. The picked student's speech tip is closed first.
     */
    public void toggleExpandState() {
        expand = !expand;
        if (choosedStudentId != 0) {
            BaseGroup3v3PeopleItem peopleItem = getItemByUid(choosedStudentId);
            if (null != peopleItem) {
                peopleItem.closeSpeechTip();
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rootLeft == null || rootRight == null) {
                    return;
                }
                rootLeft.clearAnimation();
                rootRight.clearAnimation();
                // The right column moves by its inner part's width rather than its own, so the
                // strip left showing on that side comes from the inner view's size.
                float rightCollapsePosition = rootRightInner.getWidth() - XesDensityUtils.dp2px(20);
                float rightTranslationX = expand ? 0 : rightCollapsePosition;
                float leftCollapsePosition = -rootLeft.getWidth() + XesDensityUtils.dp2px(20);
                float leftTranslationX = expand ? 0 : leftCollapsePosition;
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(rootLeft, "translationX",
                        rootLeft.getTranslationX(), leftTranslationX);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(rootRight, "translationX",
                        rootRight.getTranslationX(), rightTranslationX);
                anim1.setDuration(300);
                anim2.setDuration(300);
                anim1.setStartDelay(expand ? 200 : 0);
                anim2.setStartDelay(expand ? 200 : 0);
                anim1.start();
                anim2.start();
            }
        });
    }

    @Override
    public void onModeChange(String mode) {
        if ("in-class".equals(mode)) {
            if (videoRateBll != null) {
                videoRateBll.removeModeChangeListener(onFluentModeListener);
                videoRateBll.addModeChangeListener(onFluentModeListener);
            }
        } else {
            if (mGetInfo.getLiveStatus().isAccompany()) {
                if (videoRateBll != null) {
                    videoRateBll.removeModeChangeListener(onFluentModeListener);
                }
            }
        }
    }

    @Override
    public void displayEnergy(int pluginId, final int energy) {

    }

    @Override
    public void updateEnergy(int pluginId, final int add) {
        if (myItem != null) {
            myItem.updateData(add, 0);
        }
        if (tvMyGroupEnergy != null) {
            tvMyGroupEnergy.smoothAddNum(add);
        }
        updatePkStatus();
    }

    /**
     * Applies a team energy change from TCP. Type 1 changes only the team total and shows a tip
     * for the own team when the view is visible. Other types also add to the named student's tile.
     * The labels are then recomputed.
     */
    public void updateEneryByTcp(int updateStuId, final int incrEnergy, int energyType, long updateTeamId) {
        boolean isMyTeam = BusinessDataUtil.isMyTeam(mGroupsInfo, updateTeamId);
        mLogtf.d("GroupSpeechPager updateuibefore myGroupEnergy=" + tvMyGroupEnergy.getText() + ",OtherGroupEnergy=" +
                tvOtherGroupEnergy.getText());
        if (energyType == 1) {
            BaseMotivateAction baseMotivateAction = ProxUtil.getProxUtil().get(mContext, BaseMotivateAction.class);
            if (isMyTeam) {
                if (baseMotivateAction != null && mView.getVisibility() == View.VISIBLE) {
                    baseMotivateAction.showEnergyTip(tvMyGroupEnergy, 3, incrEnergy);
                }
                tvMyGroupEnergy.smoothAddNum(incrEnergy);
            } else {
                tvOtherGroupEnergy.smoothAddNum(incrEnergy);
            }
        } else {
            BaseGroup3v3PeopleItem peopleItem = getItemByUid(updateStuId);
            if (peopleItem != null) {
                peopleItem.updateData(incrEnergy, 0);
            }
            if (isMyTeam) {
                tvMyGroupEnergy.smoothAddNum(incrEnergy);
            } else {
                tvOtherGroupEnergy.smoothAddNum(incrEnergy);
            }
        }

        updatePkStatus();
    }

    public void updateTitle(final int subId, final String title) {
        // The tile lookup is queued with post so it runs after any tile creation already queued.
        post(new Runnable() {
            @Override
            public void run() {
                BaseGroup3v3PeopleItem peopleItem1 = getItemByUid(subId);
                if (peopleItem1 != null) {
                    peopleItem1.updateTitle(title);
                }
            }
        });
    }

    /**
     * Sets the gold count on a student's tile; energy is passed as 0.
     */
    public void updateGoldByTcp(int goldCount, int stuId) {
        BaseGroup3v3PeopleItem peopleItem = getItemByUid(stuId);
        if (peopleItem != null) {
            peopleItem.updateData(0, goldCount);
        }
    }

    /**
     * Applies another student's mic/camera availability from TCP. The id is parsed as a long; a
     * parse failure leaves no status and no tile, so nothing changes. Type 1 sets camera; type 2
     * sets mic and also camera when videoEnable is present. The local user's own entries are
     * ignored, and only other-student tiles redraw.
     */
    public void onReceiveAudioStateChangeTcp(TcpAudioStateChange.AudioStateChangeData tcpAudioStateChange) {
        if (tcpAudioStateChange == null) {
            mLogtf.d("GroupSpeechPager 收到tcp消息，但消息内容为空");
            return;
        }
        mLogtf.d("GroupSpeechPager onReceiveAudioStateChangeTcp: " + tcpAudioStateChange.toString());
        UserRTCStatus userStatus = null;
        BaseGroup3v3PeopleItem peopleItem = null;
        try {
            long id = Long.parseLong(tcpAudioStateChange.id);
            userStatus = getUserRTCStatus(id);
            peopleItem = getItemByUid(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != userStatus && userStatus.getStuId() != myStuId) {
            if (tcpAudioStateChange.type == 1) {
                userStatus.setHasCamera(tcpAudioStateChange.enable == 1);
            } else if (tcpAudioStateChange.type == 2) {
                userStatus.setHasMic(tcpAudioStateChange.enable == 1);
                if (tcpAudioStateChange.videoEnable != null) {
                    userStatus.setHasCamera(Integer.parseInt(tcpAudioStateChange.videoEnable) == 1);
                }
            }
        }
        final BaseGroup3v3PeopleItem finalItem = peopleItem;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finalItem instanceof Group3v3OtherItem) {
                    finalItem.invalidateDateChange(false, false);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideGroup3v3Inter(EnterViewShowEvent event) {
        clGroup3v3Inter.setVisibility(View.GONE);
    }

    /**
     * Converts dip to px, rounding half away from zero: 100 dip at density 2.75 gives 275 + 0.5,
     * truncated to 275; -1 dip at density 1.5 gives -1.5 - 0.5 = -2.
     */
    public int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 助教开始远程监课
     */
    public void onTutorMonitor() {
        if (RTCControler.getActionType().equals("groupspeech") || RTCControler
                .getActionType().equals("rollspeech")) {

            for (long uid : mGroupsInfo.getAllIds()) {
                if (uid != myStuId) {
                    initAudioState(uid);
                    initVideoState(uid);
                }
            }
        }
    }

    /**
     * 点名发言中被选中
     *
     * @return
     */
    public boolean isChoose() {
        // True when the picked id equals the local id; with no pick and a local id of 0 it is also
        // true.
        return Math.abs(choosedStudentId - myStuId) < 1;
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateMessage, AnimatorListenerAdapter animatorListenerAdapter) {
        return false;
    }

    /**
     * Called by the video rate logic when the stream mode changes. A real change while showing
     * re-runs updateData, which reads the fluent flag again, and updateTeam, so the tiles get the
     * new interactive mode.
     */
    private VideoRateBll.OnModeChangeListener onFluentModeListener = new VideoRateBll.OnModeChangeListener() {
        @Override
        public void onModeChange(int fromMode, final int toMode, String url) {
            if (fromMode == toMode) {
                return;
            }

            if (isShow) {
                updateData(mGroupsInfo, speechType);
                updateTeam(mGroupsInfo);
            }
        }
    };
}
