/*
 * Wraps an IJKPlayer for live and playback streams. The constructor builds the player and the play
 * view, and the player lifecycle callbacks (open start, success, failure, playing, completion)
 * drive the loading view, the optional IPlayBackProvider and the PlayerActionBridge and
 * EnterLiveRoomController logs. When video cut is enabled through setVideoCutEnabled, a successful
 * open attaches a SurfaceView with a LiveRtmpSurfaceCall bound to the native player to each
 * RtmpView and hides the root view; stopPlay and open failures detach them again. Open failures
 * pick a message by error code and may schedule a retry on the main handler. Screenshots capture
 * the texture view asynchronously, guarded by a busy flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerTextureView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.configs.DeviceTestConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.BaseLivePlayDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.PlayerRetryClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.LiveRtmpSurfaceCall;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.BaseLiveLoadingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.IJKLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.ScreenshotUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;

/**
 * 直播拉流包装类
 */
public class IJKLivePlayController extends BaseIJKPlayeController {
    private IJKLivePlayView mPlayView;
    private Context mContext;
    private IPlayBackProvider mProvider;

    /**
     * Builds the player from the four credential strings and creates the view at once, so
     * getRootView returns a view right after construction.
     */
    public IJKLivePlayController(Context context, String appId, String appKey, String psId, String psKey, int liveTypeId) {
        mContext = context;
        this.mLiveTypeId = liveTypeId;
        mPlayer = new IJKPlayer(appId, appKey, psId, psKey);
        initView();
    }

    public void setProvider(IPlayBackProvider provider) {
        this.mProvider = provider;
    }

    public void setUserInfo(String username, String usrid) {
        mPlayer.setUserInfo(username, usrid);
    }

    public void setLongConnectionInfo(String nickname, String[] roomIds) {
        if (mPlayer != null) {
            mPlayer.setLongConnectionInfo(nickname, roomIds);
        }
    }

    public void notifyPlayerMessage(String type, String message) {
        if (mPlayer != null) {
            mPlayer.notifyPlayerMessage(type, message);
        }
    }

    public void setSysTimeOffset(long mSysTimeOffset) {
        this.mSysTimeOffset = mSysTimeOffset;
    }

    private void initView() {
        mPlayView = new IJKLivePlayView(mContext);
        // Keeps the video view's surface holder in the inherited mHolder field, so the play view
        // has to exist before this runs.
        mHolder = mPlayView.getVideoView().getSurfaceHolder();
    }

    public IJKLivePlayView getRootView() {
        return mPlayView;
    }

    /**
     * When true and rtmpViews is non-null, a successful open renders into the RtmpViews instead of
     * the root view.
     */
    boolean videoCutEnabled = false;
    private RtmpView[] rtmpViews;

    /**
     * Only stores both values; they take effect at the next open success, stopPlay or open
     * failure.
     */
    public void setVideoCutEnabled(Boolean result, RtmpView[] rtmpViews) {
        videoCutEnabled = result;
        this.rtmpViews = rtmpViews;
    }

    public void setLoadingView(BaseLiveLoadingView loadingView) {
        mLoadingView = loadingView;
        // The retry button replays through reTryPlay, the same path that scheduled retries use.
        mLoadingView.setRetryClickListener(new PlayerRetryClickListener() {
            @Override
            public void onclick() {
                reTryPlay();
            }
        });
    }

    @Override
    public void stopPlay() {
        super.stopPlay();
        // Cut views are torn down after the base stop, and only when cut mode was configured with
        // views.
        if (videoCutEnabled && rtmpViews!=null) {
            stopVideoCut();
        }
    }

    @Override
    public void onPlaybackComplete() {
        super.onPlaybackComplete();
        if (mProvider != null) {
            mProvider.onPlaybackComplete();
        }
    }

    @Override
    public void changeMode(String streamId, int protocol, float startPos, int strategyType) {
        // mLoadingView is used without a null check here, so setLoadingView must have been called
        // before changeMode.
        mLoadingView.showLoading(true);
        super.changeMode(streamId, protocol, startPos, strategyType);
    }

    @Override
    public void changeMode(String streamId, int protocol, long startServerTime, long currServerTime, int strategyType) {
        mLoadingView.showLoading(true);
        super.changeMode(streamId, protocol, startServerTime, currServerTime, strategyType);
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
        EnterLiveRoomController.getInstance().addPlayerStartLog(EnterLiveRoomController.LIVE_TYPE_RTMP);
    }

    /**
     * 回放视频跳转
     */
    public void seekTo(long seektime) {
        // A seek happens only when the target is below the current duration, so a seektime equal
        // to the duration is ignored. The provider receives the same target and the duration.
        if (mPlayer != null && seektime < mPlayer.getDuration()) {
            mPlayer.seekTo(seektime);
            if (mProvider != null) {
                mProvider.doSeek(seektime, mPlayer.getDuration());
            }
        }
    }

    public long getDuration() {
        // Returns 0 when there is no player.
        long duration = 0;
        if (mPlayer != null) {
            duration = mPlayer.getDuration();
        }
        return duration;
    }

    @Override
    public void onOpenStart() {
        if (mLoadingView != null) {
            mLoadingView.showLoading(true);
        }
        PlayerActionBridge.playerOnPlay(this.getClass());
    }

    @Override
    public void onOpenSuccess() {
        if (mLoadingView != null) {
            mLoadingView.hideAll();
        }
        XesLog.it("recordLivePlay","openSuccess");

        // In cut mode the video goes to the RtmpViews and performVideoCut hides the root view;
        // otherwise the root view is made visible.
        if (videoCutEnabled && rtmpViews != null) {
            performVideoCut();
        } else {
            getRootView().setVisibility(View.VISIBLE);
        }
        if (this.mProvider != null) {
            mProvider.onOpenSuccess();
        }
        PlayerActionBridge.playerOnOpenSuccess(this.getClass(), "rtmp");
        EnterLiveRoomController.getInstance().addPlayerSuccessLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTMP, isPlayback());
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        super.onPlaying(currentPosition, duration);
        if (this.mProvider != null) {
            mProvider.doPlaying(currentPosition, duration);
        }
    }

    @Override
    public void onBufferStart() {
        PlayerActionBridge.playerOnBufferStart(this.getClass());
    }

    @Override
    public void onBufferComplete() {

    }

    private void performVideoCut() {
        XesLog.it("recordLivePlay","videoCut");

        // This native player pointer is shared by every surface callback created in the loop
        // below.
        long ptr = getPlayer().getNativeMediaPlayer();
        for (int j = 0; j < rtmpViews.length; j++) {
            RtmpView rtmpView = rtmpViews[j];
            SurfaceView surfaceView = rtmpView.getCurrentView();
            // An existing SurfaceView is detached so it can be reused; otherwise a new one is
            // created and clipped to an outline whose radius comes from dp2px(0).
            if (surfaceView != null) {
                rtmpView.removeView(surfaceView);
            } else {
                surfaceView = new SurfaceView(mContext);
                int radius = XesDensityUtils.dp2px(0);
                surfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(radius));
                surfaceView.setClipToOutline(true);
            }
            rtmpView.setCurrentView(surfaceView);
            //主要用于拉流，需要用surfaceView控制尺寸，否则播放流会变大
            String model = DeviceInfo.getDeviceModel();
            String stuNo = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            // The remote cutVideoConfig can veto the fixed size: a closed config, or a student id
            // or device model found by String.contains in the matching blacklist string, sets
            // isAllowed to false, while a missing config allows it. The config is fetched again
            // for each view.
            DeviceTestConfig deviceTestConfig = PzcenterBll.getInstance().matchedForAppSettingWithKey("cutVideoConfig", DeviceTestConfig.class);
            boolean isAllowed = true;
            if (deviceTestConfig != null) {
                if (!deviceTestConfig.isOpen()) {
                    isAllowed = false;
                }
                if (!TextUtils.isEmpty(deviceTestConfig.getBlackList()) && !TextUtils.isEmpty(stuNo) && deviceTestConfig.getBlackList().contains(stuNo)) {
                    isAllowed = false;
                }
                if (!TextUtils.isEmpty(deviceTestConfig.getDeviceModelBlackList()) && !TextUtils.isEmpty(model) && deviceTestConfig.getDeviceModelBlackList().contains(model)) {
                    isAllowed = false;
                }
            }
            // A fixed buffer size needs a measured view; a view whose width or height is still 0
            // keeps the default size.
            if (rtmpView.getWidth() > 0 && rtmpView.getHeight() > 0 && isAllowed) {
                surfaceView.getHolder().setFixedSize(rtmpView.getWidth(), rtmpView.getHeight());
            }
            // The previous callback is detached from the holder and stopped before a new one
            // replaces it, so a reused SurfaceView does not carry two callbacks.
            LiveRtmpSurfaceCall surfaceCall = (LiveRtmpSurfaceCall) rtmpView.getCallback();
            if (surfaceCall != null) {
                surfaceView.getHolder().removeCallback(surfaceCall);
                surfaceCall.stop();
            }
            // The new callback takes the view's RectF region and the shared player pointer.
            surfaceCall = new LiveRtmpSurfaceCall(rtmpView.getRectFT());
            surfaceCall.setPtr(ptr);
            rtmpView.setCallback(surfaceCall);
            surfaceView.getHolder().addCallback(surfaceCall);
            rtmpView.addView(surfaceView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT));

        }

        // INVISIBLE rather than GONE hides the root view while it keeps its place in the layout.
        getRootView().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onOpenFailed(MediaErrorInfo errorInfo) {
        // A state of 0 is treated as no network; any other value goes through the error-code
        // switch.
        int netWorkState = NetWorkHelper.getNetWorkState(mContext);
        String error;
        if (netWorkState != 0) {
            switch (errorInfo.mErrorCode) {
                case -18003:// 未找到推流
                    // Example: with start 100000 and now (system time plus mSysTimeOffset) 90000,
                    // the retry comes in 11000 ms. At now 130000, 30 s after start, it comes in
                    // 1000 ms. At 60 s or later nothing is scheduled.
                    long startServerTime = mStartServerTime;
                    long currentTimeMillis = System.currentTimeMillis() + mSysTimeOffset;
                    if (currentTimeMillis < startServerTime) {
                        // 开始前
                        long millisDis = startServerTime - currentTimeMillis + 1000;
                        scheduleRePlay((int) millisDis);
                    } else {
                        long millisAfter = currentTimeMillis - startServerTime;
                        if (millisAfter < 60000) {
                            scheduleRePlay(1000);
                        }
                    }
                    // 继续按无老师处理
                case 7:
                    // Both -18003 and 7 end here with the no-teacher view, a fail event and a
                    // return, so the error view, the teacher cover and the video-cut teardown
                    // below are skipped.
                    error = "PSChannelNotExist";
                    if (mLoadingView != null) {
                        mLoadingView.showNoTeacher(error);
                    }
                    PlayerActionBridge.playerOnFail(this.getClass(), errorInfo.mErrorCode);
                    EnterLiveRoomController.getInstance().addPlayerSuccessLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTMP, isPlayback());
                    return;
                case -102:
                    error = "视频播放失败[" + errorInfo.mErrorCode + "],正在重试...";
                    break;
                case -103:
                    error = "鉴权失败" + errorInfo.mErrorCode + "，正在重试...";
                    break;
                // Reports the player's own error code rather than mErrorCode and retries after
                // 1000 ms.
                case -100:
                    PlayErrorCode.getError(errorInfo.mPlayerErrorCode);
                    error = "视频播放失败[" + errorInfo.mPlayerErrorCode + "]";
                    scheduleRePlay(1000);
                    break;
                default:
                    error = "视频播放失败";
            }
            PlayerActionBridge.playerOnFail(this.getClass(), errorInfo.mErrorCode);
            EnterLiveRoomController.getInstance().addPlayerFailLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTMP, errorInfo.mErrorCode, errorInfo.mErrorMsg, isPlayback());
        } else {
            error = "无网络连接,请检查网络";
            // Without a network, the network state itself is passed as the failure code, and no
            // retry is scheduled.
            PlayerActionBridge.playerOnFail(this.getClass(), netWorkState);
            EnterLiveRoomController.getInstance().addPlayerFailLog(mLiveRoomProvider, EnterLiveRoomController.LIVE_TYPE_RTMP, netWorkState, error, isPlayback());
        }
        if (mLoadingView != null) {
            mLoadingView.showError(error);
            mLoadingView.showTeacherAreaCover(true);
        }
        // Cut surfaces are detached after any failure that reaches this point.
        if (videoCutEnabled && rtmpViews != null) {
            stopVideoCut();
        }
    }

    private void stopVideoCut() {
        // Only views that hold a SurfaceView are cleared. Resetting the current view and the
        // callback to null makes the next performVideoCut build a fresh SurfaceView and callback.
        for (int i = 0; i < rtmpViews.length; i++) {
            RtmpView rtmpView = rtmpViews[i];
            SurfaceView surfaceView = rtmpView.getCurrentView();
            if (surfaceView != null) {
                rtmpView.removeView(surfaceView);
                rtmpView.setCurrentView(null);
                LiveRtmpSurfaceCall surfaceCall = (LiveRtmpSurfaceCall) rtmpView.getCallback();
                if (surfaceCall != null) {
                    rtmpView.setCallback(null);
                    surfaceView.getHolder().removeCallback(surfaceCall);
                    surfaceCall.stop();
                }
            }
        }
    }

    @Override
    public void onPlayError() {
        if (mLoadingView != null) {
            String error = "播放器初始化错误";
            mLoadingView.showError(error);
        }
    }

    /**
     * 是否正在截图
     */
    private boolean isScreenshot = false;

    /**
     * 截图
     */
    public void getPlayerScreenshot(int moduleId, boolean isFullScreen) {
        // The busy flag drops requests while a capture is pending; it is cleared only inside the
        // bitmap callback.
        if (isScreenshot) {
            return;
        }
        isScreenshot = true;
        // Both times are sampled when the request is made, before the asynchronous capture.
        long playerSeiTime = getPlayerSeiTime();
        long playerCurrentPosition = getPlayerCurrentPosition();
        getBitmap(playerSeiTime, playerCurrentPosition, moduleId, isFullScreen);
    }

    /**
     * 获取播放器Sei时间戳(s)
     */
    private long getPlayerSeiTime() {
        long playerSeiTime = 0;
        if (mPlayer != null) {
            // Dividing by 1000 gives seconds. A result of 0 or less, for example any raw value
            // under 1000, falls back to system time plus mSysTimeOffset in seconds. Without a
            // player the method returns 0.
            playerSeiTime = mPlayer.getCurrentSeiTimetamp() / 1000;
            if (playerSeiTime <= 0) {
                playerSeiTime = (System.currentTimeMillis() + mSysTimeOffset) / 1000;
            }
        }
        return playerSeiTime;
    }

    /**
     * 获取播放器时间戳(s)
     */
    private long getPlayerCurrentPosition() {
        // Integer division truncates to whole seconds, for example 2999 becomes 2.
        long playerCurrentPosition = mPlayer != null ? mPlayer.getCurrentPosition() / 1000 : 0;
        return playerCurrentPosition;
    }

    /**
     * 获取bitmap的回调
     *
     * @param playerSeiTime   服务端真实时间戳
     * @param isFullScreen true:满屏点击截图
     */
    private void getBitmap(long playerSeiTime, long playerCurrentPosition, int moduleId, boolean isFullScreen) {
        PlayerTextureView textureView = mPlayView.getTextureView();
        // isFullScreen chooses between saving the whole bitmap and ScreenshotUtil's cut version. A
        // null bitmap is still reported, with a null path, and the busy flag is reset in either
        // case.
        mPlayer.getScreenshotBitmap(textureView, (Bitmap bitmap) -> {
            String bitmapFilePath = null;
            if (bitmap != null) {
                if (isFullScreen) {//满屏点击截屏处理
                    bitmapFilePath = ScreenshotUtil.saveBitmap(bitmap);
                } else {
                    bitmapFilePath = ScreenshotUtil.saveBitmapAndCut(bitmap);
                }
            }
            PlayerActionBridge.playerOnScreenshot(BaseLivePlayDriver.class, bitmapFilePath,
                    playerSeiTime, playerCurrentPosition, moduleId);
            isScreenshot = false;
        });
    }

    /**
     * 重新播放
     */
    private void scheduleRePlay(int delay) {
        // Posts to the main handler, and reTryPlay runs after delay milliseconds.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reTryPlay();
            }
        }, delay);
    }

    private boolean isPlayback() {
        // Returns false when the provider or its data storage is null.
        return mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().isPlayback();
    }
}
