package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.BackMediaCtr;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the playback pages: inflates the page ({@link #loadView}), adds the playback's player
 * fragment and turns its events into the page's hooks (open, playing position, completion,
 * failure with a refresh view), keeps the position and reports the watch time regularly through
 * {@link #sendPlayVideo()}.
 */
public class LiveBackVideoFragmentBase extends Fragment {
    protected int mLayoutVideo;
    protected int mLayoutBackgroundRefresh;
    protected android.app.Activity activity;
    protected RelativeLayout mContentView;
    protected View viewRoot;
    protected ViewGroup rlContent;
    protected View videoBackgroundRefresh;
    protected Button btnVideoRefresh;
    protected ImageView ivBack;
    protected LiveBackPlayerFragment liveBackPlayVideoFragment;
    protected int mPortVideoHeight;
    protected String xesSourceId;
    /** Interval (s) between two reports of the watch time, which the page sets. */
    protected int mSendPlayVideoTime;
    /** Seconds of watch time since the last report (the page sets it back when it reports). */
    protected int mPlayVideoTime;
    protected long mCurrentPosition;
    protected LogToFile logger;
    protected BackMediaCtr mMediaController;
    protected AtomicBoolean mIsLand = new AtomicBoolean(false);
    protected String mDisplayName;
    protected PlayerService vPlayer;
    protected String mVisitTimeKey;
    /** The key the video's last position is kept under (the video's cache key). */
    protected String mLastVideoPositionKey;
    protected String stuCourId;
    protected String mVideoType;
    protected LiveVideoView videoView;
    /** Set while the page keeps the video playing through a pause (a dialog over it). */
    protected AtomicBoolean onPauseNotStopVideo = new AtomicBoolean(false);
    protected boolean pausePlay;
    protected boolean mFromStart;
    protected final Handler sendPlayVideoHandler = new Handler(Looper.getMainLooper());
    protected LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
    private boolean autoOrientation = true;
    private boolean opened;

    /** The refresh button of the failure view plays again. */
    protected View.OnClickListener btnRefreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRefresh();
        }
    };
    /** The back button of the failure view leaves the page. */
    protected View.OnClickListener ivRefreshBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onUserBackPressed();
        }
    };
    /** Told by the player fragment once it exists. */
    protected LiveBackPlayerFragment.OnVideoCreate videoCreate = new LiveBackPlayerFragment.OnVideoCreate() {
        @Override
        public void onVideoCreate(Bundle savedInstanceState) {
            vPlayer = liveBackPlayVideoFragment.getPlayer();
            // The page makes its video part (whose listener wraps the player's) before listening.
            LiveBackVideoFragmentBase.this.onVideoCreate(savedInstanceState);
            VPlayerCallBack.VPlayerListener wrap = getWrapListener();
            liveBackPlayVideoFragment.setPlayerListener(wrap == wrapListener ? wrap : both(wrap, wrapListener));
        }
    };

    /** The player's events go to the page's wrapping listener, then to the page's own. */
    private static VPlayerCallBack.VPlayerListener both(final VPlayerCallBack.VPlayerListener first,
                                                        final VPlayerCallBack.VPlayerListener then) {
        return (VPlayerCallBack.VPlayerListener) java.lang.reflect.Proxy.newProxyInstance(
                VPlayerCallBack.VPlayerListener.class.getClassLoader(), new Class<?>[]{VPlayerCallBack.VPlayerListener.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() != Object.class) {
                        method.invoke(first, args);
                    }
                    return method.invoke(then, args);
                });
    }

    /** Counts the watch time every second; the page reports it once it reaches the page's interval. */
    private final Runnable playTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                mPlayVideoTime++;
                sendPlayVideo();
            }
            sendPlayVideoHandler.postDelayed(this, 1000);
        }
    };

    private final VPlayerCallBack.VPlayerListener wrapListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenStart() {
            onPlayOpenStart();
        }

        @Override
        public void onOpenSuccess() {
            opened = true;
            stopShowRefresyLayout();
            onPlayOpenSuccess();
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            resultFailed(what, extra);
        }

        @Override
        public void onBufferStart() {
            showBufferingUI(View.VISIBLE);
        }

        @Override
        public void onBufferComplete() {
            showBufferingUI(View.GONE);
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
            mCurrentPosition = currentPosition;
            playingPosition(currentPosition, duration);
        }

        @Override
        public void onPlaybackComplete() {
            resultComplete();
        }

        @Override
        public void onPlayError() {
            resultFailed(0, 0);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof android.app.Activity) {
            activity = (android.app.Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        logger = new LogToFile(activity, getClass().getSimpleName());
        mIsLand.set(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = new RelativeLayout(inflater.getContext());
            loadView(mLayoutVideo);
            initBaseView();
            addOnGlobalLayoutListener();
        } else if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    /** Inflates the page and adds the player fragment (subclasses build their own page). */
    protected void loadView(int layout) {
        if (layout != 0) {
            View view = LayoutInflater.from(activity).inflate(layout, mContentView, false);
            mContentView.addView(view);
        }
        rlContent = mContentView;
        LiveBackPlayerFragment fragment = (LiveBackPlayerFragment) getChildFragmentManager().findFragmentByTag("LivePlayerFragment");
        if (fragment == null) {
            fragment = getFragment();
            getChildFragmentManager().beginTransaction().add(fragment, "LivePlayerFragment").commitAllowingStateLoss();
        } else {
            restoreFragment(fragment);
        }
        liveBackPlayVideoFragment = fragment;
        fragment.setOnVideoCreate(videoCreate);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadLandOrPortView();
    }

    /** A view of the page by its id. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return mContentView != null ? (T) mContentView.findViewById(id) : null;
    }

    /** Looks up the page's own views once the page is loaded (the pages do it in their own init). */
    protected void initBaseView() {
    }

    protected LiveBackPlayerFragment getFragment() {
        return new LiveBackPlayerFragment();
    }

    /**
     * The playback to play arrived from the activity; pages that need more than the intent's
     * information override it.
     */
    public void onGetVideoMainEntity(com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity videoEntity) {
        if (videoEntity != null && logger != null) {
            logger.d("onGetVideoMainEntity");
        }
    }

    protected void restoreFragment(LiveBackPlayerFragment fragment) {
    }

    /** Lays the page out for the current orientation. */
    protected void loadLandOrPortView() {
        mIsLand.set(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (liveBackPlayVideoFragment != null) {
            liveBackPlayVideoFragment.loadLandOrPortView(mIsLand.get());
        }
        if (rlContent != null && !mIsLand.get() && mPortVideoHeight > 0) {
            ViewGroup.LayoutParams lp = rlContent.getLayoutParams();
            if (lp != null) {
                lp.height = mPortVideoHeight;
                rlContent.setLayoutParams(lp);
            }
        }
    }

    /** The player exists: the page starts playing. */
    protected void onVideoCreate(Bundle savedInstanceState) {
        if (videoView == null) {
            videoView = findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vv_course_video_video);
        }
        createLivePointCalculator();
        sendPlayVideoHandler.removeCallbacks(playTimeRunnable);
        sendPlayVideoHandler.postDelayed(playTimeRunnable, 1000);
    }

    /** Relays out the video when the page's size changes. */
    protected void addOnGlobalLayoutListener() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onVideoSizeChanged(mContentView.getWidth(), mContentView.getHeight());
            }
        });
    }

    protected void onVideoSizeChanged(int width, int height) {
    }

    /** Plays the page's video (subclasses know which). */
    protected void playNewVideo() {
    }

    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        return wrapListener;
    }

    protected boolean isPlaying() {
        return vPlayer != null && vPlayer.isPlaying();
    }

    protected void onPlayOpenStart() {
        showBufferingUI(View.VISIBLE);
    }

    protected void onPlayOpenSuccess() {
        showBufferingUI(View.GONE);
        long start = getStartPosition();
        if (start > 0 && !mFromStart) {
            seekTo(start);
        }
    }

    /** The playing position (ms) moved. */
    protected void playingPosition(long position, long duration) {
    }

    /** The video played to its end: the position is cleared. */
    protected void resultComplete() {
        mCurrentPosition = 0;
        savePosition(0);
    }

    /** The video failed: the refresh view is shown. */
    protected void resultFailed(int resultFailedType, int errCode) {
        if (mCurrentPosition > 0) {
            savePosition(mCurrentPosition);
        }
        showRefresyLayout(resultFailedType, errCode);
    }

    /** Called each second of play: the page reports the watch time once it reaches its interval. */
    protected void sendPlayVideo() {
    }

    public void setmSendPlayVideoTime(int sendPlayVideoTime) {
        this.mSendPlayVideoTime = sendPlayVideoTime;
    }

    /** Shows the failure view over the video. */
    protected void showRefresyLayout(int prepareError, int resultError) {
        if (videoBackgroundRefresh != null) {
            videoBackgroundRefresh.setVisibility(View.VISIBLE);
        }
    }

    public void stopShowRefresyLayout() {
        if (videoBackgroundRefresh != null) {
            videoBackgroundRefresh.setVisibility(View.GONE);
        }
    }

    /** The refresh button: the video is played again from where it stopped. */
    protected void onRefresh() {
        stopShowRefresyLayout();
        playNewVideo();
    }

    /** Shows the buffering view; true when the page shows it itself. */
    protected boolean showBufferingUI(int visibility) {
        return false;
    }

    public void setmLastVideoPositionKey(String lastVideoPositionKey) {
        this.mLastVideoPositionKey = lastVideoPositionKey;
    }

    /** The key of the video for its saved position. */
    protected String getVideoKey() {
        if (mLastVideoPositionKey != null) {
            return mLastVideoPositionKey;
        }
        return mVisitTimeKey != null ? mVisitTimeKey : String.valueOf(mDisplayName);
    }

    /** Saves the position (ms) of the video. */
    protected void savePosition(long position) {
        if (activity != null) {
            activity.getSharedPreferences("live_back_position", Context.MODE_PRIVATE).edit()
                    .putLong(getVideoKey(), position).apply();
        }
    }

    /** The saved position (ms) of the video. */
    protected long getStartPosition() {
        if (activity == null) {
            return 0;
        }
        return activity.getSharedPreferences("live_back_position", Context.MODE_PRIVATE).getLong(getVideoKey(), 0);
    }

    protected void seekTo(long position) {
        if (vPlayer != null) {
            vPlayer.seekTo(position);
        }
    }

    public void setSpeed(float speed) {
        if (vPlayer != null) {
            vPlayer.setSpeed(speed);
        }
    }

    public void startPlayer() {
        if (vPlayer != null) {
            vPlayer.start();
        }
        pausePlay = false;
        onStartPlayer();
    }

    public void stopPlayer() {
        if (vPlayer != null) {
            vPlayer.pause();
        }
        pausePlay = true;
        onPausePlayer();
    }

    protected void onStartPlayer() {
    }

    /**
     * The player fragment reports a change of the video's status (value: what changed); returns
     * the status the page keeps.
     */
    protected int onVideoStatusChange(int value, int status) {
        return status;
    }

    /** Builds what turns the video's time into the lesson's points (the pages that have them). */
    protected void createLivePointCalculator() {
    }

    /** Redraws the picture of the failure view (the pages that show their own). */
    public void updateRefreshImage() {
    }

    protected void onPausePlayer() {
    }

    public void showLongMediaController() {
        if (mMediaController != null) {
            mMediaController.showLong();
        }
    }

    public void setRequestedOrientation(int requestedOrientation) {
        activity.setRequestedOrientation(requestedOrientation);
    }

    public void changeLOrP() {
        setRequestedOrientation(mIsLand.get() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public boolean isAutoOrientation() {
        return autoOrientation;
    }

    public void setFullScreenState() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean isInitialized() {
        return vPlayer != null && vPlayer.isInitialized();
    }

    public void onBackPressed() {
        onUserBackPressed();
    }

    protected void onUserBackPressed() {
        savePosition(mCurrentPosition);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadLandOrPortView();
    }

    @Override
    public void onDestroy() {
        sendPlayVideoHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
