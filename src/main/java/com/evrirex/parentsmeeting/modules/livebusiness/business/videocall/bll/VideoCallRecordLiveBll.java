/*
 * Runs the recorded-playback form of the live-room video call. Turning the call on shows a pager
 * that is reused across calls. Each selection notice then either clears the speaker or plays the
 * first listed student's mp4 clip, starting from an offset based on server-adjusted time.
 * startPlayer replaces any earlier PlayerService and attaches the VideoView to the pager, while
 * stopPlayer destroys the player and detaches the view. isVideoCallOn makes on/off repeat-safe and
 * gates selection notices, and updateUI posts the current speaking and raise-hand states to the
 * pager on the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.BaseVideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoCallPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager.VideoSwitchPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.Collections;
import java.util.List;

/**
 * @description 直播间视频连麦录播
 */

public class VideoCallRecordLiveBll extends BusinessBaseBll implements IVideoCallAction, VideoSwitchPopupWindow.PopClickListener {

    private Logger logger = LoggerFactory.getLogger("VideoCall");

    private final LiveViewAction mViewManager;
    private BaseVideoCallPager mPager;
    private LogToFile mLogtf;
    private VideoView videoView;

    private VideoCallDriver videoCallDriver;
    private VideoCallHelper mVideoCallHelper;

    private String mInteractId;

    private String mOnMicName;
    private String mOnMicClassName;
    /**
     * 0 means no hand raised and 1 means raised; the click listener toggles it and each turn-on
     * resets it.
     */
    private int mRaiseHandState;
    /**
     * 0 means nobody is on the mic and 2 means a chosen student is speaking; it is passed as is to
     * the pager's updateUI.
     */
    private int mSpeakingState;
    private boolean isVideoCallOn;
    /**
     * Null whenever no clip is loaded; a new instance is created for every clip played.
     */
    private PlayerService playerService;
    /**
     * Serves two roles in videoCallChoose: the minimum elapsed time before playback seeks into the
     * clip, and the tail margin within which a clip is no longer started.
     */
    private final int delayTime = 2;//音频播放滞后时间(秒)

    public VideoCallRecordLiveBll(Context context, LiveViewAction liveViewAction,
                                  LiveGetInfo getInfo, VideoCallHelper videoCallHelper,
                                  VideoCallDriver videoCallDriver) {
        super(context, liveViewAction, getInfo);
        mLogtf = new LogToFile(context, "VideoCall");
        this.mViewManager = liveViewAction;
        this.videoCallDriver = videoCallDriver;
        this.mVideoCallHelper = videoCallHelper;
    }

    @Override
    public void onModeChange(String oldMode, final String mode, boolean isPresent) {
        // Only a real mode change ends the call, and the teardown is posted to the main handler
        // rather than run on the caller's thread.
        if (!oldMode.equals(mode)) {
            logger.d("onModeChange: oldMode=" + oldMode + ", mode=" + mode + ", isPresent=" + isPresent);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    videoCallOff("modeChange");
                }
            });
        }
    }

    @Override
    public void videoCallOn(String interactId, String from, int rtcPushArea, String source) {
        logger.d("videoCallOn");
        // Stored before the already-on check, so a repeated turn-on still replaces the id that
        // videoCallOff later logs.
        this.mInteractId = interactId;
        VideoCallLog.simpleLog(mContext, "videoCallOn will execute, source=" + source + ", isVideoCallOn=" + isVideoCallOn);
        if (isVideoCallOn) {
            return;
        }
        videoCallDriver.log("开启视频连麦");

        // The pager is built once and reused across on/off cycles. Its listeners are set only at
        // creation; its interaction id is updated on every turn-on.
        if (mPager == null) {
            mPager = new VideoCallPager(mContext, videoCallDriver, mViewManager, false, mGetInfo);
            ((VideoCallPager) mPager).setPopClickListener(this);
            mPager.setRaiseHandClickListener(raiseHandClickListener);
        }
        mPager.setInteractionId(mInteractId);
        mPager.setHalfBodyState(mVideoCallHelper.isHalfBodyState());
        mPager.on();
        // Every turn-on starts with nobody speaking and no hand raised, whatever the previous call
        // left behind.
        mSpeakingState = 0;
        mRaiseHandState = 0;
        isVideoCallOn = true;
        updateUI();

        VideoCallLog.simpleLog(mContext, "videoCallOn, source=" + source);
        VideoCallLog.snoShow(videoCallDriver.getLiveAndBackDebug(), interactId);
        // A fresh VideoView is built on each turn-on and replaces the field; it is only attached
        // to the pager once a clip starts.
        initVideoView();
    }

    @Override
    public void videoCallOff(String source) {
        logger.d("videoCallOff");
        VideoCallLog.simpleLog(mContext, "videoCallOff will execute, source=" + source + ", isVideoCallOn=" + isVideoCallOn);
        // A second turn-off is ignored, so mode changes and explicit calls can both trigger it.
        if (!isVideoCallOn) {
            return;
        }
        videoCallDriver.log("关闭视频连麦");
        isVideoCallOn = false;
        mOnMicName = "";
        mOnMicClassName = "";
        if (mPager != null) {
            mPager.off();
        }
        // Destroys the player, removes the render view and shows the mask again.
        stopPlayer();
        VideoCallLog.simpleLog(mContext, "videoCallOff, source=" + source);
        VideoCallLog.snoOver(videoCallDriver.getLiveAndBackDebug(), mInteractId);
    }

    @Override
    public void videoCallHandNum(int handNum) {
        logger.d("videoCallHandNum handNum:" + handNum);
        if (mPager != null) {
            mPager.updateHandNum(handNum);
        }
    }

    @Override
    public void videoCallChoose(int orderType, List<StudentEntity> list, boolean hasSelf) {

        // Selection notices are dropped before the first turn-on has built the pager, and while
        // the call is off.
        if (mPager == null) {
            return;
        }

        if (!isVideoCallOn) {
            return;
        }

        // An empty list means nobody is on the mic; otherwise only the first entry is used.
        if (list.size() == 0) {
            mSpeakingState = 0;
            mOnMicName = "";
            mOnMicClassName = "";
            stopPlayer();
        } else {
            mSpeakingState = 2;
            mOnMicName = list.get(0).getName();
            mOnMicClassName = list.get(0).getClassName();
            String mCurrentVideoUrl = list.get(0).getMp4url();
            int startTime = list.get(0).getBeginTime();
            int endTime = startTime + list.get(0).getDuration();
            long sysTimeOffset = mGetInfo.getSysTimeOffset();
            // Both sides are in seconds: local seconds plus the server offset, compared against
            // the clip's begin time.
            long time = System.currentTimeMillis() / 1000 + sysTimeOffset;

            // 当前时间在视频片段内才播放，已过去超过滞后时间则从对应位置开始
            if (!XesStringUtils.isEmpty(mCurrentVideoUrl) && (time >= startTime) && (time < (endTime - delayTime))) {
                int mInitialTime = 0;
                // Example with begin time 1000, duration 60 and delayTime 2: a clip is started
                // only for time in [1000, 1058); at 1001 it plays from 0, and at 1010 it seeks to
                // 10 seconds.
                if ((time - startTime) >= delayTime) {
                    mInitialTime = (int) (time - startTime);
                }
                startPlayer(mCurrentVideoUrl, mInitialTime);
            }
        }
        // Logged and followed by a UI update whether or not a clip was started.
        videoCallDriver.log("选中上麦notice：orderType=" + orderType + ", " + list);
        updateUI();
    }

    @Override
    public void teacherQuit() {
        logger.d("teacherQuit");
        // Reuses the empty-list branch, so the speaker and player are cleared only while the call
        // is on.
        mRaiseHandState = 0;
        videoCallChoose(0, Collections.<StudentEntity>emptyList(), false);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onVisitorLogin() {
    }

    @Override
    public void destroy() {
        logger.d("destroy");
        // Releases the player and hides the pager without changing isVideoCallOn or removing the
        // render view, unlike stopPlayer.
        if (mPager != null) {
            mPager.off();
        }
        destroyPlayer();
    }

    @Override
    public void onPopClick(int status) {
    }

    private View.OnClickListener raiseHandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Raising logs a raise-hand event and lowering logs a give-up event; both refresh the
            // pager first.
            if (mRaiseHandState == 0) {
                mRaiseHandState = 1;
                updateUI();
                VideoCallLog.snoRaiseHand(videoCallDriver.getLiveAndBackDebug(), mInteractId, true);
            } else {
                mRaiseHandState = 0;
                updateUI();
                VideoCallLog.snoGiveup(videoCallDriver.getLiveAndBackDebug(), mInteractId);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * The posted runnable reads the fields when it runs, not when it is posted, so it shows the
     * latest states.
     */
    private void updateUI() {
        if (mPager != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPager.updateUI(mSpeakingState, mRaiseHandState, true);
                }
            });
        }
    }

    private void initVideoView() {
        // The surface is placed on top and made translucent; the callbacks below only log, and the
        // display is bound later in onOpenSuccess.
        videoView = new VideoView(mContext);
        videoView.setZOrderOnTop(true);
        videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        videoView.initialize(mContext, new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder holder) {
                logger.d("onSurfaceCreated");
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                logger.d("onSurfaceChanged: format=" + format + ", width=" + width + ", height=" + height);
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
                logger.d("onSurfaceDestroyed");
            }
        }, true);
    }

    /**
     * Any existing render view is removed first, so exactly one VideoView sits in the pager; the
     * speaker label is set and the mask hidden.
     */
    private void addVideoView() {
        if (mPager != null) {
            mPager.removeRenderView();
            mPager.addRenderView(videoView);
            mPager.setSpeaker(mOnMicName, mOnMicClassName);
            mPager.showVideoMask(false, 1);
        }
    }

    /**
     * Reverses addVideoView: no render view, an empty speaker label and the mask shown.
     */
    private void removeVideoView() {
        if (mPager != null) {
            mPager.removeRenderView();
            mPager.setSpeaker("", "");
            mPager.showVideoMask(true, 1);
        }
    }

    private void startPlayer(String videoUrl, int seconds) {
        try {
            // Any existing instance is torn down (stopped first if playing), along with its render
            // view, before a new one is created. The view is attached again by addVideoView below.
            if (playerService != null) {
                if (playerService.isPlaying()) {
                    playerService.stop();
                }
                stopPlayer();
            }
            // playFile receives the offset computed in videoCallChoose, so playback begins that
            // many seconds into the clip.
            createPlayer();
            playerService.playFile(videoUrl, seconds);
            playerService.start();
        } catch (Exception e) {
            e.printStackTrace();
            logger.d("startPlayer Exception：" + e.getMessage());
        }
        // Runs even if creating or starting the player threw, so the view and speaker label still
        // appear.
        addVideoView();
    }

    private void stopPlayer() {
        // The player is released before its render view is detached from the pager.
        destroyPlayer();
        removeVideoView();
    }

    private void createPlayer() {
        // Each call builds a separate service and registers its listener; destroyPlayer is the
        // matching release.
        playerService = new PlayerService(mContext, true);
        playerService.onCreate();
        playerService.psInit("ps", 0, new VPlayerCallBack.SimpleVPlayerListener() {
            @Override
            public void onOpenSuccess() {
                super.onOpenSuccess();
                logger.d("createPlayer:onOpenSuccess");
                // The display is bound only if the surface holder exists when the media opens.
                if (videoView != null && videoView.getSurfaceHolder() != null) {
                    playerService.setDisplay(videoView.getSurfaceHolder());
                }
                if (mPager != null) {
                    mPager.showVideoMask(false, 1);
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                super.onVideoSizeChanged(width, height);
                logger.d("createPlayer:onVideoSizeChanged: width=" + width + ", height=" + height);
                // Fits the video inside the pager's area. Example: with a 400x300 area, 1280x640
                // gives ratio 2, so 400x200; 360x640 gives ratio 0.5625, so 168x300.
                float ratio = width * 1.0f / height;
                if (mPager != null) {
                    int maxWidth = mPager.getVideoViewWidth();
                    int maxHeight = mPager.getVideoViewHeight();
                    ViewGroup.LayoutParams lp = videoView.getLayoutParams();
                    if (ratio > 1) {
                        maxHeight = (int) (maxWidth / ratio);
                    } else {
                        maxWidth = (int) (maxHeight * ratio);
                    }
                    // Layout params are written only when the size actually changes, which avoids
                    // needless relayouts.
                    if (lp.width != maxWidth || lp.height != maxHeight) {
                        lp.width = maxWidth;
                        lp.height = maxHeight;
                        logger.d("videoVidew lp width=" + lp.width + ", height=" + lp.height);
                        videoView.setLayoutParams(lp);
                    }
                }
            }

            @Override
            public void onPlaying(long currentPosition, long duration) {
                super.onPlaying(currentPosition, duration);
                logger.d("createPlayer:onPlaying: currentPosition=" + currentPosition);
            }

            @Override
            public void onOpenFailed(int what, int extra) {
                logger.d("createPlayer:onOpenFailed: " + what + ", " + extra);
            }

            @Override
            public void onPlayError() {
                logger.d("createPlayer:onPlayError");
            }

            @Override
            public void onCloseStart() {
                logger.d("onCloseStart");
            }

            @Override
            public void onCloseComplete() {
                logger.d("onCloseComplete");
            }

            @Override
            public void onPlaybackComplete() {
                logger.d("createPlayer:onPlaybackComplete");
                // 播放完成后清除UI
                mSpeakingState = 0;
                // Only the speaking state is reset here; stopPlayer then clears the pager's
                // speaker label and shows the mask.
                updateUI();
                stopPlayer();
            }
        }, false);
    }

    private void destroyPlayer() {
        // Nulling the field makes later calls no-ops and lets startPlayer know no instance is
        // live.
        if (playerService != null) {
            playerService.onDestroy();
            playerService = null;
        }
    }
}
