/*
 * Runs the student side of a voice link-mic session in a live class, driven by teacher signals and
 * by taps on the raise-hand button. Teacher signals (onMicTopic, raisehand, startMicro,
 * switchMode, raiseHandCount) create, show, update and remove an IVideoChatView. A successful
 * hand-raise request supplies the RTC token, and the private startMicro then joins a channel
 * through a CloudWorkerThreadPool. When the teacher's first remote video arrives, normal playback
 * is stopped and a remote SurfaceView is drawn; stopRecord tears this down and asks videoChatEvent
 * to replay. State such as onMic, isFirstAccept, isFirstTopic, token and the permission flags is
 * shared across these calls, and view changes are posted to the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.bll;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.config.VideoChatConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.factory.VideoChatViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.http.VideoChatParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.log.VideoChatLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IRaiseHandListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IVideoChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.VideoChatAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.VideoChatInteraction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.pager.AgoraVideoChatPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.AudioRequest;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.MyEngineEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.StudyReportAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 管理连麦互动
 */
public class VideoChatBll implements VideoChatAction, IRaiseHandListener, RtcAuditStatusListener {

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    //统计事件ID
    private String eventId = LiveVideoConfig.LIVE_LINK_MIRCO;
    //上下文
    private Activity activity;
    //互动视图管理
    private VideoChatViewFactory viewFactory;
    //问题ID
    private String interactId;
    //回调
    private VideoChatInteraction videoChatInteraction;
    /**
     * Host container that the chat view and the remote surface are added to and removed from; it
     * stays null until initView, and raisehand builds no view while it is null.
     */
    private LiveViewAction liveViewAction;
    //直播基本信息
    private LiveGetInfo getInfo;
    //连麦类型
    private int linkType;
    //视图管理  old :即将要删除的  、 新的
    private IVideoChatView videoChatViewOld, videoChatView;
    /**
     * Statistics sink used by every VideoChatLog call. It must be set before an engine-creation
     * failure or an RTC error is reported, because those paths call it directly.
     */
    private LiveAndBackDebug liveAndBackDebug;
    //RTC 工作线程
    private CloudWorkerThreadPool mWorkerThread;
    //连麦事件
    private VideoChatEvent videoChatEvent;
    //是否正在远程
    private AtomicBoolean startRemote;
    //是否在连麦中
    private boolean onMic;
    /**
     * RTC token from the most recent successful hand-raise response. raisehand(true) resets it to
     * empty, and an empty token makes startMicro(...) request a new hand raise instead of pushing
     * audio straight away.
     */
    private String token = "";
    //举手统计信息
    private RaiseHandStatisticsEntity rhsEntity;
    /**
     * Renderer view for the teacher's remote video. Only one exists at a time, and
     * removeSurfaceView detaches it and clears it.
     */
    private SurfaceView surfaceV;
    //房间是否开麦
    private boolean isStart;
    /**
     * Source tag of the latest teacher signal. It is passed back in interaction callbacks and
     * compared by RaiseHandPermissionFinish to drop stale permission results.
     */
    private String from;
    private String TAG = "VideoChatBll";
    /**
     * File logger that records RTC engine callbacks under TAG.
     */
    private LogToFile mLogtf;
    //第一次消息
    private boolean isFirstTopic = true;
    //第一次接麦
    private boolean isFirstAccept = true;

    /**
     * Must be set before a raise-hand click or a hand-raise request, because both call the
     * interaction without checking for null.
     */
    public void setVideoChatInteraction(VideoChatInteraction videoChatInteraction) {
        this.videoChatInteraction = videoChatInteraction;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    /**
     * Shares videoChatEvent's startRemote flag, so both objects see whether remote rendering has
     * replaced normal playback.
     */
    public VideoChatBll(Activity activity, VideoChatEvent videoChatEvent) {
        this.activity = activity;
        this.videoChatEvent = videoChatEvent;
        startRemote = videoChatEvent.getStartRemote();
        mLogtf = new LogToFile(activity, TAG);
    }

    /**
     * Must run before raisehand(true). The factory and container set here are what that method
     * uses to build and attach the chat view.
     */
    public void initView(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
        viewFactory = new VideoChatViewFactory();
    }

    /**
     * 直播初始化
     */
    public void onLiveInit(final LiveGetInfo getInfo) {
        // getInfo is later read by isRecordLive, by the fields of the hand-raise request and by
        // the teacher-uid check in the RTC listener.
        this.getInfo = getInfo;
        getInfo.isAllowLinkMic();
    }

    /**
     * 开麦消息
     */
    @Override
    public void onMicTopic(String from, boolean isOnMic, final String interactId, int linkType, ArrayList<StuStatusShowEntity> classmateEntities) {
        this.from = from;
        // An open topic is handled only when it is the first topic since construction or since
        // onModeChange. Later open topics fall through and only clear isFirstTopic.
        if (isOnMic) {
            if (isFirstTopic) {
                isShowEndToast = false;
                VideoChatLog.sno100_1(liveAndBackDebug, interactId, "topic");
                logger.i("first topic open");
                // Reuses the teacher-open path so the view is rebuilt, shown and
                // permission-checked, exactly as for a raisehand signal.
                raisehand(true, from, interactId, linkType, "topic");
                if (videoChatView != null) {
                    videoChatView.updateUsers(linkType, classmateEntities);
                    // Searches for this student's own entry. If the student is already on mic, the
                    // hand is raised with direct push; otherwise the student is marked as
                    // accepted.
                    for (int i = 0; i < classmateEntities.size(); i++) {
                        StuStatusShowEntity entity = classmateEntities.get(i);
                        if (entity.isMe()) {
                            if (entity.isOnMic()) {
                                logger.i("first topic onmic");
                                raiseHand(true);
                            } else {
                                logger.i("first topic accept");
                                // Clearing isFirstAccept here makes the next startMicro(...) list
                                // that contains this student skip its first-accept step and go
                                // straight to the canOnMic check.
                                isFirstAccept = false;
                                videoChatView.raiseHand(4);
                            }
                            break;
                        }
                    }
                }
            }
        } else if (!isFirstTopic) {
            isFirstAccept = true;
            isStart = false;
            this.linkType = 0;
            if (onMic) {
                stopRecord();
            }
            VideoChatLog.sno102_1(liveAndBackDebug, interactId);
            if (videoChatView != null) {
                // isShowEndToast makes raiseHand(7) run only once per session, even when both a
                // close topic and a close raisehand arrive.
                if (!isShowEndToast) {
                    isShowEndToast = true;
                    videoChatView.raiseHand(7);
                }
            }
            // Removal is posted to the main thread. The null checks are repeated inside because
            // the view may have changed by the time the task runs.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (liveViewAction == null || videoChatView == null) {
                        return;
                    }
                    logger.i("topic remove view");
                    liveViewAction.removeView(videoChatView.getRootView());
                    VideoChatLog.sno102_2(liveAndBackDebug, interactId);
                }
            });
        }
        // Any topic, open or close, clears this flag. After that only raisehand or onModeChange
        // can rebuild the view.
        isFirstTopic = false;
    }

    /**
     * Only re-arms isFirstTopic, so the next open topic is handled as a first one and rebuilds the
     * view.
     */
    public void onModeChange(String from, String classType, boolean close) {
        isFirstTopic = true;
    }

    /**
     * 开启连麦
     */
    @Override
    public void raisehand(final boolean status, final String from, final String interactId, final int linkType, final String signalType) {
        this.interactId = interactId;
        this.from = from;
        // Recorded so that permission results started under a different teacher status are ignored
        // by RaiseHandPermissionFinish.
        openhandsStatus = status;
        logger.i("interactId:" + interactId + "  status:" + status);
        if (status) {
            isShowEndToast = false;
            LiveMessageSend messageSend = ProxUtil.getProxUtil().get(activity, LiveMessageSend.class);
            if (messageSend != null) {
                messageSend.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 3, "老师开启了语音连麦");
            }
            // Forces the next canOnMic signal to go through a fresh hand-raise request, because
            // each request returns a new token.
            token = "";
            //创建视图
            if (liveViewAction != null) {
                // The previous view is handed to videoChatViewOld and removed asynchronously, so
                // the field can take the newly built view right away.
                if (videoChatView != null) {
                    videoChatViewOld = videoChatView;
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoChatViewOld != null) {
                                liveViewAction.removeView(videoChatViewOld.getRootView());
                            }
                            videoChatViewOld = null;
                        }
                    });
                }
                videoChatView = viewFactory.gnerateVideoChatView(activity, getInfo, liveViewAction, videoChatEvent);
                videoChatView.setRaiseHandListener(this);
            }
            //显示视图
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoChatView == null) {
                        return;
                    }
                    // Removing before adding keeps the view from being attached twice when this
                    // posted task runs more than once for the same view.
                    liveViewAction.removeView(videoChatView.getRootView());
                    liveViewAction.addView(LiveVideoLevel.LEVEL_AUDIO_CHAT, videoChatView.getRootView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    removeSurfaceView();
                    VideoChatLog.sno100_2(liveAndBackDebug, interactId, signalType);
                }
            });
            videoChatView.switchMode(linkType);
            // If permissions are missing, raiseHand(1) waits for the grant callback. The callback
            // runs it only while status and from still match and no newer check exists.
            checkPermissionUnPerList(new RaiseHandPermissionFinish(status, from, new Runnable() {
                @Override
                public void run() {
                    videoChatView.raiseHand(1);
                }
            }));
            // While permission is missing this returns here, so the immediate raiseHand(1) below
            // happens only when every permission is already granted.
            if (!isHasPermission) {
                return;
            }
            logger.i("teacher open raise hand");
            if (videoChatView != null) {
                videoChatView.raiseHand(1);
            }
        } else {
            logger.i("teacher close raise hand");
            // Closing resets the session: the start flag, the accept flag and linkType are
            // cleared, and push stops if the student was on mic.
            isStart = false;
            isFirstAccept = true;
            this.linkType = 0;
            if (onMic) {
                stopRecord();
            }
            if (videoChatView != null) {
                if (!isShowEndToast) {
                    isShowEndToast = true;
                    videoChatView.raiseHand(7);
                }
            }
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (liveViewAction == null || videoChatView == null) {
                        return;
                    }
                    logger.i("notice remove view");
                    liveViewAction.removeView(videoChatView.getRootView());
                    VideoChatLog.sno102_2(liveAndBackDebug, interactId);
                }
            });
        }
    }

    private boolean isShowEndToast;

    /**
     * 更新上麦状态
     */
    @Override
    public void startMicro(String from, String interactId, int linkType, boolean canOnMic, boolean isNext, boolean finish, ArrayList<StuStatusShowEntity> classmateEntities) {
        logger.i("linkType: " + linkType);
        // Every branch below needs a view, so a list that arrives before raisehand built one is
        // ignored.
        if (videoChatView == null) {
            return;
        }
        videoChatView.updateUsers(linkType, classmateEntities);
        boolean haveAccept = false;
        // isStart becomes true if any listed classmate is on mic. It lets the empty-list branch
        // tell a finished session from a plain quit.
        if (!classmateEntities.isEmpty()) {
            for (int i = 0; i < classmateEntities.size(); i++) {
                if (classmateEntities.get(i).isOnMic()) {
                    isStart = true;
                }
                if (classmateEntities.get(i).isMe()) {
                    // The first list containing this student only moves the view to state 4 and
                    // returns. For example, list [A on mic, me] with isFirstAccept true sets
                    // isStart, shows 4 and stops. The next list with me again sets haveAccept and
                    // reaches the canOnMic check.
                    if (isFirstAccept) {
                        logger.i("accept");
                        isFirstAccept = false;
                        videoChatView.raiseHand(4);
                        VideoChatLog.sno100_4(liveAndBackDebug, interactId);
                        return;
                    }
                    haveAccept = true;
                    break;
                }
            }
            // The student is no longer listed but is still pushing, so push stops and the quit is
            // logged according to the current link type.
            if (!haveAccept && onMic) {
                logger.i("onmic quit");
                stopRecord();
                isFirstAccept = true;
                if (videoChatView != null) {
                    videoChatView.raiseHand(6);
                }
                if (VideoChatConfig.MICRO_TYPE_GROUP == linkType) {
                    logger.i("linktype: 1  quit");
                    VideoChatLog.sno13_1(liveAndBackDebug, interactId);
                } else if (VideoChatConfig.MICRO_TYPE_ORDER == linkType) {
                    logger.i("linktype: 2  quit");
                    VideoChatLog.sno11_1(liveAndBackDebug, interactId);
                }
            } else if (!haveAccept && !isFirstAccept) {
                logger.i("accept quit");
                isFirstAccept = true;
                if (videoChatView != null) {
                    videoChatView.raiseHand(6);
                }
                VideoChatLog.sno13_1(liveAndBackDebug, interactId);
            } else if (canOnMic && !onMic) {
                if (VideoChatConfig.MICRO_TYPE_GROUP == linkType) {
                    logger.i("linktype: 1  onmic");
                    VideoChatLog.sno8_2(liveAndBackDebug, interactId);
                } else if (VideoChatConfig.MICRO_TYPE_ORDER == linkType) {
                    logger.i("linktype: 2  onmic");
                    if (isNext) {
                        VideoChatLog.sno10_1(liveAndBackDebug, interactId);
                    } else {
                        VideoChatLog.sno8_1(liveAndBackDebug, interactId);
                    }
                }
                logger.i("token:" + token);
                // With no token, raiseHand(true) requests one and calls startMicro() on success.
                // With a token, push starts directly.
                if (token.isEmpty()) {
                    raiseHand(true);
                } else {
                    startMicro();
                }
            }
        } else {
            logger.i("no people accept");
            // For an empty list, the end of the session is logged only once (isStart is cleared).
            // Otherwise a quit is logged only if the student was on mic or accepted.
            if (finish && isStart) {
                isStart = false;
                VideoChatLog.sno15_1(liveAndBackDebug, interactId);
            } else if (onMic || !isFirstAccept) {
                VideoChatLog.sno13_1(liveAndBackDebug, interactId);
            }
            if (onMic) {
                logger.i("stop");
                isFirstAccept = true;
                stopRecord();
                if (videoChatView != null) {
                    videoChatView.raiseHand(6);
                }
            } else if (!isFirstAccept) {
                logger.i("accept quit");
                isFirstAccept = true;
                if (videoChatView != null) {
                    videoChatView.raiseHand(6);
                }
            }
        }
    }

    @Override
    public void switchMode(String from, String interactId, int linkType) {
        // The new link type is stored even when no view exists yet, so later close handling starts
        // from the latest value.
        this.linkType = linkType;
        logger.i("switch mode");
        if (videoChatView != null) {
            videoChatView.switchMode(linkType);
        }
    }

    @Override
    public void raiseHandCount(int handNumber, int linkNum) {
        logger.i("handNum: " + handNumber + " linkNum: " + linkNum);
        if (videoChatView != null) {
            videoChatView.updateRaiseNum(handNumber, linkNum);
        }
    }

    /**
     * 开启推流
     */
    private void startMicro() {
        // No push without permissions. isHasPermission becomes true only after
        // checkPermissionUnPerList finds or receives every permission.
        if (!isHasPermission) {
            return;
        }
        if (videoChatView != null) {
            // Usage is reported as in use before the channel is joined; stopRecord reports it back
            // as ready.
            auditStatusChange(true);
            AudioRequest auditRequest = ProxUtil.getProxUtil().get(activity, AudioRequest.class);
            if (auditRequest != null) {
                auditRequest.request(null);
            }
            videoChatView.raiseHand(5);
            // onMic is set before the engine starts, so a stop signal arriving during setup still
            // tears the engine down.
            onMic = true;
            // The worker may survive a previous stopRecord while getAuditStatus() is true, and is
            // reused in that case.
            if (mWorkerThread == null) {
                mWorkerThread = new CloudWorkerThreadPool(activity.getApplicationContext(), token, this);
            }
            // The listener is added on every start; stopRecord removes it before calling exit.
            mWorkerThread.eventHandler().addEventHandler(rtcEngineEventListener);
            // On successful creation, local audio is enabled and unmuted. A null engine is
            // reported along with the token that was used.
            mWorkerThread.setOnEngineCreate(new CloudWorkerThreadPool.OnEngineCreate() {
                @Override
                public void onEngineCreate(RTCEngine mRtcEngine, String fileFullPath) {
                    if (mRtcEngine != null) {
                        mRtcEngine.enableLocalAudio(true);
                        mRtcEngine.muteLocalAudio(false);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("rtc", "init error");
                        map.put("rtcToken", token);
                        liveAndBackDebug.umsAgentDebugSys(eventId, map);
                    }
                }
            });
            mWorkerThread.start();
            mWorkerThread.configEngine(1, 0);
            mWorkerThread.joinChannel(new CloudWorkerThreadPool.OnJoinChannel() {
                @Override
                public void onJoinChannel(int channel) {
                    logger.i("channel: " + channel);
                }
            });
        }
    }

    /**
     * 停止连麦
     */
    private void stopRecord() {
        // Everything here, including leaving the channel, happens only while a view exists.
        // onDestroy calls this before it clears the view.
        if (videoChatView != null) {
            videoChatView.stopRecord();
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeSurfaceView();
                }
            });
            onMic = false;
            if (mWorkerThread != null) {
                mWorkerThread.leaveChannel();
                mWorkerThread.eventHandler().removeEventHandler(rtcEngineEventListener);
                mWorkerThread.exit();
                // If the teacher's video replaced playback, the shared flag is cleared and
                // playback is restarted through rePlay(false).
                if (startRemote.get()) {
                    startRemote.set(false);
                    videoChatEvent.rePlay(false);
                }
            }
            auditStatusChange(false);
            // The worker is dropped only when the audit status reports no use. Otherwise it is
            // kept for the next startMicro.
            if (!getAuditStatus()) {
                mWorkerThread = null;
            }
            AudioRequest auditRequest = ProxUtil.getProxUtil().get(activity, AudioRequest.class);
            if (auditRequest != null) {
                auditRequest.release();
            }
        }
    }

    /**
     * 远程渲染
     *
     * @param uid 远端用户id
     */
    private void doRenderRemoteUi(final long uid) {
        // Runs on the main thread. It does nothing if the activity is finishing or push has
        // already stopped and cleared the worker.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || mWorkerThread == null) {
                    return;
                }
                // Removes any previous surface first, so only one remote renderer is ever
                // attached.
                removeSurfaceView();
                surfaceV = mWorkerThread.getRtcEngine().createRendererView();
                surfaceV.setZOrderOnTop(true);
                surfaceV.setZOrderMediaOverlay(true);
                mWorkerThread.getRtcEngine().setupRemoteVideo(surfaceV, uid);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                // The surface fills the rectangle between LiveVideoPoint corners (x2,y2) and
                // (x4,y4). For example, x2=100, x4=740, y2=0, y4=360 gives a 640x360 view placed
                // at left 100, top 0.
                params.width = liveVideoPoint.x4 - liveVideoPoint.x2;
                params.height = liveVideoPoint.y4 - liveVideoPoint.y2;
                params.topMargin = liveVideoPoint.y2;
                params.leftMargin = liveVideoPoint.x2;
                liveViewAction.addView(new LiveVideoLevel(-1), surfaceV, params);
            }
        });

    }

    /**
     * 移除远程画面
     */
    private void removeSurfaceView() {
        // Only an attached surface is detached and cleared; a surface with no parent stays
        // referenced.
        if (surfaceV != null && surfaceV.getParent() != null) {
            ((ViewGroup) surfaceV.getParent()).removeView(surfaceV);
            surfaceV = null;
        }
    }

    /**
     * Last status passed to raisehand; permission callbacks compare against it.
     */
    private boolean openhandsStatus;
    /**
     * Most recently created permission callback. Constructing a RaiseHandPermissionFinish replaces
     * it, so only the newest one can run.
     */
    RaiseHandPermissionFinish currentPermission;
    private int raiseHandCount = 0;

    @Override
    public void onClickLinstener(boolean hasRaise) {
        // Cancelling clears isHandup, so a pending network-test onQuit won't request the mic. The
        // server is notified only outside recorded live.
        if (hasRaise) {
            logger.i("cancel hand");
            VideoChatLog.sno4_1(liveAndBackDebug, interactId);
            isHandup = false;
            if (!isRecordLive()) {
                videoChatInteraction.giveupMicro(from);
            }
            videoChatView.raiseHand(3);
        } else {
            logger.i("raise hand");
            // The first click without permission posts a new permission check and re-enables the
            // button. Every later click without permission only shows state -1.
            if (!isHasPermission) {
                if (permissionPrompt) {
                    if (videoChatView != null) {
                        videoChatView.raiseHand(-1);
                        VideoChatLog.sno100_3(liveAndBackDebug, interactId, false);
                    }
                } else {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            permissionPrompt = true;
                            checkPermissionUnPerList(new RaiseHandPermissionFinish(openhandsStatus, from, new Runnable() {
                                @Override
                                public void run() {
                                    raiseHand(false);
                                }
                            }));
                            ((AgoraVideoChatPager) videoChatView).setRaiseButtonEnable(true);
                        }
                    });
                }
            } else {
                raiseHand(false);
            }
        }
    }

    /**
     * True once a hand raise has succeeded and has not been cancelled. The network-test onQuit
     * checks it before requesting the mic.
     */
    private boolean isHandup;

    /**
     * 举手
     *
     * @param handUp true 时举手成功后直接上麦
     */
    private void raiseHand(final boolean handUp) {
        // In recorded live no request is sent; the hand is shown as raised at once.
        if (isRecordLive()) {
            VideoChatLog.sno100_3(liveAndBackDebug, interactId, true);
            if (videoChatView != null) {
                isHandup = true;
                videoChatView.raiseHand(2);
            }
        } else if (getInfo != null) {
            // courseId stays 0 when the live info has no student entry or the course id isn't
            // numeric; for example "abc" is caught and leaves 0.
            int courseId = 0;
            LiveGetInfo.StudentLiveInfoEntity studentLiveInfo = getInfo.getStudentLiveInfo();
            if (studentLiveInfo != null) {
                try {
                    courseId = Integer.valueOf(studentLiveInfo.getCourseId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // getInfo.getId() is parsed without a catch, so a non-numeric id throws
            // NumberFormatException here before any request is sent.
            RaiseHandRequestEntity entity = new RaiseHandRequestEntity(interactId, Integer.parseInt(getInfo.getId()), getInfo.getLiveType(), getInfo.getPsId(), courseId);
            final long time = System.currentTimeMillis();
            videoChatInteraction.chatHandAdd(entity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    logger.i("hand success");
                    VideoChatLog.sno100_3(liveAndBackDebug, interactId, true);
                    VideoChatParser vp = new VideoChatParser();
                    // The parsed statistics supply both the new token and the apply and link
                    // counts that enableLastmileTest reports later.
                    rhsEntity = vp.raiseHandStatisticsParser(responseEntity);
                    token = rhsEntity.getToken();
                    // With handUp true, push starts at once. Otherwise the hand is shown as raised
                    // and a network quality test decides when to request the mic.
                    if (handUp) {
                        startMicro();
                    } else {
                        if (videoChatView != null) {
                            isHandup = true;
                            videoChatView.raiseHand(2);
                            enableLastmileTest();
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    VideoChatLog.sno100_3(liveAndBackDebug, interactId, false);
                    // 业务流程走错
                    if (videoChatView != null) {
                        videoChatView.raiseHand(8);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    VideoChatLog.sno100_3(liveAndBackDebug, interactId, false);
                    // 业务流程走错
                    if (videoChatView != null) {
                        videoChatView.raiseHand(8);
                    }
                }
            });
        }
    }

    /**
     * Reuses an existing worker or creates one with the token from the hand-raise response, which
     * therefore must already be parsed.
     */
    private void enableLastmileTest() {
        if (mWorkerThread == null) {
            mWorkerThread = new CloudWorkerThreadPool(activity.getApplicationContext(), rhsEntity.getToken(), this);
        }
        mWorkerThread.enableLastmileTest(new MyEngineEventHandler.OnLastmileQuality() {

            private int quality;

            @Override
            public void onLastmileQuality(int quality) {
                // Only the first quality result is needed, so the test is disabled as soon as one
                // arrives; that value is what onQuit reports.
                this.quality = quality;
                if (mWorkerThread != null) {
                    mWorkerThread.disableLastmileTest();
                }
                logger.i("network quality:" + quality);
            }

            @Override
            public void onQuit() {
                // The worker is released here, and the mic is requested only if the hand is still
                // raised, with the response counts and the measured quality.
                logger.i("applyNum:" + rhsEntity.getApplyNum() + "linknum: " + rhsEntity.getLinkNum() + "network quality:" + quality);
                mWorkerThread = null;
                if (isHandup) {
                    videoChatInteraction.requestMicro(rhsEntity.getApplyNum(), rhsEntity.getLinkNum(), quality, from);
                }
            }
        });
    }

    /**
     * 是否获取到权限,检查权限是否被禁用
     */
    private boolean isHasPermission = true;
    /**
     * Records that the click path has already started one permission request. After that, clicks
     * without permission don't request again.
     */
    private boolean permissionPrompt = false;


    /**
     * The list starts with the permissions reported as not granted, and isHasPermission is set
     * from whether it is empty. Each grant removes one entry; when none remain, the flag is set
     * and onFinish runs. For example, two missing permissions need two grants before onFinish
     * fires. Denial does nothing, so the flag stays false.
     */
    private void checkPermissionUnPerList(OnPermissionFinish onPermissionFinish) {
        List<String> unPermissionList = new ArrayList<>();
        unPermissionList.addAll(XesPermission.checkPermissionUnPerList(activity, new LiveActivityPermissionCallback() {
            @Override
            public void onGuarantee(String premissionDetail, int requestCode) {
                if (unPermissionList.size() > 0) {
                    unPermissionList.remove(0);
                }
                if (unPermissionList.isEmpty()) {
                    isHasPermission = true;
                    onPermissionFinish.onFinish();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
            }
        }, 201, 202));
        isHasPermission = unPermissionList.isEmpty();
    }

    /**
     * Unlike stopRecord, this drops the worker whatever the audit status is.
     */
    public void onDestroy() {
        if (videoChatView != null) {
            liveViewAction.removeView(videoChatView.getRootView());
            removeSurfaceView();
            stopRecord();
            videoChatView = null;
            mWorkerThread = null;
        }
    }

    /**
     * Registered in startMicro and removed in stopRecord, so it only receives events while the
     * student is pushing.
     */
    private RTCEngine.IRtcEngineEventListener rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {

        @Override
        public void localUserJoindWithUid(long uid) {
            logger.i("localUser uid:" + uid);
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            mLogtf.d("onFirstRemoteVideoDecoded:uid=" + uid);
            // The uid is compared as a decimal string with the main-teacher and teacher ids. Only
            // the teacher's video stops playback and gets rendered.
            if ((uid + "").equals(getInfo.getMainTeacherId()) || (uid + "").equals(getInfo.getTeacherId())) {
                startRemote.set(true);
                videoChatEvent.stopPlay();
                doRenderRemoteUi(uid);
                StudyReportAction studyReportAction = ProxUtil.getProxUtil().get(activity, StudyReportAction.class);
                if (studyReportAction != null) {
                    studyReportAction.onFirstRemoteVideoDecoded(uid);
                }
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            mLogtf.d("remotefirstAudioRecvWithUid:uid=" + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            // Join and offline events are forwarded to the study report, if one is registered for
            // this activity.
            StudyReportAction studyReportAction = ProxUtil.getProxUtil().get(activity, StudyReportAction.class);
            if (studyReportAction != null) {
                studyReportAction.onUserJoined(uid, 0);
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            //用户离线
            mLogtf.d("onUserOffline:uid=" + uid);
            StudyReportAction studyReportAction = ProxUtil.getProxUtil().get(activity, StudyReportAction.class);
            if (studyReportAction != null) {
                studyReportAction.onUserOffline(uid, 0);
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode code) {
            // An engine error is reported with the token under channel_name, shown as a toast and
            // passed to the interaction as a mic error for the current from.
            mLogtf.d("onError:err=" + code);
            StableLogHashMap logHashMap = new StableLogHashMap("AGEventHandlerError");
            logHashMap.put("channel_name", token);
            logHashMap.put("err", "" + code);
            liveAndBackDebug.umsAgentDebugSys(eventId, logHashMap.getData());
            BigLiveToast.showToast("进入聊天房间失败");
            //通知连麦异常
            videoChatInteraction.onMicError(from);
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            logger.i("uid: " + uid + " volume: " + volume);
            // Volume levels are shown only by AgoraVideoChatPager views; other view types ignore
            // them.
            if (videoChatView instanceof AgoraVideoChatPager) {
                ((AgoraVideoChatPager) videoChatView).updataVolume(uid, volume);
            }
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {
        }
    };

    /**
     * 连麦使用状态变化上报
     *
     * @param isUsing true 表示已使用，false 表示没使用
     */
    private void auditStatusChange(boolean isUsing) {
        // Maps the in-use flag to one of two status strings for AuditHelper; getAuditStatus reads
        // the result back for stopRecord.
        AuditHelper.getInstance().auditStatusChange(activity, getInfo, isUsing ? "rtchudong" : "rtcready");
    }

    /**
     * 是否正在使用连麦
     */
    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(activity);
    }

    /**
     * 是不是录播直播
     */
    private boolean isRecordLive() {
        // Without live info the session counts as normal live, so real hand-raise requests are
        // sent.
        if (getInfo == null) {
            return false;
        }
        return getInfo.isNewRecordLive() && "in-class".equals(getInfo.getMode());
    }

    /**
     * Called once every permission that was missing has been granted.
     */
    interface OnPermissionFinish {
        void onFinish();
    }

    /**
     * Captures the teacher status and source at the time of the check, so a grant that arrives
     * later only acts on the session it was started for.
     */
    private class RaiseHandPermissionFinish implements OnPermissionFinish {
        boolean status;
        String from;
        Runnable runnable;

        public RaiseHandPermissionFinish(boolean status, String from, Runnable runnable) {
            this.status = status;
            this.from = from;
            this.runnable = runnable;
            // Registering itself here supersedes every earlier callback, which then fails the
            // identity check in onFinish.
            currentPermission = this;
        }

        @Override
        public void onFinish() {
            // Runs the action only if the status and source are unchanged and no newer check
            // exists. For example, if raisehand(true, "A") starts a check and raisehand(false,
            // ...) arrives before the grant, the grant is ignored.
            if (status == openhandsStatus && from.equals(VideoChatBll.this.from)) {
                if (currentPermission == this) {
                    runnable.run();
                }
            }
        }
    }
}
