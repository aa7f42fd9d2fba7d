/*
 * Drives the student video in a parent-audit live room by polling the student over IRC peer
 * messages until a stream plays through either an IJK player or an RTC player. connect starts a
 * 10-second timer that sends a type 170 on request. A 15-second timeout on the main handler shows
 * the not-in-room text and reconnects unless a status change, heartbeat or play call cancels or
 * restarts it. Playback success stops polling and hides the loading overlay, and onDestroy sends
 * off, releases both players and clears all timers and callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.data.RtcToken;
import com.evrirex.base.live.rtc.data.RtcTokenParams;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity.RequestGroupTokenEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver.AuditStudentPlayDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.IJKLivePlayView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view.RtcLivePlayView;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentPlayBll implements OnPlayEventListener, OnStudentEventListener {
    ILiveRoomProvider mLiveRoomProvider;
    AuditStudentPlayDriver auditStudentPlayDriver;
    StudentNameView studentNameView;
    StudentLoadingView studentLoadingView;
    RtcView rtcView;

    protected Context mContext;
    protected int mCurrentPlayer;
    protected EnterConfigProxy mEnterConfig;
    protected PlanInfoProxy mPlanInfo;
    protected UserInfoProxy mUserInfo;
    /**
     * Main-thread handler holding the 15-second timeout, the delayed heartbeat reply and the
     * delayed reconnects; onDestroy clears all of them at once.
     */
    Handler handler = LiveMainHandler.createMainHandler();
    IJKLivePlayView mIJKPlayView;
    IJKPlayer mIJKPlayer;
    StudentRtcPlayer mRtcPlayer;
    /**
     * IRC nick of the watched student, derived in init from this user's own nick.
     */
    String stuIrcNick;
    StatusManager statusManager;
    /**
     * Non-null only while polling; connect checks it so at most one polling timer runs.
     */
    private Timer timer;
    /**
     * Set by onPlaySuccess and cleared by onPlayFail and destroyRtcRoom; initRtcRoom hides the
     * overlay on an already initialized RTC player only when this is true.
     */
    private boolean mPlaySuccess = false;

    public StudentPlayBll(AuditStudentPlayDriver auditStudentPlayDriver, ILiveRoomProvider mLiveRoomProvider) {
        this.auditStudentPlayDriver = auditStudentPlayDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
        mContext = mLiveRoomProvider.getWeakRefContext().get();
        mEnterConfig = mLiveRoomProvider.getDataStorage().getEnterConfig();
        mUserInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        mPlanInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
        init();
    }

    public void init() {
        // Removes pt_ and then p_ and prefixes s_, for example pt_123 becomes s_123 and p_456
        // becomes s_456; every request and heartbeat is addressed to this nick.
        stuIrcNick = "s_" + mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcNick().replace("pt_", "").replace("p_", "");
        statusManager = new StatusManager();
        addStudentNameView();
        addLoadingView();
    }

    private void addStudentNameView() {
        studentNameView = new StudentNameView(mLiveRoomProvider.getWeakRefContext().get());
        studentNameView.setStudentName(mLiveRoomProvider.getDataStorage().getUserInfo().getShowName());
        mLiveRoomProvider.addView(auditStudentPlayDriver, studentNameView, "video",
                new LiveViewRegion("student_header"));
    }

    private void addLoadingView() {
        studentLoadingView = new StudentLoadingView(mLiveRoomProvider.getWeakRefContext().get());
        studentLoadingView.setStudentHead(mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar());
        mLiveRoomProvider.addView(auditStudentPlayDriver, studentLoadingView, "loading",
                new LiveViewRegion("student_header"));
    }

    /**
     * The timer's first run is immediate and the rest follow every 10 seconds on the Timer's own
     * background thread, so sendRequestMsg runs off the main thread. A call while already polling
     * only re-arms the 15-second timeout.
     */
    public void connect() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendRequestMsg("on");
                }
            }, 0, 10 * 1000);
        }
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(timeOutRunnable, 15 * 1000);
    }

    public void cancelConnect() {
        // The timeout is removed only when a timer existed; calling this while not polling leaves
        // a pending timeout in place.
        if (timer != null) {
            timer.cancel();
            timer = null;
            handler.removeCallbacks(timeOutRunnable);
        }
    }

    /**
     * Builds the type 170 request with the given status (on or off), a fresh nonce and playmod 2,
     * and sends it as a peer message to the student nick.
     */
    public void sendRequestMsg(String type) {
        if (mLiveRoomProvider == null) return;
        JSONObject object = new JSONObject();
        try {
            String nonce = StableLogHashMap.creatNonce() + "";
            object.put("type", "170");
            object.put("status", type);
            object.put("nonce", nonce);
            object.put("playmod", "2");
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(stuIrcNick, object.toString(), 99);
            AuditLiveLog.log("发送Irc消息: target = " + stuIrcNick + " message = " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the timeout because a play URL means the student answered. The first call builds the
     * player and view, and playback waits for the surface; later calls restart playback only when
     * the player is not playing, so a URL that arrives during playback is ignored.
     */
    public void playIjk(String url) {
        handler.removeCallbacks(timeOutRunnable);
        if (mIJKPlayer == null) {
            initIjkPlayer(url);
        } else {
            if (!mIJKPlayer.isPlaying()) {
                mIJKPlayer.stopPlay();
                mIJKPlayer.initPlayer(ijkPlayListener);
                mIJKPlayer.playFile(url, Integer.parseInt(mPlanInfo.getLiveTypeId()), mEnterConfig.getStrategyType());
            }
        }
    }

    /**
     * Player credentials come from the enter config app id and key and the user's psim id and
     * password.
     */
    public void initIjkPlayer(final String url) {
        String appId = mEnterConfig.getAppId();
        String appKey = mEnterConfig.getAppKey();
        String userId = mUserInfo.getPsim().getPsId();
        String token = mUserInfo.getPsim().getPsPwd();
        mIJKPlayer = new IJKPlayer(appId, appKey, userId, token);
        mIJKPlayer.initPlayer(ijkPlayListener);
        // Playback starts from onSurfaceCreated because the player needs the view's surface holder
        // first.
        mIJKPlayView = new IJKLivePlayView(mContext, new VideoView.SurfaceCallback() {
            @Override
            public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
                if (mIJKPlayer != null) {
                    mIJKPlayer.setSurfaceHolder(mIJKPlayView.getVideoView().getSurfaceHolder());
                    mIJKPlayer.playFile(url, Integer.parseInt(mPlanInfo.getLiveTypeId()), mEnterConfig.getStrategyType());
                }
            }
            @Override
            public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }
            @Override
            public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
        mIJKPlayView.getVideoView().setZOrderOnTop(false);
        mLiveRoomProvider.addView(auditStudentPlayDriver, mIJKPlayView, "video", new LiveViewRegion("student_header"));
        mCurrentPlayer = PlayerConstants.PLAYER_RTC;
    }

    /**
     * pkId must parse as a long. The RTC player is created once and reused; while it is not
     * initialized, a token is requested from the group or link-mic endpoint and the success
     * callback starts play, otherwise the overlay is hidden only if playback already succeeded.
     */
    public void initRtcRoom(String pkId) {
        this.handler.removeCallbacks(this.timeOutRunnable);
        if (this.mRtcPlayer == null) {
            this.initRtcPlayer();
        }

        if (!this.mRtcPlayer.isInitialized()) {
            if (this.isGroupMode()) {
                this.getGroupRtcToken(Long.parseLong(pkId));
            } else {
                this.getRtcToken(Long.parseLong(pkId));
            }
        } else if (this.mPlaySuccess) {
            this.studentLoadingView.hideLoading();
        }
        this.mCurrentPlayer = PlayerConstants.PLAYER_RTC;
    }

    /**
     * Adds the RtcLivePlayView root to the video layer in the RtcView's region, then builds
     * StudentRtcPlayer with the provider, this object and that view.
     */
    private void initRtcPlayer() {
        this.rtcView = new RtcView("student_header", new RtcLivePlayView(mLiveRoomProvider.getWeakRefContext().get()));
        this.mLiveRoomProvider.addView(this.auditStudentPlayDriver, this.rtcView.getmRootView(),
                "video", new LiveViewRegion(this.rtcView.getRegionType()));
        this.mRtcPlayer = new StudentRtcPlayer(this.mLiveRoomProvider, this, this.rtcView);
    }

    /**
     * Stops the RTC player but keeps the object, so a later initRtcRoom reuses it; the connecting
     * text covers the stopped video.
     */
    public void destroyRtcRoom() {
        mPlaySuccess = false;
        studentLoadingView.showLoading("连接中");
        if (this.mRtcPlayer != null) {
            this.mRtcPlayer.stop();
        }
    }

    /**
     * Posts a parent-audit request with plan, class, pk and psId values and the app version to the
     * group token endpoint; only the success callback is overridden, so a failed request starts no
     * play here.
     */
    private void getGroupRtcToken(long pkId) {
        String url = LivePluginHttpConfig.baseUrl + "/v1/student/grouping/threev3/getRtcToken";
        RtcTokenParams params = new RtcTokenParams();
        params.setBizId(this.mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        params.setPlanId(Integer.parseInt(this.mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        params.setClassId(this.mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        params.setPkId(pkId);
        params.setPsId(this.mLiveRoomProvider.getDataStorage().getUserInfo().getPsim().getPsId());
        params.setParentsAudit(true);
        params.setAppVersionNumber("" + AppUtils.getAppVersionCode(this.mLiveRoomProvider.getWeakRefContext().get()));
        params.setSystemName("android");
        this.mLiveRoomProvider.getHttpManager().sendJsonPost(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                RtcToken rtcToken = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RtcToken.class);
                String tk = rtcToken.getToken();
                StudentPlayBll.this.mRtcPlayer.play(tk);
            }
        });
    }

    /**
     * Requests a link-mic token for the room with user type 2 and link type 5, reading the token
     * field from the raw JSON response.
     */
    private void getRtcToken(long roomId) {
        String url = LivePluginHttpConfig.baseUrl + "/v1/student/linkMic/getToken";
        RequestGroupTokenEntity params = new RequestGroupTokenEntity();
        params.setBizId(this.mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        params.setPlanId(Integer.parseInt(this.mLiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        params.setRoomId(roomId);
        params.setUserType(2);
        params.setLinkType(5);
        this.mLiveRoomProvider.getHttpManager().sendJsonPost(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                String tk = object.optString("token");
                StudentPlayBll.this.mRtcPlayer.play(tk);
            }
        });
    }

    /**
     * The driver decides group mode, which picks the token endpoint in initRtcRoom.
     */
    private boolean isGroupMode() {
        return this.auditStudentPlayDriver.hasGroup();
    }

    /**
     * Every status first updates StatusManager and cancels the timeout. rtcready sends an on
     * request and re-arms the timeout, rtcpushstream hides the overlay, rtcgettoken shows the
     * grouping message, and any other status shows the camera message and reconnects after 10
     * seconds.
     */
    @Override
    public void onStatusChange(String status) {
        statusManager.setStatus(status);
        handler.removeCallbacks(timeOutRunnable);
        if ("rtcready".equals(status)) {
            sendRequestMsg("on");
            handler.postDelayed(timeOutRunnable, 15 * 1000);
        } else if ("rtcpushstream".equals(status)) {
            studentLoadingView.hideLoading();
        } else if ("rtcgettoken".equals(status)) {
            studentLoadingView.showLoading(statusManager.getStatusMessage());  // 分组中
        } else {
            studentLoadingView.showCameraStatus(statusManager.getStatusMessage());
            // This anonymous runnable is not removed by removeCallbacks(timeOutRunnable), so each
            // such status queues its own reconnect until onDestroy's removeCallbacksAndMessages
            // clears the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, 10 * 1000);
        }
    }

    /**
     * Each heartbeat from the student pushes the timeout back to 15 seconds and schedules a reply
     * 1.5 seconds later.
     */
    public void onStudentHeart() {
        handler.removeCallbacks(timeOutRunnable);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendStudentHeart();
            }
        }, 1500);
        handler.postDelayed(timeOutRunnable, 15 * 1000);
    }

    /**
     * The reply is a type 175 peer message to the same student nick.
     */
    private void sendStudentHeart() {
        if (mLiveRoomProvider == null) return;
        JSONObject object = new JSONObject();
        try {
            StableLogHashMap.creatNonce();
            object.put("type", "175");
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(stuIrcNick, object.toString(), 99);
            AuditLiveLog.log("发送Irc消息: target = " + stuIrcNick + " message = " + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStudentJoin() {

    }

    /**
     * Shows the not-in-room text but, unlike the timeout, does not restart polling.
     */
    @Override
    public void onStudentQuit() {
        studentLoadingView.showLoading("不在直播间");
    }

    /**
     * Fires after 15 seconds with no status, heartbeat or play call restarting or removing it; it
     * shows the not-in-room text and calls connect, which either starts polling again or only
     * re-arms the timeout if a timer is still running.
     */
    public Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            studentLoadingView.showLoading("不在直播间");
            connect();
        }
    };

    /**
     * The IJK listener routes open success here; cancelling the timer ends the repeated on
     * requests.
     */
    @Override
    public void onPlaySuccess() {
        mPlaySuccess = true;
        cancelConnect();
        studentLoadingView.hideLoading();
    }

    /**
     * Clears the success flag and restarts polling so the student is asked to stream again.
     */
    @Override
    public void onPlayFail() {
        mPlaySuccess = false;
        connect();
    }

    /**
     * Only onOpenSuccess acts; every other callback, including open failure and play error, is
     * ignored, so an IJK failure does not trigger a reconnect from here.
     */
    public IJKPlayListener ijkPlayListener = new IJKPlayListener() {
        @Override
        public void onOpenStart() {

        }

        @Override
        public void onOpenSuccess() {
            onPlaySuccess();
        }

        @Override
        public void onOpenFailed(MediaErrorInfo mediaErrorInfo) {

        }

        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferComplete() {

        }

        @Override
        public void onPlaybackComplete() {

        }

        @Override
        public void onCloseStart() {

        }

        @Override
        public void onCloseComplete() {

        }

        @Override
        public void onPaused() {
        }

        @Override
        public void serverList(int serverType, int serverCount, List<String> serverList) {

        }

        @Override
        public void onPlaying(long currentPosition, long duration) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onPlayError() {

        }
    };

    /**
     * Sends off first, then releases both players, stops the timer and removes every pending
     * callback and message on the handler.
     */
    public void onDestroy() {
        sendRequestMsg("off");

        if (this.mRtcPlayer != null) {
            this.mRtcPlayer.stop();
        }
        if (mIJKPlayer != null) {
            mIJKPlayer.destroyPlayer();
        }
        cancelConnect();
        handler.removeCallbacksAndMessages(null);
    }
}
