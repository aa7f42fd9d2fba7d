/*
 * Drives the collective speech feature of a live class from two signals: IRC notices of type 133,
 * and the group_speak object (group_speak_f in training) inside topic updates. Both paths go
 * through dispatchNoticeTopic, which accepts a signal only when the live mode and the sender
 * prefix agree, and queues the work with post. onStaus records the last pub, interactId and
 * sender, creating and starting a CollectiveSpeechBll when pub is true and stopping and dropping
 * it when false. A generation counter, bumped on close, mode change and destroy, cancels starts
 * still waiting on their delay. Lifecycle calls go on to the bll, and an inner HTTP adapter lets
 * it upload recordings and fetch RTC tokens.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.driver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.bll.CollectiveSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config.CollectiveSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http.CollectiveSpeechHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http.CollectiveSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http.SpeechFeedBackHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CollectiveSpeechDriver
        extends LiveBaseBll
        implements SpeechFeedBackHttp, NoticeAction, TopicAction, MessageAction {

    /**
     * The active speech session, null when none is running; createBll builds it, and it is cleared
     * on close, mode change, destroy, or when the bll reports its release complete.
     */
    private CollectiveSpeechBll collectiveSpeechBll;
    /**
     * Built by getSpeechCollectiveHttpManager on first use, wrapping the base HTTP manager.
     */
    private CollectiveSpeechHttpManager speechCollectiveHttpManager;
    /**
     * Previous and current live modes captured in onModeChange; startBll hands both to the bll
     * before each start.
     */
    private String oldMode = "";
    private String newMode = "";
    /**
     * Set true in onLiveInited only when the student's team id is neither empty nor "0".
     */
    private boolean haveTeam = false;
    /**
     * Adapter created in onLiveInited and passed to every bll that createBll builds.
     */
    private CollectiveSpeechHttp collectiveHttp;
    /**
     * Last pub flag, sender and interactId applied in onStaus; comparing against them decides
     * whether a start or end log is written, and interactId also filters stale topic closes.
     */
    private boolean pub;
    private String form;
    HeadsetPlugReceiver headsetPlugReceiver;
    private String interactId;
    /**
     * Incremented whenever a session is closed, the mode changes or the driver is destroyed. A
     * delayed start captures the value when scheduled and runs only if it is unchanged.
     */
    private int startGeneration;

    public CollectiveSpeechDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Must exist before any bll is created, since createBll passes it on.
        collectiveHttp = new CollectiveSpeechHttpImpl();
        LiveGetInfo.StudentLiveInfoEntity studentLiveInfo = mGetInfo.getStudentLiveInfo();
        if (!XesStringUtils.isEmpty(studentLiveInfo.getTeamId()) && !"0".equals(studentLiveInfo.getTeamId())) {
            haveTeam = true;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notices of type 133 reach onNotice.
        return new int[]{133};
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        this.oldMode = oldMode;//前模式
        this.newMode = mode;
        // Bumping the generation drops any delayed start scheduled under the old mode; the running
        // session is then stopped so the new mode begins without one.
        startGeneration++;
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.stop("onModeChange");
            collectiveSpeechBll = null;
        }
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
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isRepeat) {
        try {
            logger.d("data=" + jsonObject);
            JSONObject topic;
            // Training mode reads its own key, so a topic carries separate in-class and training
            // states.
            if (isInTraningMode()) {
                topic = jsonObject.optJSONObject("group_speak_f");
            } else {
                topic = jsonObject.optJSONObject("group_speak");
            }
            if (topic != null) {
                String type = topic.optString("type");
                boolean pub = topic.optBoolean("pub");
                String interactId = topic.optString("interactId");
                String from = topic.optString("from");
                // A close for a different interaction than the one last seen is ignored. Example:
                // last state is interactId "A"; a topic with pub false and interactId "B" returns
                // here, while pub false for "A", or any pub true, goes on. An empty id on either
                // side lets it through.
                if (!pub && !TextUtils.isEmpty(this.interactId) && !TextUtils.isEmpty(interactId) && !interactId.equals(this.interactId)) {
                    return;
                }
                // Topic data is dispatched with isNotice false, which later earns the 1500 ms
                // start delay.
                if (!TextUtils.isEmpty(type) && type.equals("133")) {
                    dispatchNoticeTopic(pub, interactId, from, false);
                }
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        logger.d("type:" + type + " ,data=" + data);
        if (type == 133) {
            try {
                // Cleared before dispatch; only the topic path sets it back to true, when it
                // creates a bll.
                ShareDataManager.getInstance().put("isOnTopic", false, 1);
                String interactId = data.optString("interactId");
                boolean pub = data.optBoolean("pub");
                // getString throws when "from" is missing; the catch below reports it and the
                // event post is skipped.
                dispatchNoticeTopic(pub, interactId, data.getString("from"), true);
                // On a close, other listeners are told through EventBus with the fixed type and
                // plugin id set below.
                if (!pub) {
                    TeacherPubFalseEvent teacherPubFalseEvent = new TeacherPubFalseEvent();
                    teacherPubFalseEvent.setData(data);
                    teacherPubFalseEvent.setType(2);
                    teacherPubFalseEvent.setPluginId(153);
                    EventBus.getDefault().post(teacherPubFalseEvent);
                }
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
    }


    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onPrivateMessage(boolean isSelf, String sender, String login, String hostname, String target, String message) {

    }

    @Override
    public void onKick(String target, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {

    }

    @Override
    public void onUnknown(String line) {

    }

    private void dispatchNoticeTopic(final boolean pub, final String interactId, final String from, final boolean isNotice) {
        try {
            // Mode and sender prefix must agree: in-class accepts senders starting with "t",
            // in-training those starting with "f"; an empty sender or any other mode is dropped.
            if ("in-class".equals(mLiveBll.getMode())
                    && !TextUtils.isEmpty(from) && from.startsWith("t")) {
                // The null check is read at dispatch time, but the bll may be created or cleared
                // before the queued runnable runs; onStaus checks again.
                if (collectiveSpeechBll != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onStaus(from, pub, interactId, isNotice);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // A close with no session creates nothing, and onStaus then returns at
                            // its null check.
                            if (pub) {
                                if (!isNotice) {
                                    // Only the topic path marks isOnTopic true; the notice path
                                    // cleared it in onNotice.
                                    ShareDataManager.getInstance().put("isOnTopic", true, 1);
                                }
                                createBll();
                            }
                            onStaus(from, pub, interactId, isNotice);
                        }
                    });
                }
            } else if ("in-training".equals(mLiveBll.getMode())
                    && !TextUtils.isEmpty(from) && from.startsWith("f")) {
                if (collectiveSpeechBll != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onStaus(from, pub, interactId, isNotice);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (pub) {
                                if (!isNotice) {
                                    ShareDataManager.getInstance().put("isOnTopic", true, 1);
                                }
                                createBll();
                            }
                            onStaus(from, pub, interactId, isNotice);
                        }
                    });
                }
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Applies one pub state: logs a start or end when it differs from the last one, saves it, then
     * starts the bll (at once for notices, after 1500 ms for topics) or stops it.
     */
    private void onStaus(final String form, final boolean pub, final String interactId, boolean isNotice) {
        if (collectiveSpeechBll == null) {
            return;
        }
        try {
            long delayTime = 0;
            String methodName = "onTopic";
            if (isNotice) {
                methodName = "onNotice";
            } else {
                delayTime = 1500;
            }
            // Logs fire only when pub, interactId or sender changed. Example: stored pub true, id
            // "A", sender "t1"; an identical topic skips logging but still reaches the start
            // below, so the bll's start is called again with the same values.
            if (!String.valueOf(pub).equals(String.valueOf(this.pub))
                    || !interactId.equals(this.interactId)
                    || !form.equals(this.form)) {
                if (pub) {
                    CollectiveSpeechLog.snoStart(mContext, getLiveAndBackDebug(), interactId);
                } else {
                    CollectiveSpeechLog.snoEnd(mContext, getLiveAndBackDebug(), interactId);
                }
            }
            this.interactId = interactId;
            this.form = form;
            this.pub = pub;
            if (pub) {
                if (delayTime > 0) {
                    final String finalMethodName = methodName;
                    // Example: scheduled at generation 3; a close notice 1000 ms later raises it
                    // to 4, so at 1500 ms the check below sees 3 != 4 and returns without
                    // starting.
                    final int generation = startGeneration;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != startGeneration) {
                                return;
                            }
                            startBll(form, interactId, finalMethodName);
                        }
                    }, delayTime);
                } else {
                    startBll(form, interactId, methodName);
                }
            } else {
                // The bump cancels a start still waiting on its delay before the session is
                // stopped.
                startGeneration++;
                if (collectiveSpeechBll != null) {
                    collectiveSpeechBll.stop(methodName);
                    collectiveSpeechBll = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Returns early when a session exists, so repeated dispatches share one bll. The new bll is
     * wired with live info, root view, view action, HTTP adapter and debug logger before any
     * start.
     */
    private void createBll() {
        if (collectiveSpeechBll != null) {
            return;
        }
        collectiveSpeechBll = new CollectiveSpeechBll(activity);
        collectiveSpeechBll.setLiveGetInfo(mGetInfo);
        collectiveSpeechBll.setBottomContent(mRootView);
        collectiveSpeechBll.setLiveViewAction(liveViewAction);
        collectiveSpeechBll.setCollectiveHttp(collectiveHttp);
        collectiveSpeechBll.setLiveAndBackDebug(getLiveAndBackDebug());
        collectiveSpeechBll.setBllStateListener(new CollectiveSpeechBll.BllStateListener() {
            @Override
            public void releaseComplete() {
                // The bll reports its own release; clearing the field lets the next pub true
                // create a fresh one.
                if (collectiveSpeechBll != null) {//资源销毁
                    collectiveSpeechBll = null;
                }
            }

            @Override
            public void closePager() {
            }
        });
    }

    private void startBll(String form, String interactId, String methodName) {
        // A delayed start can run after a release has cleared the bll.
        // In that case a new one is built here.
        if (collectiveSpeechBll == null) {
            createBll();
        }
        // The bll gets the old and new modes recorded by onModeChange before each start.
        collectiveSpeechBll.setModeState(oldMode, newMode);
        collectiveSpeechBll.start(form, interactId, methodName);
    }

    @Override
    public void saveStuTalkSource(String talkSourcePath, String service) {

    }

    /**
     * Built on first call from getHttpManager; later calls reuse the same instance.
     */
    public CollectiveSpeechHttpManager getSpeechCollectiveHttpManager() {
        if (speechCollectiveHttpManager == null) {
            speechCollectiveHttpManager = new CollectiveSpeechHttpManager(getHttpManager());
        }
        return speechCollectiveHttpManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause reach the bll only while a session exists.
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bump keeps a pending delayed start from rebuilding a session after destroy, since
        // startBll would otherwise create one.
        startGeneration++;
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.stop("onDestroy");
            collectiveSpeechBll = null;
        }
    }

    /**
     * Listens for headset plug broadcasts on mContext; unregisterHeadsetPlugReceiver needs the
     * same instance, which the field holds.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        mContext.registerReceiver(headsetPlugReceiver, filter);
    }

    private void unregisterHeadsetPlugReceiver() {
        mContext.unregisterReceiver(headsetPlugReceiver);
    }

    public class HeadsetPlugReceiver extends BroadcastReceiver {
        private AudioManager audioManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // A missing state extra defaults to 0 and is treated as unplugged, turning the
                // speakerphone on; values other than 0 and 1 change nothing.
                int state = intent.getIntExtra("state", 0);
                // 为0时,耳机拔出,状态为1时,耳机插入
                if (state == 0) {
                    // 切换到扬声器
                    audioManager.setSpeakerphoneOn(true);
                } else if (state == 1) {
                    // 切换到听筒
                    audioManager.setSpeakerphoneOn(false);
                }
            }
        }
    }

    /**
     * Adapter given to each bll: it forwards upload and token requests to the shared HTTP manager,
     * adding the current live info, so the bll needs no reference to the driver.
     */
    class CollectiveSpeechHttpImpl implements CollectiveSpeechHttp {

        /**
         * 上传录音信息
         */
        @Override
        public void uploadSpeechMsg(String interactId, String url, int duration, AbstractBusinessDataCallBack callBack) {
            // mGetInfo is read at call time, so the request carries the info set in onLiveInited.
            getSpeechCollectiveHttpManager().uploadSpeechMsg(interactId, url, mGetInfo, duration, callBack);
        }

        @Override
        public void sendSpeechMsg(String from, String voiceId, String msg) {

        }

        /**
         * 获取RTC的Token
         */
        @Override
        public void getRTCToken(String interactId, HttpCallBack callBack) {
            // Token requests carry the interaction id and live info; the result comes back only
            // through the supplied callback.
            getSpeechCollectiveHttpManager().getRTCToken(interactId, mGetInfo, callBack);
        }

    }


}
