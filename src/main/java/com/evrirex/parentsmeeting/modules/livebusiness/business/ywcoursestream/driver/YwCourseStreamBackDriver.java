/*
 * Plays a muted secondary course stream in step with the main replay player. Segment data from
 * courseware points is parsed into courseBeans, each with begin and end times plus a backup URL
 * and an RTMP URL. On each position change of the main player, the code finds the segment that
 * covers the current second. For a new segment it opens the stream at the matching offset; for the
 * same segment it seeks or changes speed so the stream follows the main player's SEI timestamp.
 * Visibility is decided only on the main-thread handler, from flags set by player callbacks, room
 * messages and mode changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.CourseResourceUtil;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bean.YwRtcCourseBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bll.YwCourseStreamBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.http.YwRtcCourseHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.core.CanvasCourseWarePointAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YwCourseStreamBackDriver extends LiveBackBaseBll implements VideoView.SurfaceCallback, CanvasCourseWarePointAction {
    public static final String YW_TAG = "YwRtcCourseBackDriver";
    public static final boolean DEBUG_FLAG = false;
    private Logger logger = LoggerFactory.getLogger(YW_TAG);
    /**
     * onPlayError stops retrying once mCurRetryCount is above this. The count is reset to zero
     * each time a new segment is opened.
     */
    private static final int MAX_RETRY_COUNT = 2;
    private int mCurRetryCount = 0;
    private LiveVideoView videoView;
    private FrameLayout flContainer;
    private YwRtcCourseHttpManager mManager;
    private YwCourseStreamBll mBll;
    private LiveBackBll mLiveBackBll;
    /**
     * Replaced as a whole by onCourseWarePoint and scanned in list order, so the first segment
     * whose range covers a second wins.
     */
    private final ArrayList<YwRtcCourseBean> courseBeans = new ArrayList<>();
    /**
     * Guards player setup in playVideoInternal and the final release in playerReleaseAndStopSync,
     * so the two do not interleave.
     */
    protected Object mOpenLock = new Object();
    private volatile PlayerService mCurPlayer;
    protected boolean mIsHWCodec = false;
    /**
     * Wall-clock ms of the last open or seek. seekTo refuses any seek within 2000 ms of it.
     */
    private long lastSeekTimeStamp;
    private boolean isLocal = false;
    private boolean isOpenSuccess =false; //ps 解析成功
    private boolean isVideoSuccess =false; //样式已经解析，有画面
    private boolean isSignalVideoPlaying; //单视频状态
    private boolean switchToMain = false;
    private boolean isPlaying = false; //是否在播放流
    private YwRtcCourseBean mCurCourseBean;
    private static final int UPDATE_STATE = 0x72;
    /**
     * Player callbacks and room listeners only post UPDATE_STATE, so every view visibility change
     * runs on the main looper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_STATE) {
                // The stream is hidden if any blocking condition holds: single-video mode,
                // training mode, switch to main camera, or no frames yet. The global
                // YwCourseConstant.isPlayVideo mirrors the result for other code.
                if (isSignalVideoPlaying || isInTraningMode() || switchToMain ||  !isPlaying) {
                    YwCourseConstant.isPlayVideo = false;
                    if (flContainer != null) {
                        flContainer.setVisibility(View.GONE);
                    }
                    if (videoView != null) {
                        videoView.setVisibility(View.GONE);
                    }
                } else {
                    YwCourseConstant.isPlayVideo = true;
                    if (flContainer != null) {
                        flContainer.setVisibility(View.VISIBLE);
                    }
                    if (videoView != null) {
                        videoView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    public YwCourseStreamBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
        mLiveBackBll = liveBackBll;
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity mVideoEntity, LiveGetInfo liveGetInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(mVideoEntity, liveGetInfo, businessShareParamMap);
        mBll = new YwCourseStreamBll(mContext);
        mManager=new YwRtcCourseHttpManager(getLiveHttpAction());
        isSignalVideoPlaying = RoomBinaryMsgListenerMgr.getInstance().isSignalVideoPlaying();
        if (RoomBinaryMsgListenerMgr.getInstance().isBackGraffitiHasFinishInflate()) {
            FrameLayout flGraffCoursePlay = (FrameLayout) activity.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business);
            mBll.initialize(flGraffCoursePlay);
        }
        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        Intent intent = activity.getIntent();
        if (intent != null) {
            isLocal = intent.getBooleanExtra("islocal", false);
        } else {
            isLocal = false;
        }
    }

    @Override
    public void onPlayerPositionChanged(long positionMs) {
        super.onPlayerPositionChanged(positionMs);
        if (mLiveBackBll == null || mLiveBackBll.getvPlayer() == null) {
            logger.e(" liveBackBll or player == null");
            return;
        }
        // The result is compared with beginTime and endTime, which the code elsewhere multiplies
        // by 1000 to get milliseconds, so both sides are in seconds.
        long position = XesTimerUtils.gennerSecond(positionMs);
        YwRtcCourseBean curCourseBean = null;
        for (int i = 0; i < courseBeans.size(); i++) {
            YwRtcCourseBean wrapBean = courseBeans.get(i);
            // Both bounds are inclusive. If the first covering segment has an empty backUpUrl, the
            // loop still breaks with null, which leads to quitPlayUrl.
            if (position >= wrapBean.beginTime && position <= wrapBean.endTime) {
                if (!TextUtils.isEmpty(wrapBean.backUpUrl)) {
                    curCourseBean = wrapBean;
                }
                break;
            }
        }
        if (curCourseBean != null) {
            // A segment counts as new only when the current URL matches neither of its URLs. This
            // is why quitPlayUrl nulls mUrl.
            if (!TextUtils.equals(mUrl, curCourseBean.backUpUrl) && !TextUtils.equals(mUrl, curCourseBean.rtmpBackUpUrl)) {
                // Hides the old stream before reopening. onVideoSizeChanged shows it again once
                // frames arrive.
                isPlaying = false;
                initYwRtcCoursePager();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(UPDATE_STATE);
                }
                mCurCourseBean = curCourseBean;
                mUrl = curCourseBean.backUpUrl;
                mRtmpUrl = curCourseBean.rtmpBackUpUrl;
                // Falls back to the RTMP URL when there is no backup URL. Local mode always starts
                // from the RTMP URL, which playVideoInternal may swap for a local file.
                if (TextUtils.isEmpty(mUrl)) {
                    mUrl = mRtmpUrl;
                }
                if (isLocal) {
                    mUrl = mRtmpUrl;
                }
                long startPos = 0;
                lastSeekTimeStamp = 0;
                mCurRetryCount = 0;
                if (mLiveBackBll != null && mLiveBackBll.getvPlayer() != null) {
                    // The offset into the segment, in ms. Example: main at 130500 ms in a 120–180
                    // s segment gives 10500. A negative offset becomes 0, and an offset at or past
                    // the 60000 ms length also restarts at 0.
                    startPos = mLiveBackBll.getvPlayer().getCurrentPosition() - mCurCourseBean.beginTime * 1000;
                    startPos = startPos > 0 ? startPos : 0;
                    startPos = startPos < (mCurCourseBean.endTime - mCurCourseBean.beginTime) * 1000L ? startPos : 0;
                }
                playVideoInternal(startPos);
            } else {
                // The stream is already on this segment, so only drift is corrected.
                checkProgress(curCourseBean);
            }
        } else {
            quitPlayUrl();
        }
    }

    private void checkProgress(YwRtcCourseBean curCourseBean) {
        // Drift correction starts only after frames have appeared, because seekTo also requires
        // isVideoSuccess.
        if (!isVideoSuccess){
            return;//样式未解析
        }
        long totalVideoSize = getTotalVideoSize(curCourseBean);
        if (totalVideoSize <= 5 * 1000) { //小于5秒
            return;
        }
        if (mLiveBackBll == null || mLiveBackBll.getvPlayer() == null) {
            return;
        }
        // Zero from either SEI timestamp means it is not yet known, and nothing is corrected.
        long playerTimeStamp = mCurPlayer == null ? 0l : mCurPlayer.getCurrentSeiTimetamp();
        long videoTimestamp = mLiveBackBll.getvPlayer().getCurrentSeiTimetamp();
        if (playerTimeStamp == 0 || videoTimestamp == 0) {
            return;
        }
        // Positive dis means the stream is behind the main player. Example: main SEI 100000 and
        // stream 93000 give dis 7000, which is over 5000, so the stream seeks 7000 ms forward.
        long dis = videoTimestamp - playerTimeStamp;
        if (dis > 5 * 1000) { //快5过秒
            if (mCurPlayer != null) {
                long seekPos = mCurPlayer.getCurrentPosition() + dis;
                seekPos = seekPos > 0 ? seekPos : 0;
                // A forward seek past the stream length becomes -1 and is abandoned.
                seekPos = seekPos > totalVideoSize ? -1 : seekPos;
                if (seekPos < 0) {
                    return;
                }

                // start() follows only a seek that was actually issued; a throttled seekTo returns
                // false.
                if (seekTo(seekPos)) {
                    mCurPlayer.start();
                }
            }
        } else if (dis < -5 * 1000) { //慢5过秒
            if (mCurPlayer != null) {
                long seekPos = mCurPlayer.getCurrentPosition() + dis;
                if (seekPos < 0) {
                    return;
                }
                if (seekTo(seekPos)) {
                    mCurPlayer.start();
                }
            }
        } else { //0.2秒
            // Within ±5 s, drift is closed by speed relative to the main player's speed. At main
            // speed 1.0, dis 300 gives 1.5, dis -300 gives 0.5, and anything within ±200 gives
            // 1.0.
            float curPlaySpeed = 1f;
            if (mLiveBackBll != null && mLiveBackBll.getvPlayer() != null) {
                curPlaySpeed = mLiveBackBll.getvPlayer().getSpeed();
            }
            if (dis > 200) {//快 加速
                setCourseStreamPlayerSpeed(curPlaySpeed * 1.5f);
            } else if (dis < -200) { //慢 减速
                setCourseStreamPlayerSpeed(curPlaySpeed * 0.5f);
            } else {
                setCourseStreamPlayerSpeed(curPlaySpeed);
            }
        }
    }

    private long getTotalVideoSize(YwRtcCourseBean curCourseBean) {
        // Prefers the player's own duration. Otherwise it uses the segment length in ms, for
        // example (180-120)*1000 = 60000, and returns 0 with neither.
        if (mCurPlayer != null && mCurPlayer.getDuration() > 0) {
            return mCurPlayer.getDuration();
        }
        if (curCourseBean != null) {
            return  (curCourseBean.endTime - curCourseBean.beginTime) * 1000L;
        }
        return 0;
    }

    private void setCourseStreamPlayerSpeed(float speed) {
        if (mCurPlayer != null) {
            // Skips the call when the speed is unchanged, since this runs on every position tick.
            if (mCurPlayer.getSpeed() == speed) {
                return;
            }
            mCurPlayer.setSpeed(speed);
        }
    }

    private void quitPlayUrl() {
        // The player is released only when a URL was set. Clearing both URLs makes the next
        // covering segment count as new.
        if (!TextUtils.isEmpty(mUrl)) {
            releasePlayer();
        }
        isPlaying = false;
        mRtmpUrl = null;
        mUrl = null;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    /*
     * description: 初始化
     */
    private void initYwRtcCoursePager() {
        // Reuses a LiveVideoView already in the container. A view and a player are created
        // together only when none is found. With no container or no mBll, nothing is set up.
        flContainer = (FrameLayout) activity.findViewById(R.id.fl_yw_rtc_course);
        if (mBll != null && flContainer != null) {
            if (videoView == null) {
                videoView = tryGetLiveVideoView();
            }
            if (videoView == null) {
                videoView = new LiveVideoView(mContext);
                videoView.setId(R.id.surface_view_livebusiness_ywcoursestream_back);
                videoView.initialize(mContext, this, mIsHWCodec);
                mBll.initView(flContainer, videoView);
                initPlayer();
            }
        }
    }

    private void initPlayer() {
        // Created muted with an empty phone-state callback. playVideoInternal sets the volume to
        // zero again after each open.
        mCurPlayer = new PlayerService(mContext, true);
        mCurPlayer.onCreate();
        mCurPlayer.setVideoPhoneState(new VideoPhoneState() {
            @Override
            public void state(boolean start) {
            }
        });
        mCurPlayer.setVolume(0,0); // 静音播放
    }



    private LiveVideoView tryGetLiveVideoView() {
        // Only direct children are checked. The caller has already ensured flContainer is
        // non-null.
        for (int i = 0; i < flContainer.getChildCount(); i++) {
            View child = flContainer.getChildAt(i);
            if (child instanceof LiveVideoView) {
                return (LiveVideoView) child;
            }
        }
        return null;
    }

    private String mUrl;
    private String mRtmpUrl;

    private void playVideoInternal(long startPos) {
        // Without a player from initYwRtcCoursePager, or without a URL, no open is attempted.
        if (mCurPlayer == null) {
            logger.e("视频播放监控器未创建");
            return;
        }
        if (this.mUrl == null) {
            logger.e("播放地址为空null");
            return;
        }
        // Any earlier stream is stopped before a new one is opened on the same PlayerService.
        releasePlayer();
        synchronized (mOpenLock) {
            mCurPlayer.setVPlayerListener(vPlayerServiceListener);
            setDisplay();
            mCurPlayer.psInit("ps", 0L, vPlayerServiceListener, mIsHWCodec);
            mCurPlayer.seekToAccurate();
            // User info is passed only when the underlying player is a PSIJK.
            if (mCurPlayer.getPlayer() instanceof PSIJK) {
                mCurPlayer.getPlayer().setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(), UserBll.getInstance().getMyUserInfoEntity().getStuId());
            }
            String url = mUrl;
            if (isLocal) {
                // In local mode, the URL is replaced by a file for the segment's planId when one
                // is found; otherwise the URL is kept.
                String videoCourseFileByPlanId = CourseResourceUtil.getVideoCourseFileByPlanId(url, "" + mCurCourseBean.planId);
                if (!TextUtils.isEmpty(videoCourseFileByPlanId)) {
                    url = videoCourseFileByPlanId;
                }
            }
            if (url != null) {
                try {
                    // startPos is in ms but is passed as whole seconds: 10500 becomes 10.
                    mCurPlayer.playFile(url, (int) (startPos / 1000));
                    // Arms the seek throttle, so no drift seek happens within 2 s of opening.
                    lastSeekTimeStamp = System.currentTimeMillis();
                    if (vPlayerServiceListener != null) {
                        vPlayerServiceListener.onOpenStart();
                    }
                    mCurPlayer.setVolume(0,0);
                    // Both flags start false for the new stream. onOpenSuccess and then
                    // onVideoSizeChanged move it to showing.
                    isOpenSuccess = false;
                    isVideoSuccess = false;
                } catch (IOException e1) {
                    // On any failure to open, the stream is marked not playing and hidden.
                    Log.e(YW_TAG, "播放文件出错 1 " + e1.toString());
                    logger.e(Log.getStackTraceString(e1));
                    e1.printStackTrace();
                    isPlaying = false;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(UPDATE_STATE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(YW_TAG, "播放文件出错 2 " + e.toString());
                    logger.e(Log.getStackTraceString(e));
                    isPlaying = false;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(UPDATE_STATE);
                    }
                }
            }
        }
    }

    private boolean seekTo(long seekPos) {
        long time = System.currentTimeMillis();
        // Example: a seek 1500 ms after the last one returns false and leaves position unchanged.
        if (time - lastSeekTimeStamp <= 2000) {
            return false;
        }
        // Truncates to a whole second: 12345 becomes 12000.
        seekPos = seekPos / 1000 * 1000;
        if (isInitialized() && isVideoSuccess) {
            mCurPlayer.seekTo(seekPos);
            lastSeekTimeStamp = System.currentTimeMillis();
            return true;
        }
        return false;
    }


    /**
     * Only onOpenSuccess, onVideoSizeChanged, onPlayError and onOpenFailed change state; the other
     * callbacks are empty.
     */
    private VPlayerCallBack.VPlayerListener vPlayerServiceListener = new VPlayerCallBack.VPlayerListener() {

        @Override
        public void onOpenStart() {
        }

        @Override
        public void getPSServerList(int index, int clarity, boolean isSuccess) {
        }

        @Override
        public void onCloseStart() {
        }

        @Override
        public void onOpenSuccess() {
            isOpenSuccess = true;
        }

        @Override
        public void onHWRenderFailed() {
        }

        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferComplete() {

        }

        @Override
        public void onDownloadRateChanged(int kbPerSec) {
        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // A size change counts as first frames only after onOpenSuccess. Clearing
            // isOpenSuccess keeps later size changes from re-posting.
            if (isOpenSuccess) {
                isPlaying = true;
                if (mHandler != null) {
                    // Drops any pending update before posting, so the newest state is applied
                    // once.
                    mHandler.removeMessages(UPDATE_STATE);
                    mHandler.sendEmptyMessage(UPDATE_STATE);
                }
                isOpenSuccess = false;
                isVideoSuccess = true;
            }
        }

        @Override
        public void onPlayError() {
            Log.e(YW_TAG, " play error...");
            if (mCurRetryCount > MAX_RETRY_COUNT) {
                return;
            }
            // Switches from the backup URL to the RTMP URL. Once mUrl already equals mRtmpUrl,
            // later errors do nothing until a new segment resets it.
            if (!TextUtils.equals(mUrl, mRtmpUrl)) {
                mUrl = mRtmpUrl;
                Log.e(YW_TAG, " toggle stream ...");
                releasePlayer();
                playVideoInternal(0);
                mCurRetryCount++;
            }

        }

        @Override
        public void onOpenFailed(final int what, final int extra) {
            // Open failure only hides the stream; it does not retry.
            isPlaying = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
            Log.e(YW_TAG, " on open failed and ... arg1 = " + what + " arg2 = " + extra);
        }

        @Override
        public void onCloseComplete() {

        }

        @Override
        public void onPlaybackComplete() {
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {

        }
    };

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        // The player may be set up before its surface exists, so the display is attached again
        // when the surface appears.
        setDisplay();
    }

    protected void setDisplay() {
        if (videoView != null && mCurPlayer != null) {
            mCurPlayer.setDisplay(videoView.getHolder());
        } else {
            logger.i("当前播放器没有设置Surface");
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        // The surface is released only on an initialized player.
        if (mCurPlayer != null && mCurPlayer.isInitialized()) {
            mCurPlayer.releaseSurface();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the global flag and removes pending messages first, so no visibility update runs
        // after teardown.
        YwCourseConstant.isPlayVideo = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        if (mCurPlayer != null) {
            mCurPlayer.onDestroy();
        }
        if (isInitialized()) {
            // isInitialized has already checked mCurPlayer for null. The final release runs only
            // when the player is not playing.
            if (!mCurPlayer.isPlaying() && mCurPlayer != null) {
                playerReleaseAndStopSync();
            }
        }
        super.onDestroy();
    }

    private void playerReleaseAndStopSync() {
        // Takes mOpenLock so release cannot interleave with an open in playVideoInternal.
        synchronized (mOpenLock) {
            if (mCurPlayer != null) {
                mCurPlayer.release();
                mCurPlayer.releaseContext();
            }
        }
    }

    private boolean isInitialized() {
        return mCurPlayer != null && mCurPlayer.isInitialized();
    }

    private void startPlayer() {
        if (isInitialized()) {
            mCurPlayer.start();
        }
    }

    private void releasePlayer() {
        // Exceptions from release or psStop are logged and swallowed, so a following open still
        // runs.
        try {
            if (mCurPlayer != null) {
                mCurPlayer.release();
                mCurPlayer.psStop();
            }
        } catch (Exception e) {
            Log.e(YW_TAG, " release player =  " + e.toString());
        }
    }

    @Override
    public void onPausePlayer() {
        super.onPausePlayer();
        if (isInitialized()) {
            mCurPlayer.pause();
        }
    }

    @Override
    public void onStartPlayer() {
        super.onStartPlayer();
        if (isInitialized()) {
            mCurPlayer.start();
        }
    }

    @Override
    public void onCourseWarePoint(List<VideoQuestionEntity> mPvideoQuestionLiveEntities) {
        // The current mUrl is left alone, so a stream that still matches a new segment keeps
        // playing without reopening.
        courseBeans.clear();
        List<YwRtcCourseBean> beans = mManager.parseJson(mPvideoQuestionLiveEntities);
        courseBeans.addAll(beans);
    }

    private String formatTime(int time) {
        // Example: 125 gives "2分5秒".
        return time / 60 + "分" + time % 60 + "秒";
    }

    @Override
    public void onModeChange(String oldMode, String mode, String isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    private RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {

        @Override
        public void onBackGraffitiFinishInflate() {
            super.onBackGraffitiFinishInflate();
            FrameLayout flGraffCoursePlay = (FrameLayout) activity.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business);
            mBll.initialize(flGraffCoursePlay);
        }

        @Override
        public void backSwitchMainCamera(boolean isSwitch) {
            super.backSwitchMainCamera(isSwitch);
            // A switch to the main camera hides the stream until it is switched back.
            switchToMain = isSwitch;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }

        @Override
        public void onSignalVideoStateChange(boolean isSignal) {
            super.onSignalVideoStateChange(isSignal);
            // Single-video mode hides the stream while it is on.
            isSignalVideoPlaying = isSignal;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }
    };

    /**
     * 是否是培训模式
     */
    private boolean isInTraningMode() {
        // Without liveGetInfo, or with any mode other than "in-training", the result is false.
        String classMode = "";
        if (liveGetInfo != null) {
            classMode = liveGetInfo.getMode();
        }
        return "in-training".equals(classMode);
    }

}
