/*
 * Drives the "mark" button of a live class. A tap captures the current frame, either from an RTC
 * screenshot provider or from the player, crops it, scales it to 320x180 and saves it as a JPEG.
 * It then uploads the file to cloud storage and posts a mark request carrying the image URL and a
 * video time. Whether the button is usable depends on five flags (cooldown, class ready, video
 * ready, chatting, in class); every setter re-evaluates them on the main thread. A one-second
 * Timer polls the stream until an RTC provider is found or a clock offset is captured, and only
 * then marks the video ready. The setters for info, bottom controller, media controller and HTTP
 * action must run before initView and initData; onDestroy stops the timer and the cooldown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSPlayerInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.RegMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class LiveMarkBll {
    /**
     * 偏移时间
     */
    private long sysTimeOffset;
    private Context mContext;
    private RtcScreenshot mRtcPlayer;
    private PlayerService vPlayer;
    private LiveMediaController mediaController;
    private boolean isVideoReady;//视频是否准备好
    private LiveAndBackDebug contextLiveAndBackDebug;
    boolean isClassReady;//是否开播
    private BaseLiveMediaControllerBottom controllerBottom;
    /**
     * Stream poller started by checkStream; it is cancelled as soon as the video counts as ready.
     */
    private Timer mTimer;
    /**
     * Seconds to add to the decode PTS (divided by 1000) to place a frame on the server timeline;
     * captured by setVideoOffset and read by calculateFrameTime.
     */
    private long offSet;
    private XesCloudUploadBusiness mCloudUploadBusiness;
    private LiveHttpAction liveHttpAction;
    private LiveGetInfo mGetInfo;
    /**
     * Set on tap and cleared by markSucceed or markFail, so taps made while a capture, upload or
     * request is running are ignored.
     */
    private boolean isMarking;
    /**
     * True during the 15 s cooldown after a tap; any true value disables the button.
     */
    private boolean isCounting;
    private boolean isTrainMode;
    private boolean isOnChat;//是否在聊天
    private boolean isInClass;//是否上课中
    /**
     * Created in the constructor on the constructing thread's Looper; it delivers mRunnable, which
     * ends the cooldown.
     */
    private Handler mHander;
    private Runnable mRunnable;
    private CountDownTimer markCountDown;
    private String TAG = "LiveMarkBll";
    Logger logger = LoggerFactory.getLogger(TAG);
    LogToFile logToFile;

    /**
     * Must be built on a thread with a Looper (the no-argument Handler needs one), normally the
     * main thread.
     */
    public LiveMarkBll(Context context, PlayerService vPlayer) {
        this.mContext = context;
        this.vPlayer = vPlayer;
        logToFile = new LogToFile(mContext, TAG);
        mHander = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                setIsCounting(false);
            }
        };
    }

    public void setLiveId(String liveId) {
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
    }

    public void setHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void setLiveMediaControllerBottom(BaseLiveMediaControllerBottom liveMediaControllerBottom) {
        this.controllerBottom = liveMediaControllerBottom;
    }

    public void setMediaController(LiveMediaController mediaController) {
        this.mediaController = mediaController;
    }

    /**
     * Added to the local clock in seconds when the offset is captured, so it has to be set before
     * the poller fires to have any effect.
     */
    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    /**
     * video是否准备完成
     *
     * @param videoReady
     */
    public void setVideoReady(boolean videoReady) {
        // Losing the video during the cooldown cancels the pending cooldown end; the
        // updateMarkEnable call below then shows the cleared flag.
        if (isCounting && !videoReady) {
            stopCountTime();
        }
        isVideoReady = videoReady;
        updateMarkEnable("setVideoReady");
    }

    /**
     * 设置是否处于标记冷却中
     *
     * @param isCounting
     */
    private void setIsCounting(boolean isCounting) {
        this.isCounting = isCounting;
        updateMarkEnable("setIsCounting");
    }

    /**
     * 是否开播
     *
     * @param classReady
     */
    public void setClassReady(boolean classReady) {
        if (isCounting && !classReady) {
            stopCountTime();
        }
        isClassReady = classReady;
        updateMarkEnable("setClassReady");
    }

    /**
     * 是否正在聊天
     *
     * @param isOnChat
     */
    public void setOnChat(boolean isOnChat) {
        // Starting a chat during the cooldown cancels the cooldown, so the button is usable again
        // once the chat ends.
        if (isCounting && isOnChat) {
            stopCountTime();
        }
        this.isOnChat = isOnChat;
        updateMarkEnable("setOnChat");
    }

    /**
     * 是否开始上课
     *
     * @param isInClass
     */
    public void setInClass(boolean isInClass) {
        // Unlike the other setters, leaving class does not cancel the cooldown.
        this.isInClass = isInClass;
        updateMarkEnable("setInClass");
    }

    public void initView() {
        if (controllerBottom == null) {
            return;
        }
        // The tap handler starts the cooldown before capturing, so a failed capture must go
        // through markFail to end the cooldown early.
        controllerBottom.findViewById(R.id.live_business_fl_mark_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A repeat tap while a mark is in flight is only tracked; no second capture
                // starts.
                if (isMarking) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                isMarking = true;
                mediaController.showLong();
                dismissTips();
                startDelayTime();//开始15秒标记
                boolean isRtc = isRtc();
                // A cached RTC provider forces the RTC path here even if the mode check below is
                // false; RTC marks pass a frame time of 0 and rely on the online time from the
                // capture callback.
                if (isRtc() && mRtcPlayer == null) {
                    mRtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcScreenshot.class);
                }
                if (mRtcPlayer != null) {
                    isRtc = true;
                }
                long calFrameTime = 0;
                if (!isRtc) {
                    calFrameTime = calculateFrameTime();
                }
                // Covers -1 (no PSIJK player or no player info) and -2 (exception) from
                // calculateFrameTime, and 0 as well; none of these values is ever sent.
                if (!isRtc && calFrameTime <= 0) {
                    markFail("calculateFrameTimeFail:frameTime=" + calFrameTime);
                } else {
                    getScreenShortBitmap(calFrameTime);
                }
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.mark(contextLiveAndBackDebug);//埋点标记
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //进行播放器控制处理
        RegMediaPlayerControl regMediaPlayerControl = ProxUtil.getProxUtil().get(mContext, RegMediaPlayerControl.class);
        if (regMediaPlayerControl != null) {
            regMediaPlayerControl.addMediaPlayerControl(new LiveMediaController.SampleMediaPlayerControl() {

                @Override
                public void onTitleShow(boolean show) {
                    hideScreenShotView();
                }
            });

        }
    }

    /**
     * Requires mGetInfo and controllerBottom to be set, because showMarkBtn reads both without
     * null checks. setVideoReady(false) keeps the button disabled until the poller confirms the
     * stream.
     */
    public void initData() {
        showMarkBtn();
        setVideoReady(false);//初始化
        checkStream();
    }

    /**
     * 监测流状态
     */
    private void checkStream() {
        // Runs on the Timer's own thread, not the UI thread; setVideoReady is still safe to call
        // because updateMarkEnable posts its view work to the main thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (isRtc() && mRtcPlayer == null) {
                    mRtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcScreenshot.class);
                }
                // With an RTC provider no offset is needed, so polling stops and the video counts
                // as ready at once.
                if (mRtcPlayer != null) {
                    mTimer.cancel();
                    setVideoReady(true);
                    return;
                }
                if (vPlayer.getPlayer() == null) {
                    return;
                }
                float fps;
                try {
                    long tcp = vPlayer.getPlayer().getPlayerInfo().mTcpSpeed;
                    fps = vPlayer.getPlayer().getPlayerInfo().mRenderfps;
                } catch (Exception e) {
                    // Player info can throw while the player is switching; the tick is skipped and
                    // the next one tries again.
                    return;
                }
                if (controllerBottom == null) {
                    return;
                }
                // The offset is captured, with the local clock as the time source, only when the
                // rounded render fps equals 12; on any other value polling goes on.
                if (Math.round(fps) == 12) {
                    setVideoOffset(0);
                }
            }
        };
        // Cancels any earlier poller so that calling initData again never leaves two timers
        // running.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(task, 1000, 1000);//延迟1s，每隔1秒执行一次
    }

    /**
     * A curVideoTime of 0 derives the offset from the local clock: now 10,000,000 ms → 10,000 s,
     * plus sysTimeOffset 5, minus PTS 120,000/1000 = 120 gives offSet 9,885. Any other value uses
     * curVideoTime in place of the clock.
     */
    private void setVideoOffset(long curVideoTime) {
        if (vPlayer.getPlayer() == null) {
            return;
        }
        try {
            PSPlayerInfo playerInfo = vPlayer.getPlayer().getPlayerInfo();
            if (curVideoTime == 0) {
                offSet = System.currentTimeMillis() / 1000 + sysTimeOffset - vPlayer.getPlayer().getPlayerInfo().mVideoDecodePts / 1000;
            } else {
                offSet = curVideoTime - playerInfo.mVideoDecodePts / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
            // On an exception the method returns before cancelling the timer, so the poller
            // retries on the next tick.
            return;
        }
        // Cancelling from inside the timer's own task lets the current run finish and stops all
        // later runs.
        mTimer.cancel();
        setVideoReady(true);
    }

    /**
     * 截图并上传
     */
    private void getScreenShortBitmap(final long frameTime) {
        // Exactly one source is handed to PlayerView: the RTC provider when the mode is RTC and
        // one was found, otherwise the player service with a null RTC argument.
        PlayerView playerView = new PlayerView();
        if (isRtc() && mRtcPlayer == null) {
            mRtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcScreenshot.class);
        }
        PlayerService player = null;
        RtcScreenshot rtc = null;
        if (isRtc() && mRtcPlayer != null) {
            rtc = mRtcPlayer;
        } else {
            player = vPlayer;
        }
        // mContext is cast to Activity here, so this object must be built with an Activity
        // context.
        playerView.getBitmap(rtc, player, (Activity) mContext, new PlayerView.OnGetBitmap() {
            @Override
            public void onGetBitmap(Bitmap bitmap1, long onlineTime) {
                if (bitmap1 == null) {
                    markFail("getScreenShortBitmap");
                    return;
                }
                //进行裁剪及保存
                bitmap1 = LiveCutImage.cutBitmap(bitmap1);
                Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1, 320, 180, true);
                File filedir = new File(mContext.getExternalFilesDir("parentsmeeting/save").getAbsolutePath());
                if (!filedir.exists()) {
                    filedir.mkdirs();
                }
                // Named by the current time in milliseconds, so each mark gets its own file in the
                // save directory.
                File file = new File(filedir, System.currentTimeMillis() + ".jpg");
                XesImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG);
                // The time reported by the capture callback wins when it is positive; otherwise
                // the frame time computed at tap time is used.
                if (onlineTime > 0) {
                    uploadImage(bitmap, file, onlineTime);
                } else {
                    uploadImage(bitmap, file, frameTime);
                }
            }
        });
    }

    /**
     * 上传标记的截图
     *
     * @param bitmap
     * @param file
     */
    private void uploadImage(final Bitmap bitmap, File file, final long frameTime) {
        String path = file.getAbsolutePath();
        try {

            if (!TextUtils.isEmpty(path)) {
                CloudUploadEntity entity = new CloudUploadEntity();
                //上传本地文件
                entity.setFilePath(path);
                //设置上传类型
                entity.setType(1);
                //设置云存路径
                entity.setCloudPath(CloudDir.LIVE_MARK);
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                // The upload client is created once and reused for later marks; only onSuccess
                // goes on to createMark, with the file's HTTP URL.
                mCloudUploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult xesCloudResult, int i) {
                        logger.i("progress " + i);
                    }

                    @Override
                    public void onSuccess(XesCloudResult xesCloudResult) {
                        logger.i("upCloud Sucess");
                        createMark(bitmap, xesCloudResult.getHttpPath(), frameTime);

                    }

                    @Override
                    public void onError(XesCloudResult xesCloudResult) {
                        logger.i(xesCloudResult.getErrorMsg());
                        markFail("fail9_");
                    }
                });
            } else {
                markFail("fail11");
            }
        } catch (Exception e) {
            logToFile.e("reMark", e);
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * True only when info is set, the mode is "in-class" and the pattern is 13, 25, or a 3v3 or
     * 1v6 pattern as judged by LiveVideoConfig.
     */
    private boolean isRtc() {
        return mGetInfo != null
                && "in-class".equals(mGetInfo.getMode())
                && (mGetInfo.getPattern() == 13
                || mGetInfo.getPattern() == 25
                || LiveVideoConfig.is3v3(mGetInfo.getPattern())
                || LiveVideoConfig.is1v6(mGetInfo.getPattern()));
    }

    /**
     * Recorded streams use the play position in seconds. Live streams use PTS/1000 minus the
     * cached duration/1000 plus offSet; for example PTS 150,000 and cache 2,000 with offSet 9,885
     * give 150 − 2 + 9,885 = 10,033.
     */
    private long calculateFrameTime() {
        try {
            long rtime = -1;
            if (vPlayer == null || !(vPlayer.getPlayer() instanceof PSIJK)
                    || vPlayer.getPlayer().getPlayerInfo() == null) {
                return rtime;
            }
            if (isRecordedLive() || isNewBigRecordLive()) {
                rtime = vPlayer.getPlayer().getCurrentPosition() / 1000;
            } else {
                rtime = vPlayer.getPlayer().getPlayerInfo().mVideoDecodePts / 1000 - vPlayer.getPlayer().getVideoCachedDuration() / 1000 + offSet;
            }
            return rtime;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * 新增标记
     *
     * @param url
     */
    private void createMark(final Bitmap bitmap, String url, long frameTime) {
        MarkRequestEntity markRequestEntity = new MarkRequestEntity();
        // bizId is set before the try, so it is filled even if the plan id fails to parse; parse
        // failures are only printed.
        markRequestEntity.bizId = mGetInfo.getBizId();
        try {
            markRequestEntity.planId = Integer.parseInt(mGetInfo.getId());
            markRequestEntity.image = url;
            markRequestEntity.videoTime = frameTime;
            boolean isNewRecordLive = mGetInfo.isNewRecordLive();
            // New recorded lives send isUseOffset 1 and repeat the frame time as the offset; all
            // other lives send 0 and no offset.
            markRequestEntity.isUseOffset = isNewRecordLive ? 1 : 0;
            if (isNewRecordLive) {
                markRequestEntity.offset = frameTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The endpoint is read from the info's properties; an HTTP error and a transport failure
        // both end in markFail.
        String url1 = mGetInfo.getProperties(57, "setUrl");
        liveHttpAction.sendJsonPost(url1, markRequestEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                markSucceed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFail("onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFail("onPmFailure");
            }
        });

    }

    /**
     * Clears only the in-flight flag; the 15 s cooldown keeps running, so the button re-enables
     * when it ends.
     */
    public void markSucceed() {
        isMarking = false;
        showSucceedDialog();
    }

    /**
     * stopCountTime cancels the pending cooldown end, and setIsCounting(false) then refreshes the
     * button, so the user can retry at once.
     */
    public void markFail(String method) {
        logToFile.d("markFail:method=" + method);
        BigLiveToast.showToast("标记失败", true);
        isMarking = false;
        stopCountTime();//标记失败
        setIsCounting(false);
    }

    /**
     * Entry point for the click listeners, which pass true to the two-argument overload.
     */
    final void dismissTips() {
        dismissTips(true);
    }

    /**
     * 开课相关
     *
     * @param isTrainmode
     */
    public void onOpenScuccess(boolean isTrainmode) {
        // The train-mode flag is stored before dealModeChange reads it; in train mode the button
        // becomes disabled.
        this.isTrainMode = isTrainmode;
        dealModeChange();
    }

    /**
     * 老师模式（上课模式，引导模式。。。）变化回调
     *
     * @param isTrainmode
     */
    public void onTeacherModeChange(boolean isTrainmode) {
        this.isTrainMode = isTrainmode;
        Log.e("ckTrac", "=======>LiveMarkBll_onTeacherModeChange_0000");
        // For half-body lives the mode flag is still stored but not applied, so the in-class state
        // stays as it was.
        if (!isHalfBodyLive()) {//半身直播不做模式管理
            dealModeChange();
        }
    }

    private void dealModeChange() {
        // Without a bottom controller the mode change is only remembered in isTrainMode.
        if (controllerBottom != null) {
            showMarkBtn();
            setInClass(!isTrainMode);
            if (isTrainMode) {
                dismissTips(false);
            }
        }
    }

    /**
     * 显示标记button
     */
    private void showMarkBtn() {
        //录播免登录不显示
        if (LiveVideoConfig.isRecordDanmu(mGetInfo.getPattern())) {
            // Record-danmu patterns never show the button; mGetInfo is read without a null check,
            // so it must already be set.
            return;
        }
        View view = controllerBottom.findViewById(R.id.live_business_fl_mark_container);
        if (view != null) {
            int visibility = view.getVisibility();
            // Only GONE is switched to VISIBLE; an INVISIBLE button keeps that state.
            if (visibility == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * 更新标记是否可以点击，
     * 根据条件更新：在上课模式，正在上课，视频加载成功，未在聊天
     */
    private void updateMarkEnable(final String method) {
        // Posted because callers include the Timer thread and network callbacks; the flags are
        // read when the post runs, so the latest values are used.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (controllerBottom == null) {
                    return;
                }
                // For example, with the class ready, the video ready, in class and no chat, a
                // running cooldown alone gives false.
                boolean enable = !isCounting && isClassReady && isVideoReady && !isOnChat && isInClass;
                XesLog.dt(TAG, "updateMarkEnable:enable=" + enable + ",method=" + method);
                // The icon is always made visible; enabled and disabled differ in alpha (1 versus
                // 0.6) and in whether the container takes clicks.
                controllerBottom.findViewById(R.id.live_business_media_bottom_mark_iv).setVisibility(View.VISIBLE);//更新标记就显示
                if (enable) {
                    showTipsLayout();//显示提示框
                    ((ImageView) controllerBottom.findViewById(R.id.live_business_media_bottom_mark_iv)).setAlpha(1f);
                    controllerBottom.findViewById(R.id.live_business_fl_mark_container).setEnabled(true);
                } else {
                    ((ImageView) controllerBottom.findViewById(R.id.live_business_media_bottom_mark_iv)).setAlpha(0.6f);
                    controllerBottom.findViewById(R.id.live_business_fl_mark_container).setEnabled(false);
                    dismissTips(false);
                }
            }
        });
    }

    /**
     * 标记一次之后15s后才可以进行标记
     */
    private void startDelayTime() {
        // isCounting is set first so the button disables at once; 15,000 ms later mRunnable clears
        // it through setIsCounting, which refreshes the button.
        setIsCounting(true);
        if (mHander != null && mRunnable != null) {
            mHander.postDelayed(mRunnable, 1000 * 15);
        }
    }

    private void stopCountTime() {
        // Sets the field directly without refreshing the button; every caller refreshes it
        // afterwards through updateMarkEnable.
        isCounting = false;
        if (mHander != null && mRunnable != null) {
            mHander.removeCallbacks(mRunnable);
        }
    }

    //显示截图界面
    private void showScreenShotView(Bitmap bm) {
        if (bm == null) {
            return;
        }
        if (controllerBottom == null) {
            return;
        }
        View view = controllerBottom.findViewById(R.id.live_business_media_bottom_mark_screenshot_container);
        ((ImageView) controllerBottom.findViewById(R.id.live_business_media_bottom_mark_screenshot_iv)).setImageBitmap(bm);
        view.setVisibility(View.VISIBLE);
        mediaController.show();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideScreenShotView();
            }
        }, 2000);
    }

    private void hideScreenShotView() {
        if (controllerBottom == null) {
            return;
        }
        View view = controllerBottom.findViewById(R.id.live_business_media_bottom_mark_screenshot_container);
        view.setVisibility(View.GONE);
        view.removeCallbacks(null);
    }

    private void showSucceedDialog() {
        // The flag in shared storage starts as true, so the first success shows the longer hint
        // about playback.
        boolean isTip = ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true, 1);
        if (!isTip) {
            BigLiveToast.showToast("标记成功", true);
        } else {

            BigLiveToast.showToast("标记成功可在回放中查看", true);
            // Stored as false after the first hint, so every later success shows only the short
            // toast.
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }
    }

    /**
     * Hides the screenshot preview when the screen pauses.
     */
    public void onPause() {
        hideScreenShotView();
    }

    /**
     * Removes the pending cooldown callback and stops the stream poller so neither can run after
     * destroy.
     */
    public void onDestroy() {
        stopCountTime();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    private boolean isNewBigRecordLive() {
        return mGetInfo != null && mGetInfo.isNewRecordLive();
    }

    private void showTipsLayout() {
    }

    private void dismissTips(boolean could) {
    }

}
