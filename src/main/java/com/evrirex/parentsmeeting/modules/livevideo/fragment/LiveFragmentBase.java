package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.LiveVideoBll;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.SetVolumeListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import com.evrirex.common.event.AppEvent;

/**
 * Base of the live room pages: reads the room from the intent ({@link #initData()}), builds the
 * page ({@link #initView()}), adds the player fragment ({@link LivePlayerFragment}, tag
 * "LivePlayerFragment") with the room's {@link LiveVideoBll} and media controller, and turns the
 * player's events into the page's hooks (open, success, failure, mode change...).
 */
public class LiveFragmentBase extends LiveVideoFragmentBase implements LivePlayAction, MediaControllerAction,
        LiveBll2.VideoAction {
    private static final String PLAYER_TAG = "LivePlayerFragment";
    protected LiveBll2 mLiveBll;
    protected LiveVideoBll mLiveVideoBll;
    protected LiveVideoStateListener liveVideoAction;
    protected LogToFile mLogtf;
    protected int liveType;
    protected String mVSectionID;
    protected String mVideoType;
    protected String xesSourceId;
    protected int from;
    protected boolean isBigLive;
    protected LiveMediaCtr mMediaController;
    /** Whether the page is in landscape. */
    protected AtomicBoolean mIsLand = new AtomicBoolean(false);
    protected LivePlayerFragment videoFragment;
    protected LiveVideoView videoView;
    protected RelativeLayout rlContent;
    protected LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
    protected boolean mHaveStop;
    protected boolean isPlay;
    /** Set once the player opened; cleared by the next open. */
    protected boolean openSuccess;
    /** When (ms) the player last opened. */
    protected long lastPlayTime;
    /** Serialises the player's stop (on a pool thread) and replays. */
    protected final Object mIjkLock = new Object();
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final ExecutorService liveThreadPoolExecutor = Executors.newSingleThreadExecutor();
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private boolean videoCreated;

    /** Hands the player's events to the page's hooks; the video is laid out again at the stream's size. */
    private final VPlayerCallBack.VPlayerListener playListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenStart() {
            onPlayOpenFile();
        }

        @Override
        public void onOpenSuccess() {
            openSuccess = true;
            isPlay = true;
            lastPlayTime = System.currentTimeMillis();
            onPlayOpenSuccess(lastPlayTime);
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            openSuccess = false;
            isPlay = false;
            onFail(what, extra);
        }

        @Override
        public void onPlayError() {
            isPlay = false;
            onFail(0, 0);
        }

        @Override
        public void onBufferStart() {
            showBufferingUl(1, 0);
        }

        @Override
        public void onBufferComplete() {
            showBufferingUl(0, 0);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            onGlobalLayoutListener();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mLogtf = new LogToFile(activity, getClass().getSimpleName());
        mIsLand.set(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // The room's live type (2, 3...) as the activity was opened with it.
        liveType = activity.getIntent().getIntExtra("type", 0);
        if (!initData()) {
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (rlContent == null) {
            rlContent = findViewByName("rl_course_video_content");
            if (rlContent == null) {
                rlContent = mContentView;
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addVideoFragment();
        // the room's video part, which the page replays through on resume, whether or not it plays a stream
        mLiveVideoBll = new LiveVideoBll(activity, videoFragment);
        mLiveVideoBll.addVPlayerListener(playListener);
        createPlayer();
        if (mLiveBll != null && !videoCreated) {
            videoCreated = true;
            mLiveBll.setVideoAction(this);
            Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
            if (onVideoCreate(state)) {
                onVideoCreateEnd();
                attachMediaController();
                startGetInfo();
            }
        }
    }

    /** Adds (or takes back after a restore) the player fragment: the page's video view. */
    private void addVideoFragment() {
        LivePlayerFragment fragment = (LivePlayerFragment) getChildFragmentManager().findFragmentByTag(PLAYER_TAG);
        if (fragment == null) {
            fragment = getFragment();
            int containerId = getViewIdByName("rl_live_video_frag");
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (containerId != 0 && mContentView.findViewById(containerId) != null) {
                ft.add(containerId, fragment, PLAYER_TAG);
            } else {
                ft.add(fragment, PLAYER_TAG);
            }
            ft.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        } else {
            restoreFragment(fragment);
        }
        videoFragment = fragment;
        if (fragment instanceof LiveLivePlayerPlayFragment) {
            ((LiveLivePlayerPlayFragment) fragment).liveFragmentBase = this;
        }
        ProxUtil.getProxUtil().put(activity, BasePlayerFragment.class, fragment);
    }

    /** Creates the stream player of the page (pages that play through RTC only leave it out). */
    protected void createPlayer() {
        LivePlayerFragment fragment = videoFragment;
        vPlayer = fragment.getPlayer();
        // the room's player, whose position and frames the businesses read (the marks)
        ProxUtil.getProxUtil().put(activity, PlayerService.class, vPlayer);
        if (mLiveBll != null) {
            mLiveBll.addBusinessShareParam("vPlayer", vPlayer);
        }
        ProxUtil.getProxUtil().put(activity, LivePlayAction.class, this);
    }

    private int getViewIdByName(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The player fragment of the page (subclasses give an RTC one). */
    protected LivePlayerFragment getFragment() {
        return new LiveLivePlayerPlayFragment();
    }

    /** Takes back a player fragment that the system restored. */
    protected void restoreFragment(LivePlayerFragment videoFragment) {
    }

    /**
     * The player exists: the media controller and the page are built. Returns false when the page
     * cannot go on.
     */
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        if (videoView == null) {
            videoView = findViewByName("vv_course_video_video");
        }
        LiveMediaController controller = creatLiveMediaCtr(activity instanceof BaseActivity ? (BaseActivity) activity : null, videoFragment);
        if (controller instanceof LiveMediaCtr) {
            mMediaController = (LiveMediaCtr) controller;
        } else if (mMediaController == null) {
            mMediaController = new LiveMediaCtr(activity, videoFragment);
        }
        createLivePointCalculator(mLiveBll);
        initView();
        addOnGlobalLayoutListener();
        return true;
    }

    /** The page's views and controllers exist. */
    protected void onVideoCreateEnd() {
    }

    /** Loads the room information (the room's hooks follow: {@link #onLiveInit}). */
    protected void startGetInfo() {
        if (mLiveBll != null) {
            mLiveBll.getBigLiveInfo(null);
        }
    }

    protected LiveMediaController creatLiveMediaCtr(BaseActivity activity, LivePlayerFragment videoFragment) {
        return new LiveMediaCtr(activity != null ? activity : this.activity, videoFragment);
    }

    /** Sets how the video's position is computed for the room's layout. */
    protected void createLivePointCalculator(LiveBll2 mLiveBll) {
    }

    /** Builds the page's views. */
    protected void initView() {
    }

    /** Reads the room from the intent and creates the room; false when it cannot open. */
    public boolean initData() {
        return true;
    }

    /** The businesses of the room are created. */
    protected void onBusinessCreate() {
    }

    /** Relays out the video when the page's size changes. */
    protected void addOnGlobalLayoutListener() {
        if (mContentView == null || globalLayoutListener != null) {
            return;
        }
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastWidth;
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                int w = mContentView.getWidth();
                int h = mContentView.getHeight();
                if (w != lastWidth || h != lastHeight) {
                    lastWidth = w;
                    lastHeight = h;
                    onGlobalLayoutListener();
                }
            }
        };
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * The page changed size. In landscape the rooms' shared video points, by which the room's pages
     * place themselves, follow the video (at 16:9 in the page while it shows none), as the playback
     * page's do.
     */
    protected void onGlobalLayoutListener() {
        if (videoView == null) {
            // the player fragment's own video view is made once the page is created
            videoView = findViewByName("vv_course_video_video");
        }
        if (videoView != null && vPlayer != null && vPlayer.getVideoWidth() > 0 && rlContent != null) {
            videoView.setVideoLayout(videoView.getVideoLayout(), 0, rlContent.getWidth(), rlContent.getHeight(),
                    vPlayer.getVideoAspectRatio());
        }
        if (rlContent != null && rlContent.getWidth() > 0
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams lp = videoView != null && videoView.getLayoutParams() != null
                    && videoView.getLayoutParams().width > 0 ? videoView.getLayoutParams()
                    : new ViewGroup.LayoutParams(Math.min(rlContent.getWidth(), rlContent.getHeight() * 16 / 9),
                    Math.min(rlContent.getHeight(), rlContent.getWidth() * 9 / 16));
            LiveVideoPoint.initLiveVideoPoint(activity, liveVideoPoint, lp);
        }
    }

    /** The room information arrived; the video part plays the room. */
    public void onLiveInit(LiveGetInfo getInfo) {
        if (mLiveVideoBll != null) {
            mLiveVideoBll.onLiveInit(getInfo);
        }
        if (mMediaController != null && getInfo != null) {
            mMediaController.setFileName(getInfo.getName());
        }
    }

    /** The room started (or its mode changed): the stream is played. */
    public void onLiveStart(PlayServerEntity playServerEntity, LiveTopic mLiveTopic, boolean modechange) {
        if (liveVideoAction != null) {
            liveVideoAction.onLiveStart(playServerEntity, mLiveTopic, modechange);
        }
        if (mLiveVideoBll != null && mLiveTopic != null) {
            mLiveVideoBll.liveGetPlayServer(mLiveTopic.getMode(), modechange);
        }
    }

    /**
     * An app event (network change, login...) for the pages that register with EventBus; the
     * pages that do override it with their @Subscribe handler.
     */
    public void onEvent(AppEvent event) {
    }

    /** The room's mode changed (the teacher switched between class and training). */
    public void onModeChange(String mode, boolean isPresent) {
        mLogtf.d("onModeChange:mode=" + mode + ",isPresent=" + isPresent);
    }

    /** Creates the loading / failure views of the video. */
    public void createLiveVideoAction() {
    }

    /** The player starts opening. */
    protected void onPlayOpenFile() {
        if (liveVideoAction != null) {
            liveVideoAction.setFirstBackgroundVisible(View.VISIBLE);
        }
    }

    /** The player opened at the time (ms): the media controller shows over the video. */
    protected void onPlayOpenSuccess(long playTime) {
        mLogtf.d("onPlayOpenSuccess:playTime=" + playTime);
        attachMediaController();
    }

    /** The player failed. */
    protected void onFail(int what, int extra) {
        mLogtf.d("onFail:" + what + "," + extra);
    }

    public void onPlayError(int errorcode, PlayErrorCode playErrorCode) {
        if (liveVideoAction != null) {
            liveVideoAction.onPlayError(errorcode, playErrorCode);
        }
    }

    /** Shows the buffering state; true when the page shows it itself. */
    protected boolean showBufferingUl(int status, int switchFlow) {
        return false;
    }

    /** Whether the room plays over RTC rather than the stream player. */
    protected boolean isUseRtcPlayer() {
        return false;
    }

    @Override
    public void rePlay(boolean modechange) {
        psRePlay(modechange);
    }

    public void psRePlay(boolean modechange) {
        if (mLiveVideoBll != null) {
            mLiveVideoBll.psRePlay(modechange);
        }
    }

    public void changeLine(int pos) {
        if (mLiveVideoBll != null) {
            mLiveVideoBll.changeLine(pos);
        }
    }

    public void changeNowLine() {
        psRePlay(false);
    }

    public void startPlayer() {
        psRePlay(false);
    }

    @Override
    public void stopPlayer() {
        if (mLiveVideoBll != null) {
            mLiveVideoBll.stopPlayDuration();
        }
        if (vPlayer != null) {
            vPlayer.stop();
        }
        isPlay = false;
    }

    @Override
    public void setVolume(float left, float right) {
        if (videoFragment != null) {
            videoFragment.setVolume(left, right);
        }
    }

    public boolean isInitialized() {
        return vPlayer != null && vPlayer.isInitialized();
    }

    public void showLongMediaController() {
        if (mMediaController != null) {
            mMediaController.showLong();
        }
    }

    @Override
    public void attachMediaController() {
        if (mMediaController == null || videoFragment == null) {
            return;
        }
        if (mMediaController.getParent() == null && rlContent != null) {
            rlContent.addView(mMediaController, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mMediaController.show();
    }

    @Override
    public void release() {
        if (mMediaController != null) {
            mMediaController.release();
            if (mMediaController.getParent() instanceof ViewGroup) {
                ((ViewGroup) mMediaController.getParent()).removeView(mMediaController);
            }
        }
    }

    /** Shows or hides the first (loading) background over the video. */
    public void setFirstBackgroundVisible(int visible) {
        if (liveVideoAction != null) {
            liveVideoAction.setFirstBackgroundVisible(visible);
        }
    }

    /** Lays the page out under the status bar, full screen. */
    public void setFullScreenState() {
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsLand.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        liveThreadPoolExecutor.shutdown();
        if (globalLayoutListener != null && mContentView != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        if (mLiveVideoBll != null) {
            mLiveVideoBll.removeVPlayerListener(playListener);
            mLiveVideoBll.onDestroy();
        }
        if (mLiveBll != null) {
            mLiveBll.onDestroy();
        }
        if (liveVideoAction != null) {
            liveVideoAction.onDestroy();
        }
        ProxUtil.getProxUtil().clear(activity);
    }

    /**
     * The room's player fragment; rooms that play over RTC override the volume and take the RTC
     * engine.
     */
    public static class LiveLivePlayerPlayFragment extends LivePlayerFragment {
        public LiveFragmentBase liveFragmentBase;

        /** The RTC engine of the room, for rooms that play over RTC. */
        public void setmRtcEngine(RTCEngine rtcEngine) {
            this.rtcEngine = rtcEngine;
        }

        public RTCEngine getmRtcEngine() {
            return rtcEngine;
        }

        private RTCEngine rtcEngine;
    }
}
