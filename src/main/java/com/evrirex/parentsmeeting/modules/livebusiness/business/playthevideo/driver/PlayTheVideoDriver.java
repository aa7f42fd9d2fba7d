/*
 * Drives the praise feature of a future-video session from live room events. Topic data (key
 * future_video, or future_video_f in training mode) and notice 170 both reach showPraise. A true
 * pub flag switches the message service to future-video mode, creates the view controller, starts
 * a fresh Timer that shows a tip after 10 s and hides it after 13 s, and posts the button. A false
 * pub, a mode change or destroy closes the session again. The listener sends one praise request
 * until the next close, and sendDanmu posts chat text for the video.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.bll.PlayTheVideoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.http.PlayTheVideoHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.listener.IPlayTheVideoListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.log.PlayTheVideoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 未来视频点赞
 */
public class PlayTheVideoDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction,
        IPlayTheVideoDanmuAction {
    /** 画中画点赞 */
    IPlayTheVideoAction iPlayTheVideoAction;
    /** 点赞实体类 */
    PlayTheVideoEntity playTheVideoEntity = new PlayTheVideoEntity();
    /** 日志对象 */
    LiveAndBackDebug contextLiveAndBackDebug;
    /** 标记本场是否已经点赞过 */
    boolean isClicked = false;

    /**
     * Created on first use by either the praise click or sendDanmu, and shared after that.
     */
    PlayTheVideoHttpManager mHttp;
    /** 标记提示是否显示 */
    boolean isTipShow = false;
    /**
     * 计时器，用于定时显示和隐藏点赞提示
     */
    Timer timer = new Timer();
    /**
     * Rebuilt on every open, since a cancelled TimerTask cannot be scheduled again.
     */
    TimerTask taskShow;
    TimerTask taskHide;
    /**
     * Looked up lazily through ProxUtil and may stay null; every use checks it.
     */
    ILiveMsgService iLiveMsgService;
    /**
     * Rebound to the view controller on each open; clickLike runs when the student taps the
     * button.
     */
    IPlayTheVideoListener iPlayTheVideoListener = new IPlayTheVideoListener() {
        /**
         * 点击了点赞
         */
        @Override
        public void clickLike() {
            // The debug logger is fetched on the first click and reused after that.
            if (contextLiveAndBackDebug == null) {
                contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
            }
            PlayTheVideoLog.snoClick(mContext, contextLiveAndBackDebug, playTheVideoEntity
                    .getInteractId(), playTheVideoEntity);
            // isClicked gates the request: the first tap fills the shared entity and sends the
            // praise, and later taps only animate, until closePraise clears the flag.
            if (!isClicked) {
                // This call must come before the copy below, because it is what writes planId,
                // stuId and bizId into playTheVideoEntity.
                iPlayTheVideoAction.clickPraise(playTheVideoEntity, false);
                //只有第一次点赞请求接口
                isClicked = true;

                if (mHttp == null) {
                    mHttp = new PlayTheVideoHttpManager(getHttpManager());
                }
                PlayTheVideoLog.sno2_0(contextLiveAndBackDebug, playTheVideoEntity.getInteractId());
                // Uses the configured praise URL, falling back to the fixed path on HTTP_HOST when
                // that value is empty or missing.
                String url_praise = mGetInfo.getProperties(235, "praise");
                if (TextUtils.isEmpty(url_praise)) {
                    url_praise = LiveIntegratedCfg.HTTP_HOST + "/v1/student/future/video/praise";
                }

                // The request carries only the item, plan, student and biz ids, copied into a new
                // entity instead of sending the shared one.
                PlayTheVideoEntity entity = new PlayTheVideoEntity();
                entity.setItemId(playTheVideoEntity.getItemId());
                entity.setPlanId(playTheVideoEntity.getPlanId());
                entity.setStuId(playTheVideoEntity.getStuId());
                entity.setBizId(playTheVideoEntity.getBizId());

                // Responses are not acted on, and failure and error go to HttpCallBack's defaults.
                // isClicked stays true either way, so a failed praise is not sent again before
                // close.
                mHttp.sendPraise(entity, url_praise, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                    }
                });
            } else {
                iPlayTheVideoAction.clickPraise(playTheVideoEntity, true);
            }

        }
    };

    /**
     * Registers this driver with ProxUtil under IPlayTheVideoDanmuAction for the activity, so
     * sendDanmu can be reached through that lookup.
     */
    public PlayTheVideoDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        ProxUtil.getProxUtil().put(activity, IPlayTheVideoDanmuAction.class, this);
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean ispresent) {
        if (data == null) {
            return;
        }
        logger.d("live_business_play_the_video_onTopic" + data.toString());
        // Training mode reads a separate key; in normal mode, a topic that carries only
        // future_video_f is ignored.
        String openModel = isInTraningMode() ? "future_video_f" : "future_video";
        JSONObject jsonObject = data.optJSONObject(openModel);
        if (jsonObject != null) {
            showPraise(jsonObject, "topic");
        }
    }

    @Override
    public void onModeChange(String mode, String newMode, boolean isPresent) {
        super.onModeChange(mode, newMode, isPresent);
        // Any real mode switch ends the session: the message service leaves future-video mode and
        // the praise view is closed. Calls with equal modes change nothing.
        if (!mode.equals(newMode)) {
            if (iLiveMsgService == null) {
                iLiveMsgService = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
            }
            if (iLiveMsgService != null) {
                Log.d("未来号视频", "4");
                iLiveMsgService.setFutureVideoOpen(false);
            }
            closePraise();
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int businessId) {
        // Other business ids are ignored.
        if (businessId == 170) {
            showPraise(data, "notice");
        }
    }

    /**
     * 给点赞框设置时间
     */
    public void initTimeTask() {
        // taskShow runs on the Timer thread and reads isClicked there. The tip is shown through
        // runOnUiThread only if the student has not praised yet.
        taskShow = new TimerTask() {
            @Override
            public void run() {
                if (!isClicked) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isTipShow = true;
                            iPlayTheVideoAction.showPraiseTips();
                        }
                    });
                }
            }
        };
        // taskHide always fires but checks isTipShow on the UI thread, so it hides only a tip that
        // taskShow actually showed.
        taskHide = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTipShow) {
                            iPlayTheVideoAction.hidePraiseTips();
                            isTipShow = false;
                        }

                    }
                });
            }
        };
    }

    /**
     * Creates the view controller once, and rebinds the listener on every open.
     */
    private void initActionInNeed() {
        if (iPlayTheVideoAction == null) {
            iPlayTheVideoAction = new PlayTheVideoBll(mContext, getLiveViewAction(), mGetInfo);
        }
        iPlayTheVideoAction.bindPlayTheVideoListener(iPlayTheVideoListener);
    }


    /**
     * 库内发送弹幕
     *
     * @param danmu
     * @param isMine
     */
    @Override
    public void sendDanmu(String danmu, boolean isMine) {
        // Shares the lazily built HTTP manager with the praise request.
        if (mHttp == null) {
            mHttp = new PlayTheVideoHttpManager(getHttpManager());
        }


        String url_danmu = mGetInfo.getProperties(235, "send");
        if (TextUtils.isEmpty(url_danmu)) {
            url_danmu = LiveIntegratedCfg.HTTP_HOST + "/v1/student/future/video/barrage/send";
        }

        // Unlike the praise request, this entity is built straight from the room info, so it does
        // not depend on a prior click. Integer.parseInt throws NumberFormatException for ids that
        // are not integers.
        PlayTheVideoEntity entity = new PlayTheVideoEntity();
        entity.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
        entity.setPlanId(Integer.parseInt(mGetInfo.getId()));
        entity.setStuId(Integer.parseInt(mGetInfo.getStuId()));
        entity.setStuIrcId(mGetInfo.getIrcNick());
        entity.setBizId(mGetInfo.getBizId());
        entity.setMessage(danmu);

        // Results are ignored here beyond HttpCallBack's default failure and error handling.
        mHttp.sendDanmu(entity, url_danmu, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    private void showPraise(final JSONObject data, String type) {
        // pub defaults to false, so data without it closes the session; optString gives an empty
        // interactId when the key is absent.
        boolean pub = data.optBoolean("pub", false);
        String interactId = data.optString("interactId");

        if (iLiveMsgService == null) {
            iLiveMsgService = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        }

        if (pub) {
            if (iLiveMsgService != null) {
                iLiveMsgService.setFutureVideoOpen(true);
            }
            initActionInNeed();
            // A cancelled Timer cannot take new tasks, so it is replaced before scheduling. This
            // also drops tasks from an earlier open, and since closePraise cancels without
            // replacing, a reopen always needs a new Timer.
            if (timer != null) {
                timer.cancel();
                timer = null;
                timer = new Timer();
            }
            if (taskShow != null) {
                taskShow.cancel();
                taskShow = null;
            }
            if (taskHide != null) {
                taskHide.cancel();
                taskHide = null;
            }
            initTimeTask();
            // Delays are in milliseconds. For an open at t=0, the tip appears at 10 s if there has
            // been no click, and is hidden at 13 s.
            timer.schedule(taskShow, 10000);
            timer.schedule(taskHide, 13000);

            String itemId = data.optString("itemId");

            playTheVideoEntity.setInteractId(interactId);
            playTheVideoEntity.setItemId(itemId);

            // The show is posted rather than run directly, after the controller and entity ids
            // above are set.
            if (iPlayTheVideoAction != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        iPlayTheVideoAction.showPraiseView();
                    }
                });
            }
        } else {
            if (iLiveMsgService != null) {
                iLiveMsgService.setFutureVideoOpen(false);
            }

            closePraise();
        }
    }

    private void closePraise() {
        if (iPlayTheVideoAction != null) {
            // Captures the current timer so the posted close cancels the one active now. If
            // showPraise replaces timer before this runs, the new one is left alone.
            final Timer closingTimer = timer;
            post(new Runnable() {
                @Override
                public void run() {
                    iPlayTheVideoAction.closePraiseView();
                    if (closingTimer != null) {
                        closingTimer.cancel();
                    }
                    // Cleared on close so the next opening sends its praise request again.
                    isClicked = false;
                }
            });

        }
    }

    /** The room ends: its timer's thread ends, and the chat sends to the room again, not to a video's danmu. */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (iLiveMsgService != null) {
            iLiveMsgService.setFutureVideoOpen(false);
        }
        super.onDestroy();
    }

    /**
     * Subscribes to notice type 170 only, the one value onNotice handles.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[]{170};
    }

    /**
     * This and the IRC callbacks below do nothing; the driver reacts only to topics, notices, mode
     * changes and destroy.
     */
    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {

    }

    @Override
    public void onMessage(String channel, String sourceNick, String sourceLogin, String sourceHostname, String message) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String account, String recipientNick, String sourceLogin, String sourceHostname, String message) {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUserList(String channel, int channelSize) {

    }

    @Override
    public void onUserList(String channel, User[] userArr) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }
}
