/*
 * Shows one student's live video in an audit-class view, played either from a stream URL through
 * an XESVideoView or through an RTC channel joined as a muted audience member. AuditClassDriver
 * drives it through the AuditVideoAction callbacks. onStudentLiveUrl picks the path; for RTC, the
 * driver fetches a token and onTokenSuccess starts the channel. onStudentLeave and onStudentError
 * switch the overlay between loading, absent and error states. The flags studentError, fluentMode
 * and rtcPlay are shared by these callbacks, the lifecycle methods and network changes, and they
 * decide when to retry or replay. View changes are posted to mainHandler because callbacks can
 * arrive off the main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController2;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.XESVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Most AuditVideoAction callbacks are left empty here; only the student-video ones, the token
 * callback and the lifecycle methods act.
 */
public class AuditClassStudentInfoPager extends LiveBasePager implements AuditVideoAction {

    /**
     * Overlay holding the progress bar, load tip and camera icon/text; it sits over the video area
     * during loading, absence and error states.
     */
    RelativeLayout rl_livevideo_student;
    RelativeLayout rlLivevideoStudentVideo;
    XESVideoView xv_livevideo_student;
    TextView tv_livevideo_student_load_tip;
    ProgressBar pb_livevideo_student_load;
    ImageView iv_livevideo_student_camera;
    TextView tv_livevideo_student_camera;
    LiveGetInfo mGetInfo;
    AuditClassDriver auditClassDriver;

    /**
     * Last leave flag from onStudentLeave. It starts true, so an onResume that has no playUrl yet
     * asks the driver to start the video.
     */
    boolean leave = true;

    /**
     * Last URL from onStudentLiveUrl. Once it is non-null, onResume and onNetWorkChange replay it
     * through the player.
     */
    String playUrl;
    /**
     * Set by onStudentError and cleared by onStudentLiveUrl. While set, onOpenStart keeps the
     * error overlay instead of showing loading, and onResume skips the replay.
     */
    AtomicBoolean studentError = new AtomicBoolean(false);
    /**
     * Once set, onStudentError returns early, so nothing in this class clears it again; onResume
     * also stops replaying.
     */
    AtomicBoolean fluentMode = new AtomicBoolean(false);
    /**
     * Static, so every instance shares it; it serialises playNewVideo against the stop2 run from
     * onPause on the executor.
     */
    private static final Object mIjkLock = new Object();
    LiveThreadPoolExecutor liveThreadPoolExecutor = LiveThreadPoolExecutor.getInstance();

    /**
     * Set by onPause and consumed by onResume, so a resume replays only after a real pause.
     */
    private boolean mHaveStop = false;
    private boolean mIsResume = false;

    //rtc
    private RelativeLayout mRlStudentRtcRoot;

    /**
     * The head video keeps a 240:320 (3:4) height-to-width ratio when setLayout derives the area
     * height.
     */
    public static final float VIDEO_HEAD_WIDTH = 320;
    public static final float VIDEO_HEAD_HEIGHT = 240;
    /**
     * True between the RTC local-join callback and leaving or destroying the channel. While true,
     * a new RTC URL skips the token request and a player failure skips the retry.
     */
    private AtomicBoolean rtcPlay = new AtomicBoolean(false);
    private String mRtcToken;
    private RTCEngine mRTCEngine;
    private RTCChannel mRTCChannel;
    private SurfaceView mSurfaceView;
    /**
     * Last status from onStudentError, cleared when an RTC URL arrives. didOfflineOfUid reads it
     * to avoid replacing the error overlay with the loading state.
     */
    private String mErrorStatus;

    /**
     * initData and initListener use views looked up in initView, so those views must already exist
     * when the constructor calls them.
     */
    public AuditClassStudentInfoPager(Context context, LiveGetInfo liveGetInfo, AuditClassDriver auditClassDriver) {
        super(context);
        this.mGetInfo = liveGetInfo;
        this.auditClassDriver = auditClassDriver;
        initData();
        initListener();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.layout_auditclass_studentinfo, null);
        rl_livevideo_student = (RelativeLayout) mView.findViewById(R.id.rl_livevideo_student_load);//加载成功后隐藏
        rlLivevideoStudentVideo = (RelativeLayout) mView.findViewById(R.id.rl_livevideo_student_video);
        xv_livevideo_student = (XESVideoView) mView.findViewById(R.id.xv_livevideo_student_video);
        tv_livevideo_student_load_tip = (TextView) mView.findViewById(R.id.tv_livevideo_student_load_tip);
        pb_livevideo_student_load = (ProgressBar) mView.findViewById(R.id.pb_livevideo_student_load);
        iv_livevideo_student_camera = (ImageView) mView.findViewById(R.id.iv_livevideo_student_camera);//异常显示
        tv_livevideo_student_camera = (TextView) mView.findViewById(R.id.tv_livevideo_student_camera);

        mRlStudentRtcRoot = (RelativeLayout) mView.findViewById(R.id.rl_livevideo_student_rtc_video);
        return mView;
    }

    @Override
    public void initListener() {
        // A fresh false flag, so the player treats itself as not in landscape.
        AtomicBoolean isLand = new AtomicBoolean(false);
        xv_livevideo_student.setIsLand(isLand);
        xv_livevideo_student.onCreate();
        // Puts the player surface above the window so the overlay views do not hide it.
        xv_livevideo_student.setZOrderOnTop(true);
        // Only the open-start and open-success events act; the other player events are ignored.
        xv_livevideo_student.setVPlayerListener(new VPlayerCallBack.VPlayerListener() {
            @Override
            public void onOpenStart() {
                logger.i("onOpenStart");
                // An active error keeps its overlay; without this check, reopening would replace
                // the error text with the loading tip.
                if (!studentError.get()) {
                    setStudentStatusUI();
                }
            }

            @Override
            public void onOpenSuccess() {
                logger.i("onOpenSuccess");
                xv_livevideo_student.setVisibility(View.VISIBLE);
                rl_livevideo_student.setVisibility(View.GONE);
                // The media controller is attached only after the stream has opened successfully.
                MediaController2 mController = new MediaController2(mContext, xv_livevideo_student);
                xv_livevideo_student.setMediaController(mController);
            }

            @Override
            public void onCloseStart() {
            }

            @Override
            public void onCloseComplete() {

            }

            @Override
            public void onOpenFailed(int what, int extra) {

            }

            @Override
            public void onBufferStart() {

            }

            @Override
            public void onBufferComplete() {

            }

            @Override
            public void onPlaying(long currentPosition, long duration) {

            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void onDownloadRateChanged(int kbPerSec) {

            }

            @Override
            public void onPlayError() {

            }

            @Override
            public void onHWRenderFailed() {

            }

            @Override
            public void onPlaybackComplete() {

            }

            @Override
            public void getPSServerList(int requestCurMode, int updateCurMode, boolean b) {

            }
        });
        xv_livevideo_student.setPlayerListener(new PlayerListener() {
            @Override
            public void removeLoadingView() {

            }

            @Override
            public void resultFailed(int resultType, int code) {
                // Waits 10000 ms before retrying so a failing stream is not reopened in a tight
                // loop. The cast assumes mContext is an Activity.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((Activity) mContext).isFinishing()) {
                            if (xv_livevideo_student != null) {
                                xv_livevideo_student.stop2();
                            }
                            // If RTC is already playing, the failed player stream is stopped but
                            // nothing is re-requested, so the RTC view is left alone.
                            if (auditClassDriver != null && !rtcPlay.get()) {
                                setStudentStatusUI();
                                auditClassDriver.reSendAndMonitorImmediately();
                            }
                        }
                    }
                }, 10000);
            }

            @Override
            public void onPlayOpenStart() {

            }

            @Override
            public void onPlayOpenSuccess() {

            }

            @Override
            public void onBufferProgress() {

            }

            @Override
            public void onSeekTo(long position) {

            }

            @Override
            public void onCloseStart() {

            }

            @Override
            public void changeLOrP() {

            }

            @Override
            public void onShare() {

            }

            @Override
            public void onUserBackPressed() {

            }

        });
    }

    /**
     * Posted to the main thread so it can be called from player, RTC and executor callbacks. It
     * resets the overlay to the loading state and hides the camera icon and text.
     */
    private void setStudentStatusUI() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rl_livevideo_student.setVisibility(View.VISIBLE);
                iv_livevideo_student_camera.setVisibility(View.GONE);
                tv_livevideo_student_camera.setVisibility(View.GONE);
                pb_livevideo_student_load.setVisibility(View.VISIBLE);
                tv_livevideo_student_load_tip.setVisibility(View.VISIBLE);
                tv_livevideo_student_load_tip.setText("加载学生视频");
            }
        });
    }

    /**
     * Example: x3=100, x4=420, y2=20, screenWidth=1280 gives w1=320, h1=320*240/320+20=260 and
     * rightMargin=860. The video area also uses h1 as its top margin.
     */
    private void setLayout(final LiveVideoPoint liveVideoPoint) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlLivevideoStudentVideo.getLayoutParams();
        int w1 = liveVideoPoint.x4 - liveVideoPoint.x3;
        int h1 = (int) (w1 * VIDEO_HEAD_HEIGHT / VIDEO_HEAD_WIDTH) + liveVideoPoint.y2;
        int rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
        // The two video layers are laid out again only when width, height or right margin changed;
        // the reserved info view below always gets its margin reapplied.
        if (layoutParams.width != w1 || layoutParams.height != h1 || layoutParams.rightMargin != rightMargin) {
            layoutParams.width = w1;
            layoutParams.height = h1;
            layoutParams.topMargin = h1;
            layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            rlLivevideoStudentVideo.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rl_livevideo_student.getLayoutParams();
            layoutParams2.width = w1;
            layoutParams2.height = h1;
            layoutParams2.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            rl_livevideo_student.setLayoutParams(layoutParams2);
        }

        //学生信息预留
        View view = mView.findViewById(R.id.sv_livevideo_student_liveinfo);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) (view.getLayoutParams());
        layoutParams3.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
        view.setLayoutParams(layoutParams3);
    }

    @Override
    public void initData() {
        // Applies the current geometry at once, then registers so every later video-size change
        // lays the area out again.
        setLayout(LiveVideoPoint.getInstance());
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint videoPoint) {
                setLayout(videoPoint);
            }
        });
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {

    }

    /**
     * When the student leaves and nothing is playing, it still asks the driver to start the video.
     * The posted block then shows either the "not in room" text with the student's name or the
     * loading state.
     */
    @Override
    public void onStudentLeave(final boolean leave, String stuPushStatus) {
        this.leave = leave;
        if (leave) {
            if (!xv_livevideo_student.isPlaying()) {
                auditClassDriver.startVideo();
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rl_livevideo_student.setVisibility(View.VISIBLE);
                if (leave) {
                    xv_livevideo_student.setVisibility(View.GONE);
                    pb_livevideo_student_load.setVisibility(View.GONE);
                    tv_livevideo_student_load_tip.setVisibility(View.GONE);
                    iv_livevideo_student_camera.setVisibility(View.VISIBLE);
                    tv_livevideo_student_camera.setVisibility(View.VISIBLE);
                    tv_livevideo_student_camera.setText(mGetInfo.getStuName() + "同学\n" + "未在直播间");
                } else {
                    xv_livevideo_student.setVisibility(View.VISIBLE);
                    iv_livevideo_student_camera.setVisibility(View.GONE);
                    tv_livevideo_student_camera.setVisibility(View.GONE);
                    pb_livevideo_student_load.setVisibility(View.VISIBLE);
                    tv_livevideo_student_load_tip.setVisibility(View.VISIBLE);
                    tv_livevideo_student_load_tip.setText("加载学生视频");
                }
            }
        });
    }

    @Override
    public void onStudentError(final String status, final String msg) {
        // After fluent mode has been seen, later errors are ignored, so the fluent-mode notice
        // stays on screen.
        if (fluentMode.get()) {
            return;
        }
        mErrorStatus = status;
        studentError.set(true);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                xv_livevideo_student.setVisibility(View.GONE);
                rl_livevideo_student.setVisibility(View.VISIBLE);
                pb_livevideo_student_load.setVisibility(View.GONE);
                tv_livevideo_student_load_tip.setVisibility(View.GONE);
                iv_livevideo_student_camera.setVisibility(View.VISIBLE);
                tv_livevideo_student_camera.setVisibility(View.VISIBLE);
                // For fluent mode, the notice goes through onLiveError, which is empty in this
                // class, and the camera text is left blank.
                if ("fluentMode".equals(status)) {
                    ResponseEntity responseEntity = new ResponseEntity();
                    responseEntity.setErrorMsg("流畅模式不支持该功能，如您需要，可在电脑客户端右上角修改为标准模式");
                    onLiveError(responseEntity);
                    tv_livevideo_student_camera.setText("");
                    fluentMode.set(true);
                } else {
                    fluentMode.set(false);
                    // A token-fetch status is shown as loading rather than as an error message.
                    if ("rtcgettoken".equals(status)) {
                        setStudentStatusUI();
                    } else {
                        tv_livevideo_student_camera.setText(mGetInfo.getStuName() + "同学\n" + msg);
                    }
                }
            }
        });
    }

    /**
     * Clears any error first. For RTC it stops the stream player and, unless already joined, asks
     * the driver for a token; roomId must parse as a long or Long.parseLong throws. For a stream
     * URL it tears down RTC and plays the URL.
     */
    @Override
    public void onStudentLiveUrl(String url, boolean isRtc, String roomId, String getTokenUrl) {
        studentError.set(false);
        playUrl = url;
        initStudentVideoArea(isRtc);
        if (isRtc) {//rtc
            if (xv_livevideo_student != null) {
                xv_livevideo_student.stop2();
            }
            mErrorStatus = null;
            // Already joined to the channel, so hiding the overlay is enough; requesting a token
            // again would rejoin.
            if (rtcPlay.get()) {
                setErrorViewGone();
                return;
            }
            auditClassDriver.getRtcToken(Long.parseLong(roomId), getTokenUrl);//获取token
        } else {//ijk
            // An empty stream URL leaves the current state unchanged, after the error flag has
            // already been cleared.
            if (TextUtils.isEmpty(playUrl)) {
                return;
            }
            // Passing false keeps the RTC engine so a later switch back to RTC can reuse it; only
            // the channel is released.
            rtcDestroy(false);
            rtcPlay.set(false);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    xv_livevideo_student.setVisibility(View.VISIBLE);
                    mRlStudentRtcRoot.setVisibility(View.INVISIBLE);
                    if (mRlStudentRtcRoot.getChildCount() != 0) {
                        mRlStudentRtcRoot.removeAllViews();
                    }
                }
            });

            // A stream that is already playing is not restarted; only the overlay is hidden.
            if (xv_livevideo_student.isPlaying()) {
                setErrorViewGone();
                return;
            }
            synchronized (mIjkLock) {
                xv_livevideo_student.playNewVideo(Uri.parse(playUrl), mGetInfo.getName());
            }
        }
    }

    /**
     * Does nothing until onTokenSuccess stores a token. The engine and channel are created lazily
     * and reused. The local side is muted and set as audience, and the channel renders the remote
     * uid taken from the student id before joining.
     */
    private void startRtcPlay() {
        if (TextUtils.isEmpty(mRtcToken)) {
            return;
        }
        if (null == mRTCEngine) {
            mRTCEngine = new RTCEngine(mContext, null);
        }
        if (null == mRTCChannel) {
            mRTCChannel = new RTCChannel(mRTCEngine);
        }
        // The init result code is only logged; joining goes ahead whatever it returns.
        int i = mRTCChannel.initWithToken(mRtcToken);
        mLogtf.i("audit parent youwang initWithToken code == " + i);
        //音视频静音
        mRTCEngine.muteLocalVideo(true);
        mRTCEngine.muteLocalAudio(true);
        mRTCEngine.setRole(RTCEngine.RTCRole.RTCRoleAudience);
        mRTCChannel.muteLocalAudio(true);
        mRTCChannel.muteLocalVideo(true);
        mRTCChannel.setRole(RTCEngine.RTCRole.RTCRoleAudience);
        // A new renderer view is created for each start; the first-video callback moves it into
        // the RTC root.
        mSurfaceView = mRTCChannel.createRendererView();
        mSurfaceView.setZOrderMediaOverlay(true);
        mRTCChannel.setupRemoteVideo(mSurfaceView, Long.parseLong(mGetInfo.getStuId()));
        mRTCChannel.setEventListener(new RTCChannel.IRTCChannelEventListener() {

            @Override
            public void localUserJoinedWithUid(String channelId, long uid) {
                super.localUserJoinedWithUid(channelId, uid);
                rtcPlay.set(true);
                mLogtf.i("audit parent localUserJoinedWithUid");
            }

            @Override
            public void remotefirstVideoRecvWithUid(String channelId, long uid) {
                super.remotefirstVideoRecvWithUid(channelId, uid);
                mLogtf.i("audit parent firstVideoRecv");
                // Events from other users in the channel are ignored; only the student's uid
                // drives the view.
                if (uid != getIntValue(mGetInfo.getStuId())) {
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The renderer is removed from any earlier parent first, because Android
                        // throws if a view that already has a parent is added again.
                        ViewGroup viewGroup = (ViewGroup) mSurfaceView.getParent();
                        if (null != viewGroup) {
                            viewGroup.removeAllViews();
                        }
                        mRlStudentRtcRoot.removeAllViews();
                        mRlStudentRtcRoot.addView(mSurfaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        setErrorViewGone();
                        initStudentVideoArea(true);
                    }
                });
            }

            @Override
            public void remotefirstAudioRecvWithUid(String channelId, long uid) {
                super.remotefirstAudioRecvWithUid(channelId, uid);
            }

            @Override
            public void remoteUserJoinWithUid(String channelId, long uid) {
                super.remoteUserJoinWithUid(channelId, uid);

            }

            @Override
            public void didOfflineOfUid(String channelId, long uid) {
                super.didOfflineOfUid(channelId, uid);
                if (uid != getIntValue(mGetInfo.getStuId())) {
                    return;
                }
                mLogtf.i("audit parent didOfflineOfUid uid == " + uid);
                // Camera-taken, "rtchudong" and background statuses keep their error overlay; any
                // other departure shows loading. In every case the driver is asked to resend and
                // monitor.
                if (!"camerataken".equals(mErrorStatus) && !"rtchudong".equals(mErrorStatus) && !"background".equals(mErrorStatus)) {
                    setStudentStatusUI();
                }
                auditClassDriver.reSendAndMonitor();
            }

            @Override
            public void onLeaveChannel(String channelId) {
                super.onLeaveChannel(channelId);
                rtcPlay.set(false);
            }
        });
        mRTCChannel.joinChannel();
    }

    /**
     * Only the token is used; the channel and plan arguments are ignored, and the token is passed
     * straight to startRtcPlay.
     */
    @Override
    public void onTokenSuccess(String channel, String token, String channelPlan, String channelCounselor) {
        mRtcToken = token;
        startRtcPlay();
    }

    /**
     * Switches the video layers directly on the main thread and posts the switch from any other
     * thread, so it can be called from both.
     */
    private void initStudentVideoArea(final boolean isRtc) {
        if (isMainThread()) {
            setStudentVideoAreaVisibility(isRtc);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setStudentVideoAreaVisibility(isRtc);
                }
            });
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both layers laid out, so switching between RTC and the
     * stream player does not move the area.
     */
    private void setStudentVideoAreaVisibility(boolean isRtc) {
        if (isRtc) {
            xv_livevideo_student.setVisibility(View.INVISIBLE);
            mRlStudentRtcRoot.setVisibility(View.VISIBLE);
        } else {
            xv_livevideo_student.setVisibility(View.VISIBLE);
            mRlStudentRtcRoot.setVisibility(View.INVISIBLE);
        }
    }

    private void setErrorViewGone() {
        // If the overlay is not shown, there is nothing to hide, so it returns without posting.
        if (rl_livevideo_student != null && !rl_livevideo_student.isShown()) {
            return;
        }
        if (isMainThread()) {
            rl_livevideo_student.setVisibility(View.GONE);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    rl_livevideo_student.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onLiveStart(PlayServerEntity server, LiveTopic cacheData, boolean isBackDirector) {

    }

    @Override
    public void getPSServerList(int requestCurMode, int updateCurMode, boolean b) {

    }

    @Override
    public void onStudentLiveStart(PlayServerEntity server) {

    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {

    }

    @Override
    public void onPlayError(int errorCode, PlayErrorCode playErrorCode) {

    }

    @Override
    public void onLiveDontAllow(String msg) {

    }

    @Override
    public void onLiveTimeOut() {

    }

    @Override
    public void onClassTimoOut() {

    }

    @Override
    public void onKickOutNotice() {

    }

    @Override
    public void onKick() {

    }

    @Override
    public void onTeacherQuit(boolean isPlay) {

    }

    @Override
    public void onTeacherNotPresent(boolean isFirst) {

    }

    @Override
    public void onModeChange(String mode, boolean result) {

    }

    @Override
    public void onDestroy() {
        // Unlike the switch to a stream URL, this passes true, so the RTC engine is released along
        // with the channel.
        super.onDestroy();
        if (xv_livevideo_student != null) {
            xv_livevideo_student.onDestroy();
        }
        rtcDestroy(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
        mHaveStop = true;
        // stop2 runs on the executor under the shared lock, so it cannot interleave with a
        // playNewVideo started under the same lock.
        liveThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mIjkLock) {
                    if (xv_livevideo_student != null) {
                        xv_livevideo_student.stop2();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        // Replays only after a pause and never in fluent mode; with an error still active, nothing
        // is replayed.
        if (mHaveStop) {
            mHaveStop = false;
            if (fluentMode.get()) {
                return;
            }
            liveThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!studentError.get()) {
                        synchronized (mIjkLock) {
                            // The lock covers only the posting; the actual playNewVideo or
                            // startVideo call runs later on the handler thread, outside the lock.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playUrl != null) {
                                        xv_livevideo_student.playNewVideo(Uri.parse(playUrl), mGetInfo.getName());
                                    } else {
                                        if (leave) {
                                            auditClassDriver.startVideo();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
            // Removes the driver's pending info runnable before posting it, so at most one copy is
            // queued after a resume.
            if (mGetInfo != null) {
                removeCallbacks(auditClassDriver.studentLiveInfoRunnable);
                post(auditClassDriver.studentLiveInfoRunnable);
            }
        }
    }

    /**
     * Allows one replay per reconnection. Example: type 0 sets it true; the next non-zero type
     * replays and sets it false; a further non-zero type does not replay.
     */
    private boolean lastNowNetWork = true;

    public void onNetWorkChange(int networkType) {
        // A network type of 0 is handled as having no network; any other value counts as
        // connected.
        if (networkType != 0) {
            if (xv_livevideo_student != null) {
                if (playUrl != null && mGetInfo.getName() != null) {
                    if (lastNowNetWork) {
                        xv_livevideo_student.playNewVideo(Uri.parse(playUrl), mGetInfo.getName());
                        lastNowNetWork = false;
                    }
                }
            }
        } else {
            lastNowNetWork = true;
        }
    }

    /**
     * 是否是UI主线程
     */
    public boolean isMainThread() {
        // Compares the current thread's Looper with the main Looper; a thread with no Looper gets
        // null and so reads as off the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Passing false releases only the channel and keeps the engine for reuse; passing true also
     * destroys the engine. rtcPlay is cleared in both cases.
     */
    private void rtcDestroy(boolean all) {
        if (mRTCChannel != null) {
            mRTCChannel.leaveChannel();
            mRTCChannel.destroy();
            mRTCChannel = null;
        }
        if (all) {
            if (mRTCEngine != null) {
                mRTCEngine.destory();
                mRTCEngine = null;
            }
        }
        rtcPlay.set(false);
    }

    /**
     * 字符串转换int， 格式错误返回0
     */
    private int getIntValue(String value) {
        // Example: "12345" returns 12345, while "abc" and null return 0, because Integer.parseInt
        // throws NumberFormatException for both.
        int iValue;
        try {
            iValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            iValue = 0;
        }
        return iValue;
    }
}
