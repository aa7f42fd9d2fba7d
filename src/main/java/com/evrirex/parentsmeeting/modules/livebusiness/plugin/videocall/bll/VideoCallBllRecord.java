/*
 * Plays a prerecorded clip of the chosen student for a video call in recorded mode, using an
 * IJKPlayer, instead of joining a live RTC room. videoCallOn mutes the live stream, sets the call
 * flags and builds a LiveVideoView. videoCallChoose then derives the clip's start offset from the
 * server clock, and startPlayer creates the player and puts that view into the BaseVideoCallView.
 * videoCallOff, the end of playback and onDestroy all tear the player down through stopPlayer. The
 * speaking, raise-hand and joined flags are shared by all these paths and are pushed to the view
 * only through updateUI. videoCallOn must run before videoCallChoose, which does nothing while the
 * call is off, and it must also run before addVideoView or the size callback need mVideoView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.IVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.driver.VideoCallDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.BaseVideoCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.VideoSwitchPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.List;

/**
 * 视频通话.网络课
 *
 */

public class VideoCallBllRecord implements IVideoCallAction, VideoSwitchPopupWindow.PopClickListener {

    private DLLoggerToDebug mDebugLog;
    private Context mContext;
    /**
     * 播放视频view
     */
    private LiveVideoView mVideoView;
    private BaseVideoCallView mView;
    private VideoCallDriver mVideoCallDriver;
    private ILiveRoomProvider mLiveRoomProvider;
    private DataStorage mDataStorage;
    private VideoCallHelper mVideoCallHelper;
    private VideoCallLog mBusinessLog;
    private IRtcBridgeProvider mRtcBridge;

    /**
     * Guards videoCallOn, videoCallOff and videoCallChoose, so a repeated on or off call is
     * ignored.
     */
    private boolean isVideoCallOn;
    /**
     * Set to true by videoCallOn without any RTC join in this class; it is only forwarded to the
     * view in updateUI.
     */
    private boolean isJoinedRTC;
    /**
     * 0 while nobody speaks and 2 once a non-empty student list is chosen, even if no clip ends up
     * playing; the view interprets the value.
     */
    private int mSpeakingState;
    /**
     * Toggled between 0 and 1 by the raise-hand click, and reset to 0 on call start and when the
     * teacher quits.
     */
    private int mRaiseHandState;
    /**
     * Kept from videoCallOn and used by every business log call, including videoCallOff, which
     * logs this id rather than its own argument.
     */
    private String mInteractId;
    /**
     * 正在通话中用户的姓名
     */
    private String mOnMicName;
    /**
     * 正在通话中用户所在班级
     */
    private String mOnMicClassName;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * 回放录制模式播放器
     */
    private IJKPlayer mPlayer;
    /**
     * 默认提前播放时长 单位：s
     */
    private final int delayTime = 2;
    /**
     * 是否开始连麦 回放录制
     */
    private boolean isPaly = false;

    public VideoCallBllRecord(VideoCallDriver videoCallDriver,
                              BaseVideoCallView view,
                              ILiveRoomProvider liveRoomProvider,
                              VideoCallHelper videoCallHelper,
                              DLLoggerToDebug debugLog,
                              VideoCallLog businessLog) {

        mVideoCallDriver = videoCallDriver;
        mView = view;
        mLiveRoomProvider = liveRoomProvider;
        mDataStorage = liveRoomProvider.getDataStorage();
        mVideoCallHelper = videoCallHelper;
        mDebugLog = debugLog;
        mBusinessLog = businessLog;
        mContext = videoCallDriver.getLiveRoomProvider().getWeakRefContext().get();
        mRtcBridge = videoCallDriver.getLiveRoomProvider().getRtcBridge();
        // The raise-hand listener comes from the overridable getOnRaiseHandClick, and this class
        // receives the popup's video-switch clicks.
        mView.setRaiseHandClickListener(getOnRaiseHandClick());
        mView.setPopClickListener(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Restores the live stream volume and removes the player whether or not a call is active.
        mVideoCallDriver.openRtmpVolume(true);
        stopPlayer();
        if (mView != null) {
            mView.off();
        }
    }

    @Override
    public void rtcJoinRoom() {

    }

    @Override
    public void onModeChange() {
        // Closes the call 2200 ms later; "modeChange" only appears in the debug log, because
        // videoCallOff logs the stored mInteractId.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoCallOff("modeChange");
            }
        }, (delayTime * 1000) + 200);
    }

    @Override
    public void videoCallOn(String interactId, String from) {
        mDebugLog.d("VideoCallBllRecord videoCallOn: interactId=" + interactId);
        // A second start for an active call is dropped, so the first interactId stays in use.
        if (isVideoCallOn) {
            return;
        }
        if (mView != null) {
            mView.on();
        }
        mInteractId = interactId;
        mBusinessLog.snoShow(interactId);
        // 连麦时静音关闭播放器声音
        mVideoCallDriver.openRtmpVolume(false);
        // Each new call starts with nobody speaking and no hand raised.
        mSpeakingState = 0;
        mRaiseHandState = 0;
        isJoinedRTC = true;
        isVideoCallOn = true;
        updateUI();
        // A fresh LiveVideoView is built on every call start; if the context is gone, the previous
        // view (or null) stays in place.
        initVideoView();
    }

    @Override
    public void attachRTCRoom(IRtcRoom rtcRoom) {

    }

    @Override
    public void videoCallOff(String interactId) {
        mDebugLog.d("VideoCallBllRecord videoCallOff: interactId=" + interactId);
        if (!isVideoCallOn) {
            return;
        }
        if (mView != null) {
            mView.off();
        }
        // Logs the end against the id saved at start.
        mBusinessLog.snoOver(mInteractId);
        // 连麦结束开启播放器声音
        mVideoCallDriver.openRtmpVolume(true);
        mOnMicName = "";
        mOnMicClassName = "";
        isJoinedRTC = false;
        isVideoCallOn = false;
        // Also removes the render view and shows the mask, even when no player exists.
        stopPlayer();
    }

    @Override
    public void videoCallChoose(String interactId, int orderType, List<StudentEntity> list, boolean hasSelf) {
        mDebugLog.d("VideoCallBllRecord videoCallChoose: interactId=" + interactId);
        // Nothing changes without a view or while the call is off, so the UI flags stay as they
        // were.
        if (mView == null) {
            return;
        }
        if (!isVideoCallOn) {
            return;
        }
        // An empty or null list means no one is chosen; teacherQuit uses this branch to clear the
        // speaker.
        if (list == null || list.isEmpty()) {
            mDebugLog.d("VideoCallBllRecord videoCallChoose: isEmpty");
            mSpeakingState = 0;
            mOnMicName = "";
            mOnMicClassName = "";
            // 取消选人时，移除avatar
            stopPlayer();
        } else {
            // Only the first student is used; any further entries are ignored.
            mDebugLog.d("VideoCallBllRecord videoCallChoose: data=" + JsonUtil.toJson(list.get(0)));
            mSpeakingState = 2;
            mOnMicName = list.get(0).getName();
            mOnMicClassName = list.get(0).getClassName();
            String videoUrl = list.get(0).getMp4url();
            int beginTime = list.get(0).getBeginTime();
            // The clip window in server seconds, e.g. beginTime 100 and duration 30 give endTime
            // 130.
            int endTime = list.get(0).getDuration() + beginTime;
            // 系统进过时间 即当前时间 单位：s
            long nowTime = mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
            // Plays only with a non-empty URL and a server time in [beginTime, endTime - 2); with
            // the window 100..130, times 100 to 127 play and 128 or later are skipped, while the
            // speaker state is still set to 2.
            if (!XesStringUtils.isEmpty(videoUrl) && nowTime >= beginTime && nowTime < endTime - delayTime) {
                // Seconds already elapsed in the clip, e.g. now 105 with begin 100 gives 5.
                long posTime = nowTime - beginTime;
                //连麦开始到加载完2秒开始播放
                if (posTime >= delayTime) {
                    int startPosTime = (int) posTime;
                    startPlayer(videoUrl, startPosTime);

                } else {
                    startPlayer(videoUrl, 0);
                }
            }
        }
        // Runs for both branches so the view shows the new speaking state.
        updateUI();
    }

    @Override
    public void videoCallHandNum(int num) {
        if (mView != null) {
            mView.updateHandNum(num);
        }
    }

    @Override
    public void teacherQuit() {
        // Clears the raised hand, then reuses the empty-list branch of videoCallChoose, which only
        // takes effect while the call is on.
        mRaiseHandState = 0;
        videoCallChoose(mInteractId, 0, Collections.<StudentEntity>emptyList(), false);
    }

    private void startPlayer(String videoUrl, int startPos) {
        mDebugLog.d("VideoCallBllRecord startPlayer: videoUrl=" + videoUrl + " ;startPos=" + startPos);
        try {
            // Any existing player is stopped, destroyed and its view removed before a new one is
            // built, so only one player exists at a time.
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stopPlay();
                }
                stopPlayer();
            }
            // If createPlayer could not build a player, mPlayer stays null, playFile throws, and
            // the catch swallows it, so no render view is added.
            createPlayer();
            mPlayer.playFile(videoUrl, startPos, 0, mDataStorage.getEnterConfig().getStrategyType());
            // Adds the view after playFile has been issued; the surface is attached by
            // createPlayer or onOpenSuccess.
            addVideoView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the render view runs even without a player, which resets the speaker label and
     * shows the mask.
     */
    private void stopPlayer() {
        if (mPlayer != null) {
            mPlayer.destroyPlayer();
            mPlayer = null;
        }
        removeVideoView();
    }

    /**
     * Builds the player only when the context, enter config and user info are all present;
     * otherwise mPlayer is left unassigned.
     */
    private void createPlayer() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        EnterConfigProxy config = mLiveRoomProvider.getDataStorage().getEnterConfig();
        UserInfoProxy userInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        if (context != null && config != null && userInfo != null) {
            String appId = config.getAppId();
            String appKey = config.getAppKey();
            String psid = userInfo.getPsim().getPsId();
            String psPwd = userInfo.getPsim().getPsPwd();
            mDebugLog.d("createPlayer appId = " + appId + ", psid = " + psid);
            mPlayer = new IJKPlayer(appId, appKey, psid, psPwd);
            mPlayer.initPlayer(new IJKPlayListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    mDebugLog.d("createPlayer:onVideoSizeChanged: width=" + width + ", height=" + height);
                    // Width over height, e.g. 1280x720 gives about 1.78.
                    float ratio = (width * 1.0f) / height;
                    if (mView != null) {
                        // 自适应宽高比例
                        int w = mView.getVideoViewWidth(); // 占位view size
                        int h = mView.getVideoViewHeight();
                        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                        // For a 640x480 slot, a 1.78 clip keeps the width 640 and gets height
                        // (int)(640/1.78) = 360, and a 720x1280 clip (0.5625) keeps the height 480
                        // and gets width (int)(480*0.5625) = 270.
                        if (ratio > 1.0f) { // 横屏
                            h = (int) (w / ratio);
                        } else { // 竖屏
                            w = (int) (h * ratio);
                        }
                        // Layout params are only reapplied when the size actually changes.
                        if (lp.width != w || lp.height != h) {
                            lp.width = w;
                            lp.height = h;
                            mDebugLog.d("videoView lp width=" + lp.width + ", height=" + lp.height);
                            mVideoView.setLayoutParams(lp);
                        }
                    }
                }

                @Override
                public void onOpenStart() {

                }

                @Override
                public void onOpenSuccess() {
                    mDebugLog.d("createPlayer onOpenSuccess");
                    // The surface may not have existed when the player was created, so it is
                    // attached again once the stream opens.
                    if (mVideoView != null && mVideoView.getSurfaceHolder() != null) {
                        mPlayer.setSurfaceHolder(mVideoView.getSurfaceHolder());
                    }
                    if (mView != null) {
                        // Hides the mask once the clip opens.
                        mView.showVideoMask(false, 1);
                    }
                }

                @Override
                public void onOpenFailed(MediaErrorInfo errorinfo) {
                    mDebugLog.d("createPlayer onOpenFailed " + errorinfo.mErrorCode + " , " + errorinfo.mPlayerErrorCode + ", " + errorinfo.mErrorMsg);
                }

                @Override
                public void onPlaying(long curPosition, long duration) {

                }

                @Override
                public void onBufferStart() {

                }

                @Override
                public void onBufferComplete() {

                }

                @Override
                public void onPaused() {

                }

                @Override
                public void onCloseStart() {

                }

                @Override
                public void onCloseComplete() {

                }

                @Override
                public void onPlaybackComplete() {
                    // When the clip ends, the speaker state returns to 0 and the view is removed,
                    // but the call itself stays on.
                    mDebugLog.d("VideoCallBllRecord onPlaybackComplete");
                    mSpeakingState = 0;
                    updateUI();
                    stopPlayer();
                }

                @Override
                public void onPlayError() {
                    mDebugLog.d("createPlayer onPlayError");
                }

                @Override
                public void serverList(int currServerIndex, int totalNum, List<String> serverList) {

                }
            });
            // Attaches the surface right away if the view already has one.
            if (mVideoView != null && mVideoView.getSurfaceHolder() != null) {
                mPlayer.setSurfaceHolder(mVideoView.getSurfaceHolder());
            }
        }
    }

    private void initVideoView() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        if (context == null) {
            return;
        }
        mVideoView = new LiveVideoView(context);
        // Places the surface on top as a translucent media overlay, so it draws above the other
        // views.
        mVideoView.setZOrderOnTop(true);
        mVideoView.setZOrderMediaOverlay(true);
        mVideoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // The surface callbacks only log; the surface is handed to the player in createPlayer and
        // onOpenSuccess instead.
        mVideoView.initialize(context, new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
                mDebugLog.d("initVideoView onSurfaceCreated " + surfaceHolder);
            }

            @Override
            public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
                mDebugLog.d("initVideoView onSurfaceDestroyed " + surfaceHolder);
            }
        }, true);
    }

    private void addVideoView() {
        if (mView != null) {
            // Removing first keeps a single render view in the slot.
            mView.removeRenderView();
            mView.addRenderView(mVideoView);
            // Labels the video with the chosen student's name and class.
            mView.setSpeaker(mOnMicName, mOnMicClassName);
        }
    }

    private void removeVideoView() {
        if (mView != null) {
            mView.removeRenderView();
            mView.setSpeaker("", "");
            mView.showVideoMask(true, 1);
        }
    }

    /**
     * Posts to the Android main thread so the view is touched there whichever thread calls it; the
     * flags are read when the task runs, not when it is posted.
     */
    void updateUI() {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.updateUI(mSpeakingState, mRaiseHandState, isJoinedRTC);
                }
            }
        });
    }

    /**
     * Only flips the local state between 0 and 1 and writes a raise or give-up business log; it is
     * protected so subclasses can replace it.
     */
    protected View.OnClickListener getOnRaiseHandClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRaiseHandState == 0) {
                    mRaiseHandState = 1;
                    updateUI();
                    mBusinessLog.snoRaiseHand(mInteractId, true);
                } else {
                    mRaiseHandState = 0;
                    updateUI();
                    mBusinessLog.snoGiveup(mInteractId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
    }

    @Override
    public void onPopClick(int status) {
        // Only logs the switch, status 0 as true and 1 as false; any other value is ignored.
        switch (status) {
            case 0: {
                mDebugLog.d("POP onPopClick_mCloseAvatar= true");
                mBusinessLog.snoVideoSwitch(mInteractId, true);
                break;
            }
            case 1: {
                mDebugLog.d("POP onPopClick_mCloseAvatar= false");
                mBusinessLog.snoVideoSwitch(mInteractId, false);
                break;
            }
        }
    }

    private void testPlay() {
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String videoUrl = "http://video.example/48e32bfb8b47d132d8ce64a0792f8232_3670475315.mp4";
                startPlayer(videoUrl, 400000);
            }
        }, 2000);
    }

    private void testSecondPlay() {
        if (isPaly) {
            return;
        }
        isPaly = true;
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String videoUrl = "http://video.example/c82bd057374bd89a5e0665aa4361e460_3382975270.mp4";

                startPlayer(videoUrl, 0);
            }
        }, 2000);
    }
}
