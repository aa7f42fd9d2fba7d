/*
 * Builds and updates the student video panel of a live room: a tab bar that switches between a
 * video area and a chat area, a grid of room members with the user's own camera tile, a reversed
 * many-video grid, and a video-mode list placed over the courseware area. The constructor creates
 * the views before it registers with EventBus, so sticky events delivered on registration find
 * them ready. Every subscriber runs on the main thread, reads shared state from the
 * VideoManyPeopleManger singleton and from the state controller found through ProxUtil, and pushes
 * the result to an adapter or to the mode state chosen by resetState.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.eaydu.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoItemDecoration;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoManyPeopleAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter.VideoModeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.MultiLottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.manager.DynamicEffectLottieManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LottieShowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.BusinessLottieView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.AddMyEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePagerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePreviewEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DidAudioOrVideoMuteEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomVoiceIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteMeAudioEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteMeVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MyselfMedalEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PraiseEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PreviewEndEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PrivateCallEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.QuickRespondOverUpdateEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ReceiveFrameEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.RoundEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StudyRoomTakeSeatEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpOrDownIRCEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateAllEnergyValueEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateEnergyEnableEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateMyVideoOnstageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateStudyTimerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateTeacherStateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVideoCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleMyVoiceUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleVoiceAnimationUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleVoiceUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoOnstageListEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.lottie.AddEnergyLottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleGridLayoutManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VisibleViewDetector;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state.CoursewareModeState;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state.ModeStateAbs;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state.ModeStateFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.state.VideoModeState;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.MedalTransformUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudentImageUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.StudyTimerUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.VideoManyPeopleFirstEnterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget.VideoModeItemDecoration;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;
import com.evrirex.ui.pulltorefresh.NestedRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Three adapters drive the lists: videoManyPeopleAdapter for the courseware grid,
 * mManyVideoAdapter for the reversed many-video grid, and mVideoModeAdapter for video mode. Mode 1
 * is courseware and mode 2 is video, as isCourseWareMode and onVideoModeChange read them.
 */
public class VideoManyPeopleGridPager extends LiveBasePager {
    /**
     * Resolved from ProxUtil in initView, before the constructor registers for events, so
     * subscribers can read camera, voice, stage and energy state from it.
     */
    private VideoManyPeopleStateController stateController;
    private final LiveViewAction liveViewAction;

    private TextView tvTabTextMessage;
    private TextView tvTabVideoInteractive;
    private RelativeLayout tabMsgPage;
    private RelativeLayout tabVideoInteractivePage;

    private RecyclerView mVideoModeRV;
    private View mVideoModeRoot;
    private AddEnergyLottieAnimationView addEnergyLottieAnimationView;
    private VideoManyPeopleAdapter videoManyPeopleAdapter;
    private CoursewareModeState mCoursewareModeState;
    /**
     * The mode state that events are forwarded to. resetState reassigns it from the current mode
     * before each forward, so it is null until the first reset and then holds either
     * mVideoModeState or mCoursewareModeState.
     */
    private ModeStateAbs mModeState;
    private BusinessLottieView mMineLottieView;
    private DynamicEffectLottieManger mLottieManger;
    private VideoModeState mVideoModeState;

    /**
     * A main-looper handler that flips the own tile's name label while a private call involves
     * this user. It holds the pager only weakly, so a queued message does not keep a destroyed
     * pager reachable, and the loop ends once the pager is gone because no new message is queued.
     */
    private static class PrivateCallHandler extends Handler {

        private final WeakReference<VideoManyPeopleGridPager> mPagerRef;

        private PrivateCallHandler(VideoManyPeopleGridPager pager) {
            super(Looper.getMainLooper());
            mPagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    VideoManyPeopleGridPager pager = mPagerRef.get();
                    if (pager != null) {
                        // Compares the label's current text with the private-call string. If they
                        // are equal the label switches to the "me" text, otherwise to the
                        // private-call text, so successive runs alternate.
                        if (TextUtils.equals(pager.tvStudentName.getText(), pager.mContext.getString(R.string.video_many_people_private_call))) {
                            pager.tvStudentName.setText(R.string.video_many_people_me);
                        } else {
                            pager.tvStudentName.setText(R.string.video_many_people_private_call);
                        }
                        // Requeues itself every 2000 ms. The loop ends only through
                        // removeCallbacksAndMessages in onPrivateCallEvent or onDestroy, or when
                        // the weak reference is cleared.
                        sendEmptyMessageDelayed(0, 2000);
                    }
                    break;
            }
        }
    }
    /**
     * Set to true once a blocked state has been applied, either from a BanYellowEvent or a
     * PreviewEndEvent, and only ever set to true in this class. It gates reapplying the blocked
     * look on mode changes and on taking a seat.
     */
    private boolean updateBanYellow;

    private RelativeLayout rlSinglePeopleRootView;//本人视频区域
    private ImageView ivVideoPic,ivNoPeopleShowPicBg,ivVoiceType;
    private RelativeLayout rlVideoView,rlOnstage;
    private ImageView ivOnstageDefaultBg;
    private View privateCallCover;
    private RelativeLayout rlWarningOpenCamera,rlVoiceLayout;
    private LottieAnimationView lavVoiceWaves;
    private RelativeLayout rlBottomLayout;
    private RelativeLayout rlBottomSpace;
    private ImageView ivOnMicState;
    private ImageView ivMedal;
    private ImageView ivBanYellow;
    private RTCEngine mRtcEngine;
    private MultiLottieAnimationView lavAddEnergy;//自己
    private RelativeLayout rlEnergyRightTop;//自己-右上角-能量
    private TextView tvStudyTimerTop;//自己-右上计时器
    private ImageView ivVideoCameraPlaceholder;
    private VideoManyPeopleManger videoManyPeopleManger;
    private ImageView ivLeftEnergyBg;//自己
    private TextView ivLeftEnergyText;//自己，左侧图标内容
    private TextView tvStudentName;
    private VideoAdapter mManyVideoAdapter;

    /**
     * Seat time string from StudyRoomTakeSeatEvent. setMeStudyTimer parses it with Long.parseLong,
     * so a non-empty value must be numeric, and changeMode does nothing while it is empty.
     */
    private String mSeatTime;
    private boolean mIsTakeSeat;
    private boolean mIsTeacherOnline;
    private boolean mIsOverlay;
    /**
     * Room info from the caller. The constructor reads isMedalEnable from it at once, so it must
     * not be null.
     */
    private final LiveGetInfo mGetInfo;

    /**
     * Created only after initView has returned, so nothing run from initView can use it.
     */
    private final PrivateCallHandler privateCallHandler;
    private VideoModeAdapter mVideoModeAdapter;
    private boolean isShowMedal;
    /**
     * Medal icon type for this user, taken from the sticky MyselfMedalEvent. Until that event
     * arrives it keeps the int default 0, and updateMeMedal lets MedalTransformUtils decide
     * whether that type has an icon.
     */
    private int mMedalIconTypeMe;
    private LogToFile logger;
    /**
     * Latest block status from BanYellowEvent, false until one arrives. It is read when switching
     * modes, when taking a seat and when building the video-mode state.
     */
    private boolean isIllegalBlocked;

    /**
     * The order matters here. isShowMedal is read by the adapters built in initView, and EventBus
     * registration comes after initView so that sticky events such as UpdateTeacherStateEvent or
     * BanYellowEvent reach views that already exist.
     */
    public VideoManyPeopleGridPager(Context context, LiveViewAction liveViewAction, LiveGetInfo mGetInfo) {
        super(context,false);
        this.liveViewAction = liveViewAction;
        this.mGetInfo = mGetInfo;
        isShowMedal = mGetInfo.isMedalEnable();
        // initView also assigns mView itself before it builds the own-camera tile, which needs
        // mView. The view it returns is that same object.
        mView = initView();
        EventBus.getDefault().register(this);
        logger = new LogToFile(context,"VideoManyPeople");
        privateCallHandler = new PrivateCallHandler(this);
    }

    @Override
    public View initView() {

        View rlVideoManyPeopleView = liveViewAction.findViewById(R.id.rl_video_many_people_root_view);
        rlTabInfo = rlVideoManyPeopleView.findViewById(R.id.rl_tab_info);
        // The tab bar starts visible, which matches courseware mode; onVideoModeChange hides it in
        // video mode.
        rlTabInfo.setVisibility(View.VISIBLE);
        tabVideoInteractivePage = rlVideoManyPeopleView.findViewById(R.id.iv_video_many_people_video_bottom_video_interactive);
        tabMsgPage = rlVideoManyPeopleView.findViewById(R.id.iv_video_many_people_video_bottom_msg);
        tvTabVideoInteractive = rlVideoManyPeopleView.findViewById(R.id.iv_video_many_people_video_play);
        tvTabTextMessage = rlVideoManyPeopleView.findViewById(R.id.iv_video_many_people_video_msg);
        // A tab click only restyles the two tab labels and swaps which page is visible.
        tvTabVideoInteractive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVideoArea();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvTabTextMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectChatArea();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Selects the video tab before its content is inflated, so the first page shown is the
        // video-interaction page.
        selectVideoArea();
        mView = liveViewAction.inflateView(R.layout.livebusiness_video_many_people_grid_layout2);
        tabVideoInteractivePage.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The controller has to be resolved before initMyVideoCameraSpace, which reads permission
        // and camera state from it.
        stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        // initMyVideoCameraSpace looks up views under mView, so it must come after the inflate
        // above.
        initMyVideoCameraSpace();
        NestedRecyclerView mRecyclerView = mView.findViewById(R.id.rv_grid_view);
        privateCallCover = mView.findViewById(R.id.private_call_cover);
        initRvNoAnimation(mRecyclerView);
        // A two-column grid backed by the room list that the manager singleton returns.
        mRecyclerView.setLayoutManager(new VideoManyPeopleGridLayoutManager(mContext,2));
        videoManyPeopleManger = VideoManyPeopleManger.getInstance();
        videoManyPeopleAdapter = new VideoManyPeopleAdapter(mContext, mRecyclerView, videoManyPeopleManger.getRoomPeopleList(),mGetInfo.getOperation());
        videoManyPeopleAdapter.setIsShowMedal(isShowMedal);
        videoManyPeopleAdapter.setLiveGetInfo(mGetInfo);
        // The courseware mode state wraps this adapter. resetState picks it whenever the manager
        // reports courseware mode.
        mCoursewareModeState = ModeStateFactory.createCoursewareModeState(mContext, videoManyPeopleAdapter);
        mRecyclerView.setAdapter(videoManyPeopleAdapter);

        // Matches the two-column span, with 4 dp spacing in both directions.
        mRecyclerView.addItemDecoration(new VideoModeItemDecoration(2, XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(4)));
        // Reports the first visible and the completely visible positions to the adapter, both on
        // scroll and on data-set changes, so the adapter can act on which tiles are on screen.
        VisibleViewDetector visibleViewDetector = new VisibleViewDetector(new VisibleViewDetector.VisibleViewChangeListener() {
            @Override
            public void onVisibleViewChange(int[] firstVisibleAndCompletelyPositions) {
                if (videoManyPeopleAdapter != null) {
                    videoManyPeopleAdapter.onVisibleViewChange(firstVisibleAndCompletelyPositions);
                }
            }
        });
        mRecyclerView.addOnScrollListener(visibleViewDetector);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // At the start of a drag, the own camera surface and tile state are reapplied
                // through setMyVideoSurfaceView. The settling and idle states are ignored.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setMyVideoSurfaceView();
                }
            }
        });
        // Only full data-set changes from notifyDataSetChanged recompute visibility. Range
        // notifications such as notifyItemChanged go to other observer callbacks, which are left
        // at their no-op defaults.
        videoManyPeopleAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                visibleViewDetector.onDataSetChange(mRecyclerView);
            }

        });

        // The order matters. addVideoModeLayout creates mVideoModeState, which resetState and
        // updateBanYellowMeStyle use. Both lists are added to the same container, and the later
        // one is drawn above the earlier one.
        addManyVideoCallLayout();
        addVideoModeLayout();
        addEnergyLayout();
        // Applies whatever medal type is known now. At construction this is still the default,
        // until the sticky MyselfMedalEvent arrives after registration.
        updateMeMedal();
        // Reapplies the blocked look only if a block was applied earlier and is still in force.
        if (updateBanYellow && isIllegalBlocked){
            updateBanYellow();
        }
        return mView;
    }




    /**
     * Switches the panel between courseware mode (1) and video mode (2). It shows or hides the
     * video-mode list, rebinds mModeState, refreshes the medal and the block look, moves the tabs,
     * and finally reapplies seat and study-timer data for the new mode. Any other mode value still
     * runs the shared steps but leaves the tabs untouched.
     */
    public void onVideoModeChange(int mode){
        MajorTeacherLog.log("切换模式，当前模式是："+(mode==2?"视频模式":"课件模式"));
        updateVideoMode();
        resetState();
        updateMeMedal();
        changeModeUpdateBanYellow(mode);
        if (mode == 2) {
            rlTabInfo.setVisibility(View.GONE);
            // Video mode hides the tab bar and shows the chat page, leaving the video area to the
            // video-mode list.
            selectChatArea();
            if (mVideoModeAdapter != null) {
                mVideoModeAdapter.notifyDataSetChanged();
            }
        } else if (mode == 1) {
            rlTabInfo.setVisibility(View.VISIBLE);
            selectVideoArea();
            if (videoManyPeopleAdapter != null) {
                videoManyPeopleAdapter.notifyDataSetChanged();
            }
            // Going back to courseware mode runs the same path as a ClosePreviewEvent, so the own
            // surface is remounted in the tile.
            closePreview(new ClosePreviewEvent());
        }
        changeMode();
    }

    /**
     * Acts only after a block has been applied. Mode 2 pushes the status into the video-mode
     * adapter. Mode 1 hides the own camera picture and shows the ban icon while blocked, and does
     * the reverse when not blocked.
     */
    private void changeModeUpdateBanYellow(int mode) {
        if (updateBanYellow){
            if (mode == 2){
                if (mVideoModeAdapter != null) {
                    mVideoModeAdapter.updateBanYellow(isIllegalBlocked);
                }
            }
            if (mode == 1){
                if (ivBanYellow != null) {
                    showUserCameraVideoView(!isIllegalBlocked);
                    ivBanYellow.setVisibility(isIllegalBlocked?View.VISIBLE:View.GONE);
                }

            }
        }
    }


    /**
     * 收到能量
     */
    public void onReceiveEnergy(int addEnergy) {
        // The overlay is created only by addEnergyLayout, and only when energy display is enabled,
        // so that step must have happened before this call.
        addEnergyLottieAnimationView.setVisibility(View.VISIBLE);
        addEnergyLottieAnimationView.showAnimation("恭喜获得老师鼓励", "恭喜获得", addEnergy);
    }

    /**
     * Styles the video tab as selected (dark bold text on the selected background) and the chat
     * tab as plain grey, then shows only the video page. selectChatArea is its mirror image.
     */
    private void selectVideoArea() {
        tvTabTextMessage.setTextColor(mContext.getColor(R.color.COLOR_999999));
        tvTabTextMessage.setBackgroundColor(mContext.getColor(android.R.color.transparent));
        tvTabTextMessage.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvTabVideoInteractive.setTextColor(mContext.getColor(R.color.COLOR_333333));
        tvTabVideoInteractive.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
        tvTabVideoInteractive.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabVideoInteractivePage.setVisibility(View.VISIBLE);
        tabMsgPage.setVisibility(View.GONE);

    }

    private void selectChatArea() {
        tvTabVideoInteractive.setTextColor(mContext.getColor(R.color.COLOR_999999));
        tvTabVideoInteractive.setBackgroundColor(mContext.getColor(android.R.color.transparent));
        tvTabVideoInteractive.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvTabTextMessage.setTextColor(mContext.getColor(R.color.COLOR_333333));
        tvTabTextMessage.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
        tvTabTextMessage.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabVideoInteractivePage.setVisibility(View.GONE);
        tabMsgPage.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the own camera surface when the page resumes, as far as the guards in
        // setShowVideoViewLayout allow.
        setShowVideoViewLayout(VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(), true);
    }

    /**
     * The tab bar container from the host layout. It is assigned in initView and hidden in video
     * mode.
     */
    private LinearLayout rlTabInfo;

    /**
     * Picks the mode state that matches the manager's current mode. Subscribers call it before
     * each forward so that an event reaches the state for the mode in effect now. mVideoModeState
     * is null until addVideoModeLayout has run, so a video-mode reset before then leaves
     * mModeState null and the callers' null checks skip the forward.
     */
    private synchronized void resetState() {
        mModeState = VideoManyPeopleManger.getInstance().isVideoMode(mContext)?mVideoModeState:mCoursewareModeState;
    }

    /**
     * Builds the many-video grid. Tile size comes from getItemHeight and getItemWidth, the layout
     * manager uses two spans with the reverse flag set, and stable ids are turned on. The layout
     * is sized to pptWidth and offset by the x2 and y2 points of LiveVideoPoint. It is not added
     * at all when the host has no rl_video_mode_layout.
     */
    private void addManyVideoCallLayout() {
        View view = liveViewAction.inflateView(R.layout.live_business_video_many_people_grid2);
        int itemWidth = getItemWidth();
        int itemHeight = getItemHeight();
        RecyclerView rvVideoGrid = view.findViewById(R.id.rv_video_grid);
        mManyVideoAdapter = new VideoAdapter(mContext, itemWidth, itemHeight, rvVideoGrid,mGetInfo.getOperation());
        mManyVideoAdapter.setHasStableIds(true);
        mManyVideoAdapter.isShowMedal(isShowMedal);
        initRvNoAnimation(rvVideoGrid);
        rvVideoGrid.addItemDecoration(new VideoItemDecoration(mContext, 2, 3, itemWidth, itemHeight));
        rvVideoGrid.setLayoutManager(new VideoManyPeopleGridLayoutManager(mContext,2,LinearLayoutManager.VERTICAL,true));
        rvVideoGrid.setAdapter(mManyVideoAdapter);
        RelativeLayout.LayoutParams manyVideoRlp = new RelativeLayout.LayoutParams(LiveVideoPoint.getInstance().pptWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        manyVideoRlp.leftMargin = LiveVideoPoint.getInstance().x2;
        manyVideoRlp.topMargin = LiveVideoPoint.getInstance().y2;
        RelativeLayout videoModeRl = (RelativeLayout) liveViewAction.findViewById(R.id.rl_video_mode_layout);
        if (videoModeRl != null) {
            videoModeRl.addView(view, manyVideoRlp);
        }
    }

    /**
     * Clears the item animator so that change notifications rebind tiles without animating, and
     * declares a fixed size so adapter changes do not relayout the RecyclerView itself. The
     * transparent background lets the layer behind show through.
     */
    private void initRvNoAnimation(RecyclerView rv) {
        rv.setBackgroundColor(Color.TRANSPARENT);
        rv.setHasFixedSize(true);
        rv.setItemAnimator(null);
    }

    /**
     * Creates the video-mode list and its state object, publishes the RecyclerView through
     * ProxUtil under RecyclerView.class for other components in the same context, and mounts it
     * hidden over the courseware area. The last two calls seed the state with the current block
     * status and an empty member list before any real list arrives.
     */
    private void addVideoModeLayout() {
        mVideoModeRoot = liveViewAction.inflateView(R.layout.live_business_video_many_people_grid2);
        mVideoModeRV = mVideoModeRoot.findViewById(R.id.rv_video_grid);
        // Forces left-to-right layout so that tile order does not follow a right-to-left locale.
        mVideoModeRV.setLayoutDirection(RecyclerView.LAYOUT_DIRECTION_LTR);
        mVideoModeAdapter = new VideoModeAdapter(mContext, mVideoModeRV, videoManyPeopleManger.getRoomPeopleList(),mGetInfo.getOperation(),mGetInfo!=null&&mGetInfo.getClassLiveType() == 4);
        mVideoModeAdapter.setIsShowMedal(isShowMedal);
        mVideoModeAdapter.setLiveGetInfo(mGetInfo);
        mVideoModeState = ModeStateFactory.createVideoModeState(mContext,mVideoModeAdapter,mVideoModeRoot,mVideoModeRV);
        mVideoModeRoot.setBackgroundColor(Color.WHITE);
        mVideoModeRV.setItemAnimator(null);
        mVideoModeRV.setAdapter(mVideoModeAdapter);

        ProxUtil.getProxUtil().put(mContext, RecyclerView.class, mVideoModeRV);
        RelativeLayout.LayoutParams manyVideoRlp = new RelativeLayout.LayoutParams(LiveVideoPoint.getInstance().pptWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        manyVideoRlp.leftMargin = LiveVideoPoint.getInstance().x2;
        manyVideoRlp.topMargin = LiveVideoPoint.getInstance().y2;
        RelativeLayout videoModeRl = (RelativeLayout) liveViewAction.findViewById(R.id.rl_video_mode_layout);
        if (videoModeRl != null) {
            videoModeRl.addView(mVideoModeRoot, manyVideoRlp);
        }
        // Stays hidden until updateVideoMode shows it for video mode.
        mVideoModeRoot.setVisibility(View.GONE);
        mVideoModeState.setIllegalBlocked(isIllegalBlocked);
        mVideoModeState.onPeopleStateChange(new ArrayList<>(),true);
    }

    /**
     * Creates the energy overlay at most once, and only while the controller allows energy
     * display. updateEnergyEnable calls it again, so enabling energy later still creates the
     * overlay. The overlay is added at the message-input level of liveViewAction, and only when
     * the host has an rl_live_video_frag view.
     */
    private void addEnergyLayout() {
        if (stateController != null && stateController.isShowEnergyEnable() && addEnergyLottieAnimationView == null) {
            addEnergyLottieAnimationView = new AddEnergyLottieAnimationView(mContext);
            addEnergyLottieAnimationView.setLiveViewAction(liveViewAction);
            RelativeLayout.LayoutParams addEnergyLottieAnimationViewRlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout liveVideoFrag = (RelativeLayout) liveViewAction.findViewById(R.id.rl_live_video_frag);
            if (liveVideoFrag != null) {
                liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, addEnergyLottieAnimationView, addEnergyLottieAnimationViewRlp);
            }
        }
    }

    /**
     * 初始化我的视频窗口
     */
    private void initMyVideoCameraSpace() {
        // Caches the own tile's views once. Later updates only toggle their visibility, images and
        // text.
        RelativeLayout rlSinglePeopleVideo = mView.findViewById(R.id.rl_my_video_view);
        rlSinglePeopleRootView = rlSinglePeopleVideo.findViewById(R.id.rl_single_people_root_view);
        ivVideoPic = rlSinglePeopleVideo.findViewById(R.id.iv_video_pic);
        rlVideoView = rlSinglePeopleVideo.findViewById(R.id.rl_video_view);
        ivNoPeopleShowPicBg = rlSinglePeopleVideo.findViewById(R.id.iv_no_people_show_pic_bg);
        ivVideoCameraPlaceholder = rlSinglePeopleVideo.findViewById(R.id.iv_video_camera_placeholder);
        ivVideoCameraPlaceholder.setVisibility(View.GONE);
        rlOnstage = rlSinglePeopleVideo.findViewById(R.id.rl_onstage);
        ivOnstageDefaultBg = rlSinglePeopleVideo.findViewById(R.id.iv_onstage_default_bg);
        rlWarningOpenCamera = rlSinglePeopleVideo.findViewById(R.id.rl_warning_open_camera);
        rlBottomLayout = rlSinglePeopleVideo.findViewById(R.id.rl_bottom_layout);
        rlBottomSpace = rlSinglePeopleVideo.findViewById(R.id.rl_bottom_space);
        rlVoiceLayout = rlSinglePeopleVideo.findViewById(R.id.rl_voice_layout);
        ivVoiceType = rlSinglePeopleVideo.findViewById(R.id.iv_voice_type);
        lavVoiceWaves = rlSinglePeopleVideo.findViewById(R.id.lav_voice_waves);
        tvStudentName = rlSinglePeopleVideo.findViewById(R.id.iv_student_name);
        ivOnMicState = rlSinglePeopleVideo.findViewById(R.id.iv_onmic_state);
        ivLeftEnergyBg = rlSinglePeopleVideo.findViewById(R.id.iv_left_energy_bg);
        ivLeftEnergyText = rlSinglePeopleVideo.findViewById(R.id.iv_my_left_energy_text);
        lavAddEnergy = rlSinglePeopleVideo.findViewById(R.id.lav_add_energy);
        rlEnergyRightTop = rlSinglePeopleVideo.findViewById(R.id.rl_energy_right_top);
        tvStudyTimerTop = rlSinglePeopleVideo.findViewById(R.id.tv_study_timer_top);
        ivMedal = rlSinglePeopleVideo.findViewById(R.id.iv_medal);
        ivBanYellow = rlSinglePeopleVideo.findViewById(R.id.iv_ban_yellow);
        mMineLottieView = rlSinglePeopleVideo.findViewById(R.id.lottie_view);
        // Tapping the ban icon only shows the blocked-account toast.
        ivBanYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_illegal_blocked));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // The tap-to-toggle-camera listener is attached only when the user lacks permission at
        // setup time. Permission can change between setup and the tap, so the listener checks it
        // again. permissionEvent makes the tile non-clickable once permission is granted.
        if (!stateController.getMyPermission()) {
            rlSinglePeopleRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!stateController.getMyPermission()) {
                        LightLiveSnoLog.snoClickCamera(getLiveAndBackDebug(),"1","2");
                        VideoManyPeopleStatisticsLog.clickListForMyNoPermissionView();
                        // Requests the opposite of the current camera state; for example, a camera
                        // that is off is asked to turn on.
                        VideoManyPeopleManger.getInstance().setOpenCameraState(mContext, !stateController.getMyCameraState(), true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Sets the initial state: voice waves off, rounded corners in courseware mode, surface
        // attached if allowed, energy in the off-stage style, study timer and default avatar set.
        showVoiceWaves(VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(), false);
        setView2Corner();
        setMyVideoSurfaceView();
        setEnergyStyle(false);
        setMeStudyTimer();
        setStudentDefaultImage();
    }

    /**
     * The timer label is shown only in courseware mode, with a seat taken, the teacher online and
     * operation 11; otherwise it is gone, but its text is still updated. An empty seat time shows
     * a zero placeholder. Any other value is parsed as a long and formatted by StudyTimerUtils.
     */
    private void setMeStudyTimer() {
        tvStudyTimerTop.setVisibility(!VideoManyPeopleManger.getInstance().isVideoMode(mContext) && mIsTakeSeat && mIsTeacherOnline && mGetInfo != null &&mGetInfo.getOperation() == 11 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(mSeatTime)) {
            tvStudyTimerTop.setText("00时00分");
        }else {
            String time = StudyTimerUtils.getShowTime(Long.parseLong(mSeatTime));
            tvStudyTimerTop.setText(time);
        }
    }

    /**
     * Picks a default picture from the user's uid and puts it on both the camera-off picture and
     * the no-camera background. It does nothing until the manager knows the user's own entity.
     */
    private void setStudentDefaultImage() {
        VideoManyPeopleEntity videoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        if (videoManyPeopleEntity == null) {
            return;
        }
        int defaultImage = StudentImageUtils.getStudentDefaultImage(videoManyPeopleEntity.getUid());
        if (ivVideoPic != null) {
            ivVideoPic.setImageResource(defaultImage);
        }
        if (ivNoPeopleShowPicBg != null) {
            ivNoPeopleShowPicBg.setImageResource(defaultImage);
        }
    }

    /**
     * 关闭预览，重新挂载本人视频画面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closePreview(ClosePreviewEvent closePreviewEvent) {
        // Everything is cleared first, so setShowVideoViewLayout finds the surface outside
        // rlVideoView and mounts it again. It also pulls the surface back from wherever a preview
        // had placed it.
        rlVideoView.removeAllViews();
        setShowVideoViewLayout(VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(), false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void permissionEvent(PermissionVideoManyPeopleEvent permissionEvent) {
        // Only the granted case is handled. An event without permission leaves the tile's
        // clickability as it is.
        if (permissionEvent.isGetPermission()) {
            rlSinglePeopleRootView.setClickable(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivateCallEvent(PrivateCallEvent event) {
        Util.log("onPrivateCallEvent : " + event.inPrivateCall);
        // Blinking, and the cover if it applies, start only when a private call is on and includes
        // this user. Any other combination stops the blink, restores the "me" label and hides the
        // cover.
        if (event.inPrivateCall && event.meInPrivateCall) {
            // Pending toggles are dropped first, so repeated events do not stack several blink
            // loops.
            privateCallHandler.removeCallbacksAndMessages(null);
            privateCallHandler.sendEmptyMessageDelayed(0, 2000);
            // The cover is shown only in courseware mode and only under the new private-call
            // strategy.
            if (stateController != null && stateController.getVideoMode() == 1) {
                privateCallCover.setVisibility(stateController.isNewPrivateCallStrategy() ? View.VISIBLE : View.GONE);
            }
        } else {
            privateCallHandler.removeCallbacksAndMessages(null);
            tvStudentName.setText(R.string.video_many_people_me);
            privateCallCover.setVisibility(View.GONE);
        }
        // Whichever branch ran, the current mode state also receives the member list and both
        // flags.
        if (mModeState != null) {
            mModeState.onPrivateCallStateChange(event.stuList, event.inPrivateCall, event.meInPrivateCall);
        }
    }


    /**
     * Re-evaluates energy visibility, then applies either the on-stage background with green text
     * or the normal background with dark text. Every call in this class passes false.
     */
    private void setEnergyStyle(boolean isOnstage) {
        setVisibilityEnergy();
        if (isOnstage) {
            ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_onstage_bg);
            ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_099C09));
        } else {
            ivLeftEnergyBg.setImageResource(R.drawable.livebusiness_video_many_people_energy_bg);
            ivLeftEnergyText.setTextColor(mContext.getResources().getColor(R.color.COLOR_33));
        }
    }

    /**
     * 设置本人视频画面
     */
    private void setMyVideoSurfaceView() {
        // There are three outcomes. Camera on with permission in courseware mode shows the live
        // surface and hides the placeholders. Permission without the camera shows the no-camera
        // background. No permission shows the open-camera warning. The on-stage overlay and voice
        // waves are refreshed afterwards; nothing happens without a controller.
        VideoManyPeopleEntity videoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        if (stateController != null) {
            if (stateController.getMyCameraState() && stateController.getMyPermission() && isCourseWareMode()) {
                setShowVideoViewLayout(videoManyPeopleEntity, false);
                setView(ivNoPeopleShowPicBg, false);
                setView(rlVideoView, true);
                setView(ivVideoPic,false);
                setView(rlWarningOpenCamera,false);
            } else {
                if (stateController.getMyPermission()) {
                    setView(ivNoPeopleShowPicBg, true);
                    setView( rlBottomLayout,true);
                    setView(rlWarningOpenCamera,false);
                } else {
                    setView(rlWarningOpenCamera, true);
                }
            }
            updateOnstageState(videoManyPeopleEntity);
        }
    }

    private void updateOnstageState(VideoManyPeopleEntity videoManyPeopleEntity) {
        // Without an entity or a uid, the stage overlay is hidden. Otherwise the overlay follows
        // the controller's on-stage flag and the waves follow the entity's own voice flag.
        if (videoManyPeopleEntity == null || TextUtils.isEmpty(videoManyPeopleEntity.getUid())) {
            setView(rlOnstage, false);
        } else {
            setView(rlOnstage, stateController != null && stateController.isMeOnStageState());
            showVoiceWaves(videoManyPeopleEntity, videoManyPeopleEntity.isOpenVoice());
        }
    }

    /**
     * 设置能量body显示隐藏
     */
    private void setVisibilityEnergy() {
        // The top-right energy badge is visible only when a controller exists and allows energy
        // display.
        rlEnergyRightTop.setVisibility(stateController != null && stateController.isShowEnergyEnable() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * A visibility helper that tolerates null: true maps to VISIBLE and false to GONE, never
     * INVISIBLE.
     */
    public void setView(View view, boolean visibility) {
        if (view != null) {
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 设置视频显示布局隐藏
     */
    private void setShowVideoViewLayout(VideoManyPeopleEntity videoManyPeopleEntity, boolean isResume) {
        // Mounts the own camera surface in rlVideoView. It returns without any change on first
        // enter, in video mode (2) and while the user is on stage.
        if(stateController.isFirstEnter()){
            return;
        }
        if(stateController.getVideoMode() == 2){
            return;
        }
        if (stateController.isMeOnStageState()) {
            return;
        }
        // The surface is moved only when rlVideoView is not already its parent. Any other parent
        // is detached first because a view can have only one parent, and rlVideoView is emptied so
        // that only the surface remains, filling it, with courseware corners applied.
        SurfaceView surfaceView = getOrCreateSurfaceView();
        if (surfaceView != null) {
            ViewGroup vp = (ViewGroup) surfaceView.getParent();
            if (vp != rlVideoView) {
                if (vp != null) {
                    vp.removeView(surfaceView);
                    rlVideoView.removeAllViews();
                    rlVideoView.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    setSurfaceViewCorner(surfaceView);
                }else {
                    rlVideoView.removeAllViews();
                    rlVideoView.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    setSurfaceViewCorner(surfaceView);
                }
            }
        }
    }


    /**
     * Needs an RtcPlayer in ProxUtil. getRtcEngine also stores the engine in mRtcEngine, which the
     * following lines use. The renderer view is cached in the controller by the user's long uid,
     * so later calls reuse one surface. setupLocalVideo and the media-overlay Z-order, which puts
     * the surface over other video surfaces in the window, are applied again on every call.
     */
    private SurfaceView getOrCreateSurfaceView() {
        if (getRtcEngine(mContext) != null) {
            long myUid = Util.getMyUidLong();
            SurfaceView surfaceView = stateController.getSurfaceView(myUid);
            if (surfaceView == null) {
                surfaceView = mRtcEngine.createRendererView();
                stateController.putSurfaceView(myUid, surfaceView);
            }
            surfaceView.setZOrderMediaOverlay(true);
            mRtcEngine.setupLocalVideo(surfaceView);
            return surfaceView;
        }
        return null;
    }

    /**
     * 是否当前用户上台了
     */
    private boolean isOnstage(VideoManyPeopleEntity videoManyPeopleEntity) {
        // On stage means the entity has a non-empty uid and an on-stage entity. A null entity
        // counts as not on stage.
        return videoManyPeopleEntity != null && !TextUtils.isEmpty(videoManyPeopleEntity.getUid()) && videoManyPeopleEntity.getOnstageEntity() != null;
    }

    /**
     * Returns null when no RtcPlayer is registered for this context, leaving mRtcEngine unchanged.
     */
    private RTCEngine getRtcEngine(Context context) {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        if (rtcPlayer == null) {
            return null;
        }
        mRtcEngine = rtcPlayer.getRTCEngine();
        return mRtcEngine;
    }

    /**
     * 能量条显隐
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEnergyEnable(UpdateEnergyEnableEvent updateEnergyEnableEvent) {
        // Shows or hides the energy badge, and creates the energy overlay if energy was enabled
        // after setup.
        setVisibilityEnergy();
        addEnergyLayout();
    }

    /**
     * 操作本人声音,包括禁音和静音
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void muteMeAudio(MuteMeAudioEvent muteMeAudioEvent) {
        // The event's audio flag goes only to the many-video adapter. The own tile's icon and
        // waves follow the controller's voice state instead. In video mode, the first list item
        // gets the flag only when it is this user, and the list is then pushed back through
        // setNewDataForVoice.
        boolean audio = !muteMeAudioEvent.isMute();
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.setLocalVoice(audio);
        }
        boolean speakState = stateController.getMyVoiceState();
        showUserMute(speakState);//展示麦上声音
        showVoiceWaves(VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(), speakState);
        if(VideoManyPeopleManger.getInstance().isVideoMode(mContext)){
            if(mVideoModeAdapter!=null && mVideoModeAdapter.getItemCount()>0){
                List<VideoManyPeopleEntity> newList = mVideoModeAdapter.getData();
                VideoManyPeopleEntity entity = newList.get(0);
                if(TextUtils.equals(entity.getUid(),Util.getMyUid())){
                    entity.setOpenVoice(audio);
                }
                mVideoModeAdapter.setNewDataForVoice(newList,true,0);
            }
        }
    }

    /**
     * 捧场能量
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void praiseEnergyEvent(PraiseEnergyEvent event){
        // Round energy above zero is stored in the controller, and that user's on-stage round
        // label is refreshed. For this user's uid, when the overlay exists, the type picks the
        // message and the logging: 1 logs "right" and 3 logs "wrong" with the round interaction
        // id, and any other type logs "all" with the plain interaction id. The animation plays
        // only when increment is above zero.
        long uid = event.getUid();
        int type = event.getType();
        int roundEnergy = event.getRoundEnergy();
        int increment = event.getIncrement();
        logger.d("praiseEnergyEvent All_Energy" + " uid=" + uid+ ", type=" + type + ", roundEnergy=" + roundEnergy+ ", increment=" + increment);
        if(stateController!=null){
            if(mManyVideoAdapter!=null && roundEnergy > 0){
                logger.d("praiseEnergyEvent All_Energy" + " mManyVideoAdapter roundEnergy=" + roundEnergy);
                stateController.setUserRoundEnergy(uid,roundEnergy);
                mManyVideoAdapter.setOnStageRoundForUidText(uid);
            }
            if(uid == VideoManyPeopleManger.getInstance().getMyUidForLong() && addEnergyLottieAnimationView!=null){
                String msg;
                String liveId=mGetInfo.getId();
                logger.d("praiseEnergyEvent All_Energy" + " isMe liveId=" + liveId+ " increment=" + increment+ " newIncreaseEnergyNum=" + increment);
                if(type == 1){
                    msg="干的漂亮";
                    String roundInteractId = stateController.getRoundInteractId();
                    LightLiveSnoLog.snoShowEnergy(getLiveAndBackDebug(),roundInteractId,"right");
                    VideoManyPeopleStatisticsLog.show_15_16_015(liveId, 0);
                }else if(type == 3){
                    msg="再接再厉";
                    String roundInteractId = stateController.getRoundInteractId();
                    LightLiveSnoLog.snoShowEnergy(getLiveAndBackDebug(),roundInteractId, "wrong");
                    VideoManyPeopleStatisticsLog.show_15_16_015(liveId, 1);
                }else{
                    msg="恭喜获得随机能量";
                    String interactId = stateController.getInteractId();
                    LightLiveSnoLog.snoShowEnergy(getLiveAndBackDebug(),interactId, "all");
                    VideoManyPeopleStatisticsLog.show_15_16_010(liveId);


                }
                logger.d("praiseEnergyEvent All_Energy" + " newIncreaseEnergyNum=" + increment);
                if (increment > 0) {
                    logger.d("praiseEnergyEvent All_Energy" + " showAnimation newIncreaseEnergyNum=" + increment);
                    addEnergyLottieAnimationView.setVisibility(View.VISIBLE);
                    addEnergyLottieAnimationView.showAnimation(msg, null, increment);
                }else {
                    logger.d("praiseEnergyEvent All_Energy" + " newIncreaseEnergyNum<=0, no showAnimation");
                }
            }else{
                logger.d("praiseEnergyEvent All_Energy" + " stateController=" + stateController);
            }
        }else{
            logger.d("praiseEnergyEvent All_Energy" + " stateController=" + stateController);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hidePraiseView(ClosePagerEvent event){
        if (addEnergyLottieAnimationView != null) {
            addEnergyLottieAnimationView.cancelAnimation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAllEnergyValueEvent(UpdateAllEnergyValueEvent updateAllEnergyValueEvent) {
        if(mManyVideoAdapter!=null){
            mManyVideoAdapter.updateEnergy();
        }
        resetState();
        if (mModeState != null) {
            mModeState.onPeopleEnergyStateChange(updateAllEnergyValueEvent.getEnergyEntities(), updateAllEnergyValueEvent.isPraise());
        }
        setMyEnergyText(VideoManyPeopleManger.getInstance().getMyUidForLong());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addMyEnergyEvent(AddMyEnergyEvent event) {
        setMyEnergyText(event.getUid());
    }
    /**
     * Caps the shown value at 999; for example, 1250 becomes 999 and 420 stays 420. It then hands
     * the video-mode adapter its current data with position 0 for an energy refresh.
     */
    private void setMyEnergyText(long uid){
        if(ivLeftEnergyText == null){
            return;
        }
        if(stateController==null){
            return;
        }
        int myEnergy = stateController.getUserEnergy(uid);
        myEnergy = myEnergy <= 999 ? myEnergy : 999;
        ivLeftEnergyText.setText(String.valueOf(myEnergy));
        if(mVideoModeAdapter!=null){
            List<VideoManyPeopleEntity>newList = mVideoModeAdapter.getData();
            mVideoModeAdapter.setNewDataForEnergy(newList,0);
        }

    }


    /**
     * Shows the camera-off picture and the bottom bar, picks the voice icon from whether the
     * controller allows speech and the mic is open, and marks the icon selected.
     */
    private void showUserMute(boolean isOpenMicroPhone) {
        setView(ivVideoPic, true);
        setView(rlBottomLayout, true);
        setVoiceTypePic(stateController.isCanSpeak() && stateController.getMyVoiceState());
        ivVoiceType.setSelected(true);
    }


    /**
     * 设置本人视频中的声音波动动画效果
     */
    private void showVoiceWaves(VideoManyPeopleEntity videoManyPeopleEntity, boolean speekState) {
        // Waves play only when speech is on and the entity asks for the voice animation; the
        // static icon then becomes INVISIBLE so the bar keeps its layout. Otherwise the animation
        // stops and the icon returns unselected. The entity is read only when speech is on, so it
        // must be non-null in that case.
        if (speekState && videoManyPeopleEntity.isShowVoiceAnimation()) {
            ivVoiceType.setSelected(true);
            lavVoiceWaves.setVisibility(View.VISIBLE);
            ivVoiceType.setVisibility(View.INVISIBLE);
            lavVoiceWaves.playAnimation();
        } else {
            lavVoiceWaves.cancelAnimation();
            lavVoiceWaves.setVisibility(View.INVISIBLE);
            ivVoiceType.setVisibility(View.VISIBLE);
            ivVoiceType.setSelected(false);
        }
    }


    /**
     * 设置静音和禁音
     *
     * @param speakState true可发言且已开麦
     */
    private void setVoiceTypePic(boolean speakState) {
        if (speakState){
            ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_volatility_normal2);
        }else {
            ivVoiceType.setImageResource(R.drawable.live_business_live_video_many_people_voice_normal2);
        }
    }

    /**
     * 屏蔽本人摄像头，禁用摄像头按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void muteMeVideo(MuteMeVideoEvent muteMeVideoEvent) {
        // As in muteMeAudio, the event flag reaches only the many-video adapter, and the own tile
        // uses the controller's camera state. The surface is remounted. The picture then follows
        // the camera state once the first-permission flag is set; otherwise the open-camera
        // warning is shown. In video mode, item 0 is rebound.
        boolean video = !muteMeVideoEvent.isMute();
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.setLocalCamera(video);
        }
        boolean cameraState = stateController.getMyCameraState();
        setView(rlVideoView, true);
        setShowVideoViewLayout(VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity(), false);
        if (VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext)) {
            showUserCameraVideoView(cameraState);
        } else {
            setView(rlWarningOpenCamera, true);
        }
        //视频模式也更新
        VideoManyPeopleStateController provide = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        if(provide != null){
            if(provide.getVideoMode() == 2){
                mVideoModeAdapter.notifyItemChanged(0);
            }
        }
    }

    private void showUserCameraVideoView(boolean cameraState) {
        // Camera on shows ivVideoPic and hides the no-people background, and camera off does the
        // reverse, so exactly one of the two is visible afterwards.
        if (cameraState) {
            setView(ivVideoPic, true);
            setView(ivNoPeopleShowPicBg, false);
        } else {
            setView(ivVideoPic, false);
            setView(ivNoPeopleShowPicBg, true);
        }
    }

    /**
     * 上下麦
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upOrDownEvent(UpOrDownIRCEvent upOrDownIRCEvent) {
        // The entity list goes to the many-video adapter and, after resetState, to the current
        // mode state with false as the second argument, unlike the seeding call in
        // addVideoModeLayout. The own tile's voice area is then hidden if the user is now on
        // stage.
        if (mManyVideoAdapter != null) {
            List<VideoManyPeopleEntity> newInfo = upOrDownIRCEvent.getEntityList();
            mManyVideoAdapter.setNewData(newInfo);
        }
        if (upOrDownIRCEvent.getEntityList() != null) {
            logger.d("upOrDownEvent -> receive UpOrDownIRCEvent : " + upOrDownIRCEvent.getEntityList().size());
        }
        resetState();
        if (mModeState != null) {
            mModeState.onPeopleStateChange(upOrDownIRCEvent.getEntityList(),false);
        }
        showVoiceSpaceForOnStage();
    }



    /**
     * 当前用户上台时隐藏声音区域
     */
    private void showVoiceSpaceForOnStage(){
        if(stateController!=null && rlVoiceLayout!=null){
            rlVoiceLayout.setVisibility(stateController.isMeOnStageState()?View.GONE:View.VISIBLE);
        }
    }

    /**
     * 上台列表更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoOnstageList(UpdateVideoOnstageListEvent updateVideoOnstageListEvent) {
        // Fully rebinds the two courseware lists; the video-mode adapter is not notified here.
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.notifyDataSetChanged();
        }
        if(videoManyPeopleAdapter!=null){
            videoManyPeopleAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roundEnergyEvent(RoundEnergyEvent roundEnergyEvent) {
        // Passes only the began flag to the many-video adapter.
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.setOnStageRoundSate(roundEnergyEvent.isBegan());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyVideoOnstage(UpdateMyVideoOnstageEvent updateMyVideoOnstageEvent) {
        // Re-evaluates the own tile's surface, placeholders and stage overlay.
        setMyVideoSurfaceView();
    }

    /**
     * 通知改变学生声音或摄像头状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void muteAudioOrVideoOnEvent(DidAudioOrVideoMuteEvent audioOrVideoMuteEvent) {
        // The user id is passed as a string and the mute flag is inverted, so true means on. Any
        // type other than 2 or 3 is ignored.
        if (audioOrVideoMuteEvent == null) {
            return;
        }
        // 2, video 3 audio
        int type = audioOrVideoMuteEvent.getType();
        if (3 == type) {
            if (mManyVideoAdapter != null) {
                mManyVideoAdapter.setRemoteVoice(String.valueOf(audioOrVideoMuteEvent.getUserId()), !audioOrVideoMuteEvent.isMute());
            }
        } else if (2 == type) {
            if (mManyVideoAdapter != null) {
                mManyVideoAdapter.setRemoteCamera(String.valueOf(audioOrVideoMuteEvent.getUserId()), !audioOrVideoMuteEvent.isMute());
            }
        }
    }

    /**
     * 更新人的声音动画状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePeopleVoiceAnimationUIEvent(UpdateVideoManyPeopleVoiceAnimationUIEvent peopleVoiceAnimationUIEvent) {
        // The change goes to the many-video adapter, to the current mode state and also to the
        // courseware state, so the courseware grid stays current even while video mode is active.
        // For this user, it also stores the flag on the own entity and redraws the waves unless
        // the user is on stage.
        long fromUserId = peopleVoiceAnimationUIEvent.getUid();
        boolean showAnim = peopleVoiceAnimationUIEvent.isVoiceAnimation();
        mManyVideoAdapter.setVoiceSpeed(String.valueOf(fromUserId), showAnim);
        resetState();
        if (mModeState != null) {
            mModeState.onSomeoneVoiceAnimChange(fromUserId,showAnim);
        }
        if (mCoursewareModeState != null) {
            mCoursewareModeState.onSomeoneVoiceAnimChange(fromUserId,showAnim);
        }
        if (fromUserId == VideoManyPeopleManger.getInstance().getMyUidForLong()) {
            //获取本人的信息实体
            VideoManyPeopleEntity videoManyPeopleEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
            //设置动画状态
            videoManyPeopleEntity.setShowVoiceAnimation(showAnim);
            //设置麦上动画逻辑
            boolean speakState = stateController.getMyVoiceState();
            if (!isOnstage(videoManyPeopleEntity)) {
                showVoiceWaves(videoManyPeopleEntity, speakState);
            }
        }

    }

    /**
     * 更新某人的声音状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOtherVoiceUIEvent(UpdateVideoManyPeopleVoiceUIEvent updateVideoManyPeopleVoiceUIEvent) {
        // Forwards the uid, the voice flag and the justVoice and updateMe flags unchanged to the
        // current mode state; nothing is drawn here.
        long fromUserId = updateVideoManyPeopleVoiceUIEvent.getUid();
        boolean showVoice = updateVideoManyPeopleVoiceUIEvent.isVoice();
        boolean justVoice = updateVideoManyPeopleVoiceUIEvent.isJustVoice();
        boolean updateMe = updateVideoManyPeopleVoiceUIEvent.isUpdateMe();
        resetState();
        if (mModeState != null) {
            mModeState.onSomeoneVoiceStateChange(fromUserId,showVoice,justVoice,updateMe);
        }

    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void receiveFrameEvent(ReceiveFrameEvent receiveFrameEvent){
        // Sticky, so a frame reported before registration is still seen. Removing the event after
        // handling means each posted event is processed once.
        resetState();
        if (mModeState != null) {
            mModeState.onReceiveVideoFrame(receiveFrameEvent.uid);
        }
        EventBus.getDefault().removeStickyEvent(receiveFrameEvent);
    }

    /**
     * 更新某人的摄像头状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOtherCameraUIEvent(UpdateVideoManyPeopleCameraUIEvent updateVideoManyPeopleCameraUIEvent) {
        // The camera flag is read into the local named showVoice and passed on as the camera state
        // to the current mode state.
        long fromUserId = updateVideoManyPeopleCameraUIEvent.getUid();
        boolean showVoice = updateVideoManyPeopleCameraUIEvent.isCamera();
        boolean justCamera = updateVideoManyPeopleCameraUIEvent.isJustCamera();
        boolean updateMe = updateVideoManyPeopleCameraUIEvent.isUpdateMe();
        resetState();
        if (mModeState != null) {
            mModeState.onSomeoneVideoStateChange(fromUserId,showVoice,justCamera,updateMe);
        }
    }

    /**
     * 本人上下麦
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoManyPeopleListUIEvent(final UpdateVideoManyPeopleListUIEvent updateVideoManyPeopleListUIEvent) {
        // Switches the on-mic icon from the controller's link state; the event's contents are not
        // read.
        boolean isMeLinkState = stateController.isMyStateLinked();
        ivOnMicState.setImageResource(isMeLinkState ? R.drawable.livebusiness_video_many_people_onmic : R.drawable.livebusiness_video_many_people_offmic);
    }

    /**
     * Video mode shows the video-mode list. Otherwise the list is made INVISIBLE rather than GONE,
     * and the media controller's ignore-touch area is cleared by passing null for the fixed id
     * 2020.
     */
    private void updateVideoMode() {

        if (videoManyPeopleManger.isVideoMode(mContext)) {
            mVideoModeRoot.setVisibility(View.VISIBLE);
        } else {
            mVideoModeRoot.setVisibility(View.INVISIBLE);
            LiveMediaCtr liveMediaCtr = ProxUtil.getProxUtil().get(mContext, LiveMediaCtr.class);
            if (liveMediaCtr != null) {
                liveMediaCtr.setIgnoreTouchArea(2020, null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyVoiceUI(UpdateVideoManyPeopleMyVoiceUIEvent updateVideoManyPeopleMyVoiceUIEvent) {
        logger.d("updateMyVoiceUI for UpdateVideoManyPeopleMyVoiceUIEvent");
        resetState();
        if (mModeState != null) {
            mModeState.onMyVoiceStateChange(updateVideoManyPeopleMyVoiceUIEvent.isVoice(),updateVideoManyPeopleMyVoiceUIEvent.getNewList());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMyVideoCameraUI(UpdateVideoManyPeopleMyVideoCameraUIEvent updateMyVideoCameraUIEvent) {
        logger.d("updateMyVideoCameraUI for UpdateVideoManyPeopleMyVideoCameraUIEvent");
        setMyVideoSurfaceView();
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void updateTeacherState(UpdateTeacherStateEvent event) {
        if (event == null) {
            return;
        }
        mIsTeacherOnline = event.isTeacherOnline();
        changeMode();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStudyTimer(UpdateStudyTimerEvent event) {
        if (event != null && event.isUpdate()) {
            if (videoManyPeopleManger.isVideoMode(mContext)) {
                if (mVideoModeAdapter != null) {
                    mVideoModeAdapter.updateStudyTimerData(mIsTeacherOnline);
                }
            } else {
                if(videoManyPeopleAdapter!=null){
                    videoManyPeopleAdapter.updateStudyTimerData(mIsTeacherOnline);
                }
                setMeStudyTimer();
                if (mManyVideoAdapter != null) {
                    mManyVideoAdapter.updateStudyTimerData(mIsTeacherOnline);
                }
            }
        }
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onTakeSeatStateChangeEvent(StudyRoomTakeSeatEvent event) {
        if (event == null) {
            return;
        }
        mSeatTime = event.getSeatTime();
        mIsTakeSeat = event.isTakeSeat();
        mIsOverlay = event.isOverlay();
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            if (mVideoModeAdapter != null) {
                mVideoModeAdapter.setIsTakeSeat(mIsTakeSeat, mIsOverlay, mSeatTime);
            }
        } else {
            if(videoManyPeopleAdapter!=null){
                videoManyPeopleAdapter.setIsTakeSeat(mIsTakeSeat, mIsOverlay, mSeatTime);
            }
            setMeStudyTimer();
        }
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.setSeatTimeMe(mSeatTime);
        }
        if (updateBanYellow && isIllegalBlocked && mIsTakeSeat){
            updateBanYellow();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Does nothing until a seat time is known and a seat is taken. It mirrors
     * onTakeSeatStateChangeEvent but also pushes the teacher-online state, and it runs after mode
     * switches and teacher updates to bring the current mode's timers in line.
     */
    private void changeMode() {
        if (TextUtils.isEmpty(mSeatTime)) {
            return;
        }
        if (mIsTakeSeat) {
            if (videoManyPeopleManger.isVideoMode(mContext)) {
                if (mVideoModeAdapter != null) {
                    mVideoModeAdapter.setIsTakeSeat(mIsTakeSeat, mIsOverlay, mSeatTime);
                    mVideoModeAdapter.updateStudyTimerData(mIsTeacherOnline);
                }
            } else {
                if(videoManyPeopleAdapter!=null){
                    videoManyPeopleAdapter.setIsTakeSeat(mIsTakeSeat, mIsOverlay, mSeatTime);
                    videoManyPeopleAdapter.updateStudyTimerData(mIsTeacherOnline);
                }
                setMeStudyTimer();
                if (mManyVideoAdapter != null) {
                    mManyVideoAdapter.setSeatTimeMe(mSeatTime);
                    mManyVideoAdapter.updateStudyTimerData(mIsTeacherOnline);
                }
            }
        }
    }


    /**
     * Posts the mute state for the bottom controller's voice button to any subscriber on the
     * default EventBus.
     */
    private void setBottomVoiceIconLayoutState(boolean isMute) {
        DisableControllerBottomVoiceIconEvent iconEvent = new DisableControllerBottomVoiceIconEvent();
        iconEvent.setMuted(isMute);
        EventBus.getDefault().post(iconEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void muteVideoManyPeopleListUIEvent(final MuteVideoManyPeopleListUIEvent muteVideoManyPeopleListUIEvent) {
        boolean isMuted = muteVideoManyPeopleListUIEvent.isMute();

        // The own mic state comes from the event and from the last mic state saved under this key.
        // With a stored 0, the mic follows the event, so not muted opens it. With a stored 1, it
        // opens only when not muted. With any other stored value it stays closed; for example, a
        // stored 2 with not muted gives false.
        int isMeLastMicState = ShareDataManager.getInstance().getInt("video_many_people_me_last_mic_state", 0, 2);
        logger.d("muteVideoManyPeopleListUIEvent isMuted="+isMuted+", isMeLastMicState="+isMeLastMicState);
        final VideoManyPeopleManger manyPeopleManger = VideoManyPeopleManger.getInstance();

        showUserMute(stateController.getMyVoiceState());//展示麦上声音
        boolean voiceState = !isMuted;
        if(isMeLastMicState!=0){
            if(!isMuted && isMeLastMicState==1){
                voiceState = true;
            }else{
                voiceState = false;
            }
        }
        // The state is saved on the manager before openMyVoice applies it. The bottom button then
        // gets the event's mute flag, not the computed state.
        manyPeopleManger.setMyVoiceState(voiceState);
        SimpleBusinessPlayLog.log("call openMyVoice    muteVideoManyPeopleListUIEvent");
        manyPeopleManger.openMyVoice(mContext, voiceState);
        setBottomVoiceIconLayoutState(isMuted);//根据禁音状态更新底部语音按钮
        //视频模式也更新
        if(VideoManyPeopleManger.getInstance().isVideoMode(mContext)){
            if(mVideoModeAdapter!=null && mVideoModeAdapter.getItemCount()>0){
                List<VideoManyPeopleEntity>newList = mVideoModeAdapter.getData();
                mVideoModeAdapter.setNewDataForVoice(newList,true,0);
            }
        }
        if (mManyVideoAdapter != null) {
            mManyVideoAdapter.setLocalVoice(voiceState);
        }
        // After 500 ms the stored value is read again. If it is still 0, the user is not muted on
        // their own and the panel is in courseware mode, the own voice icon is redrawn. The
        // manager resyncs its UI in every case.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int isMeLastMicState = ShareDataManager.getInstance().getInt("video_many_people_me_last_mic_state", 0, 2);
                if (isMeLastMicState == 0 && !stateController.isSingleMeMuteState() && isCourseWareMode()) {
                    showUserMute(true);
                }
                manyPeopleManger.syncMyStateUI();
            }
        }, 500);
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Unregisters first so no event reaches a pager being torn down, then drops queued blink
        // messages and calls LottieShowUtils.release.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        privateCallHandler.removeCallbacksAndMessages(null);
        LottieShowUtils.release();
    }

    /**
     * Fits three rows into the screen height after subtracting 16 dp twice, and caps the result at
     * 85 dp. For example, at density 3 on a screen 1080 px tall, 96 px is subtracted, (1080 - 96)
     * / 3 = 328 px, and the 255 px cap wins.
     */
    private int getItemHeight() {
        int maxHeight = XesDensityUtils.dp2px(85);
        int hor = (XesDensityUtils.dp2px(8)) * 2;
        int ver = (XesDensityUtils.dp2px(8)) * 2;
        int itemHeight = (getScreenHeight() - hor - ver) / 3;
        return Math.min(maxHeight, itemHeight);
    }

    /**
     * The width is the height divided by 0.75, a 4:3 tile; the 255 px height above gives 340 px.
     */
    private int getItemWidth() {
        int itemWidth = (int) (getItemHeight() / 0.75f);
        return itemWidth;
    }

    private int getScreenHeight() {
        return XesScreenUtils.getScreenHeight();
    }

    /**
     * Clips the surface to an 8 dp rounded outline only in courseware mode. In video mode nothing
     * is set, so an outline applied earlier stays.
     */
    public void setSurfaceViewCorner(SurfaceView surfaceV){
        setSurfaceViewCorner(surfaceV,isCourseWareMode());
    }

    public void setSurfaceViewCorner(SurfaceView surfaceV,boolean isCourseMode){
        if(surfaceV!=null && isCourseMode){
            surfaceV.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
            surfaceV.setClipToOutline(true);
        }
    }
    public void setViewCorner(View view){
        setViewCorner(view,isCourseWareMode());
    }

    public void setViewCorner(View view,boolean isCourseMode){
        if(view!=null && isCourseMode){
            view.setOutlineProvider(new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8)));
            view.setClipToOutline(true);
        }
    }

    /**
     * Looks the controller up through ProxUtil on each call rather than using the field, and
     * treats a missing controller as not courseware.
     */
    public boolean isCourseWareMode() {
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        return stateController != null && stateController.getVideoMode() == 1;
    }

    /**
     * Rounds the own tile's pictures, root, warning, video container and stage overlay once, using
     * the mode in effect at setup time.
     */
    private void setView2Corner(){
        boolean isCourseMode = isCourseWareMode();
        setViewCorner(ivVideoPic,isCourseMode);
        setViewCorner(ivNoPeopleShowPicBg,isCourseMode);
        setViewCorner(rlSinglePeopleRootView,isCourseMode);
        setViewCorner(rlWarningOpenCamera,isCourseMode);
        setViewCorner(rlVideoView,isCourseMode);
        setViewCorner(rlOnstage,isCourseMode);

    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onUpdateMeMedalEvent(MyselfMedalEvent event) {
        if (event == null) {
            return;
        }
        mMedalIconTypeMe = event.getTypeIcon();
        updateMeMedal();
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Skipped entirely when medals are disabled for the room. In video mode the type goes to the
     * video-mode list. Otherwise it goes to the own tile's medal icon, which is hidden when
     * MedalTransformUtils reports no icon. The many-video grid gets the type in both modes.
     */
    private void updateMeMedal() {
        if (isShowMedal){
            if(videoManyPeopleManger.isVideoMode(mContext)){
                if (mVideoModeAdapter != null){
                    mVideoModeAdapter.updateMyselfMedal(mMedalIconTypeMe);
                }
            }else {
                if (ivMedal != null) {
                    ivMedal.setVisibility(MedalTransformUtils.isHasMedalIcon(mMedalIconTypeMe) ? View.VISIBLE : View.GONE);
                    if (MedalTransformUtils.isHasMedalIcon(mMedalIconTypeMe)) {
                        ivMedal.setImageResource(MedalTransformUtils.transformLocationRes(mMedalIconTypeMe, true));
                    }
                }
            }
            if (mManyVideoAdapter != null) {
                mManyVideoAdapter.updateMyselfMedal(mMedalIconTypeMe);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateBanYellowStatus(BanYellowEvent event) {
        if (event != null && stateController != null) {
            isIllegalBlocked = event.getStatus();
            MajorTeacherLog.log("封禁状态 VideoManyPeopleGridPager mIsIllegalBlocked=" + isIllegalBlocked);
            //从接口接收到封禁状态时
            if(event.getFromApi() && isIllegalBlocked){
                if (mGetInfo != null  && !TextUtils.isEmpty(mGetInfo.getId()) && mGetInfo.getOperation() != 11
                        && !VideoManyPeopleFirstEnterUtils.isExistForFirstEnterLive(mGetInfo.getId())){
                    return;
                }
            }
            if(event.getFromApi() && !isIllegalBlocked){
                return;
            }
            if (isIllegalBlocked) {
                updateBanYellow();
                updateBanYellow = true;
            } else {
                EventBus.getDefault().post(new DisableControllerBottomIconEvent(false).setOnlyDisableVideo(true));
                updateBanYellowMeStyle();

            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void previewEndEventUpdateBanYellowStatus(final PreviewEndEvent event) {
        // Applies a known block once the preview ends. The sticky event is removed only when it
        // was acted on; otherwise it stays in the sticky store.
        if (event != null && event.isPreviewEnd() && isIllegalBlocked) {
            updateBanYellow = true;
            updateBanYellow();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Disables or enables only the video part of the bottom controls to match the block status,
     * then updates the own tile or the video-mode list.
     */
    private void updateBanYellow() {
        if (isIllegalBlocked) {
            EventBus.getDefault().post(new DisableControllerBottomIconEvent(true).setOnlyDisableVideo(true));
        } else {
            EventBus.getDefault().post(new DisableControllerBottomIconEvent(false).setOnlyDisableVideo(true));
        }
        updateBanYellowMeStyle();
    }

    private void updateBanYellowMeStyle(){
        // The video-mode state gets the status whenever it exists, even in courseware mode, so it
        // already holds the current value after a later mode switch.
        if(mVideoModeState !=null){
            mVideoModeState.setIllegalBlocked(isIllegalBlocked);
        }
        if (videoManyPeopleManger.isVideoMode(mContext)){
            if(mVideoModeAdapter!=null){
                mVideoModeAdapter.updateBanYellow(isIllegalBlocked);
            }
        }else {
            if (ivBanYellow != null) {
                // In courseware mode the camera picture is hidden while blocked, and the ban
                // icon follows the block state.
                showUserCameraVideoView(!isIllegalBlocked);
                ivBanYellow.setVisibility(isIllegalBlocked?View.VISIBLE:View.GONE);
            }
        }
    }


    /**
     * Needs the view action, the context and the room info; the effect manager is created on first
     * use and then reused. Its callback sends this user's own gesture to the own tile's Lottie
     * view only in courseware mode while the user is off stage. Other students, video mode or
     * being on stage send it to the lists. A praise for another student is shown with the fixed
     * type 5.
     */
    public void showDynamicLottie(int type, JSONObject object,boolean isFullShow, final boolean isPreloadOpen){
        if (liveViewAction == null || mContext == null || mGetInfo == null){
            return;
        }
        if (mLottieManger == null) {
            mLottieManger = new DynamicEffectLottieManger(liveViewAction, mContext, mGetInfo);
        }
        mLottieManger.showLottie(type, object, new DynamicEffectLottieManger.CallBack() {
            @Override
            public void gestureType(int type, String stuId,boolean isFullShow) {
                if(TextUtils.isEmpty(stuId)||mContext==null)return;
                if(!videoManyPeopleManger.isVideoMode(mContext)&&stuId.equals(String.valueOf(Util.getMyUidLong())) && mMineLottieView != null && stateController != null && !stateController.isMeOnStageState()){
                    mMineLottieView.setStuId(stuId);
                    DynamicEffectLottieManger.showDynamicLottie(mContext, mMineLottieView, type, isFullShow,isPreloadOpen);
                }else{
                    setDynamicLottieType(type, stuId,isFullShow,isPreloadOpen);
                }
            }

            @Override
            public void praiseOtherPerson(String stuId) {
                if(!TextUtils.isEmpty(stuId)){
                    setDynamicLottieType(5, stuId,false,isPreloadOpen);
                }
            }
        }, isFullShow, isPreloadOpen);
    }

    /**
     * 展示点赞或者比耶手势
     */
    private void setDynamicLottieType(int type, String stuId, boolean isFullShow, boolean isPreloadOpen) {
        // Video mode sends the effect to the video-mode list only. Courseware mode shows it in
        // both the grid and the many-video grid.
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            if (mVideoModeAdapter != null) {
                mVideoModeAdapter.showLottie(type, stuId, isFullShow, isPreloadOpen);
            }
        } else {
            if (videoManyPeopleAdapter != null) {
                videoManyPeopleAdapter.showLottie(type, stuId, isFullShow,isPreloadOpen);
            }
            if (mManyVideoAdapter != null) {
                mManyVideoAdapter.showLottie(type, stuId, isFullShow, isPreloadOpen);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quickRespondOverUpdateEnergyEvent(QuickRespondOverUpdateEnergyEvent updateEnergyEvent) {
        // Returns early for a missing or empty array. Each entry with a non-empty id and a
        // positive energy and totalEnergy stores that total in the controller and animates it; for
        // example, id 1001 with energy 5 and totalEnergy 120 stores 120, while an entry with
        // energy 0 is skipped. The id must parse as a long.
        if(updateEnergyEvent==null||updateEnergyEvent.getArray()==null||updateEnergyEvent.getArray().length()<1){
            return;
        }
        JSONArray array = updateEnergyEvent.getArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            String id = object.optString("id");//人id
            int increment = object.optInt("energy");//增量能量
            int totalEnergy = object.optInt("totalEnergy");//总能量
            if (!TextUtils.isEmpty(id) && increment > 0 && totalEnergy > 0) {
                if (stateController != null) {
                    stateController.setUserEnergy(Long.parseLong(id), totalEnergy);
                }
                animUpdateEnergy(id, totalEnergy);
            }
        }
    }

    /**
     * In video mode only the video-mode list animates. In courseware mode this user animates the
     * own badge and other students animate in the grid, while the many-video grid is told about
     * every id.
     */
    private void animUpdateEnergy(String stuId,int totalEnergy) {
        if (videoManyPeopleManger.isVideoMode(mContext)) {
            if (mVideoModeAdapter != null) {
                mVideoModeAdapter.animUpdateEnergy(stuId);
            }
        } else {
            if (stuId.equals(String.valueOf(Util.getMyUidLong()))) {
                animEnergy(totalEnergy);
            }else{
                if (videoManyPeopleAdapter != null) {
                    videoManyPeopleAdapter.animUpdateEnergy(stuId);
                }
            }
            if (mManyVideoAdapter != null) {
                mManyVideoAdapter.animUpdateEnergy(stuId);
            }
        }
    }

    /**
     * Runs only while the badge text is visible. The listener removes itself when the animation
     * ends, hides the Lottie view and writes the total capped at 999, so the new number appears
     * only after the animation.
     */
    private void animEnergy(final int totalEnergy){
        if (ivLeftEnergyText!=null && ivLeftEnergyText.getVisibility() == View.VISIBLE) {
            lavAddEnergy.setVisibility(View.VISIBLE);
            lavAddEnergy.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    lavAddEnergy.removeAnimatorListener(this);
                    lavAddEnergy.cancelAnimation();
                    lavAddEnergy.setVisibility(View.GONE);
                    ivLeftEnergyText.setText(String.valueOf(Math.min(totalEnergy, 999)));

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            lavAddEnergy.playAnimation();
        }
    }

}
