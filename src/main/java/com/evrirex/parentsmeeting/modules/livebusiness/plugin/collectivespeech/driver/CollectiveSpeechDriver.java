/*
 * Drives the group speaking interaction in a live room by turning room messages into starting or
 * stopping a CollectiveSpeechBll business object. onMessage filters group_speak and group_speak_f
 * by room mode and interaction id. dispatchNoticeTopic then creates the Bll on a publish and hands
 * off to onStaus, which records the last state and starts the Bll at once or after 1500 ms through
 * startBll. Close, mode change and onDestroy all stop the Bll and increment startGeneration, which
 * cancels any delayed start still pending. The inner CollectiveSpeechHttpImpl builds upload and
 * RTC token requests from the room's data storage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.bll.CollectiveSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.CollectiveSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http.CollectiveSpeechHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http.CollectiveSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http.SpeechFeedBackHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集体发言驱动类。
 * 处理 group_speak 与 group_speak_f 消息，以及模式切换消息。
 */

public class CollectiveSpeechDriver extends BaseLivePluginDriver implements SpeechFeedBackHttp {
    /**
     * Current business object, or null when nothing is running. createBll creates it lazily; a
     * close, a mode change, destroy or the Bll's own releaseComplete callback clears it.
     */
    protected CollectiveSpeechBll collectiveSpeechBll;
    // 上传相关
    private CollectiveSpeechHttpManager speechCollectiveHttpManager;
    /**
     * Also used by onMessage to drop a close whose interactId differs from the one last applied.
     */
    private String interactId;//集体发言互动id
    private String form;//消息中的 from 字段
    private boolean pub;//true:发布  false:关闭
    /**
     * Read lazily from the module config key "upload" on the first upload, then cached for later
     * uploads.
     */
    private String uploadUrl;//上传使用的地址
    private boolean haveTeam = false;
    /**
     * A single instance shared with every Bll that createBll builds, so uploads and token requests
     * read this driver's data storage.
     */
    private CollectiveSpeechHttp collectiveHttp;
    /**
     * 上一次的模式
     */
    private String oldMode = "";
    /**
     * 当前的模式
     */
    private String newMode = "";
    /**
     * Generation counter for delayed starts: a posted runnable copies it and runs only if no
     * close, mode change or destroy has incremented it in between. Example: a publish at
     * generation 3 posts a start; a close within 1500 ms raises it to 4, so the runnable returns
     * without starting.
     */
    private int startGeneration;


    public CollectiveSpeechDriver(ILiveRoomProvider mrLiveRoomProvider, Bundle mPluginData) {
        super(mrLiveRoomProvider, mPluginData);
        collectiveHttp = new CollectiveSpeechHttpImpl();
        if (mLiveRoomProvider.getDataStorage().getCourseInfo().getTeamId() != 0) {
            haveTeam = true;
        }
        // Seeds newMode with the room's mode at creation, so the first mode message produces a
        // meaningful oldMode.
        newMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
    }

    /**
     * test
     */
    private void addTest(Context mContext) {
        // Debug helper that overlays a button which simulates a publish from "f" with a fixed
        // interactId; release builds return here and add nothing.
        if (!AppConfig.DEBUG) {
            return;
        }
        // The empty plugin view is the container; it is added at the level configured for
        // collspeech_view inside the live_video region.
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        LiveViewRegion liveVideoLiveViewRegion = new LiveViewRegion("live_video");
        String collspeechViewLevel = getPluginConfData().getViewLevel("collspeech_view");
        mLiveRoomProvider.addView(this, emptyRelePlugView, collspeechViewLevel, liveVideoLiveViewRegion);

        Button btn = new Button(mContext);
        btn.setText("集体发言");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNotice is false, so this goes through the same 1500 ms delayed start as a real
                // topic message.
                dispatchNoticeTopic(true, "111111111", "f", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);          }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin=20;
        emptyRelePlugView.addView(btn,layoutParams);
    }

    /**
     * Routes by message key. group_speak is ignored in training mode and group_speak_f in class
     * mode; otherwise both carry the same payload in a child object named by the key and are
     * handled identically.
     */
    @Override
    public void onMessage(String ircTypeKey, String ircMessage) {
        try {
            // A payload that is not valid JSON throws JSONException, which is caught below and
            // reported; the message is then dropped.
            JSONObject jsonObject = new JSONObject(ircMessage);
            if ("group_speak".equals(ircTypeKey)) {
                //培训模式下不处理
                if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                JSONObject group_speak = jsonObject.optJSONObject(ircTypeKey);
                if (group_speak != null) {
                    String type = group_speak.optString("type");
                    boolean isPub = group_speak.optBoolean("pub");
                    String content = group_speak.optString("interactId");
                    String from = group_speak.optString("from");
                    // A close for another interaction is ignored, so a stale close cannot stop a
                    // running one. This applies only when both ids are non-empty: stored "A" and
                    // incoming "B" returns here, while an empty stored or incoming id falls
                    // through to dispatch.
                    if (!isPub) {
                        if (!TextUtils.isEmpty(interactId) && !TextUtils.isEmpty(content)
                                && !content.equals(interactId)) {
                            return;
                        }
                    }
                    // Only type "133" is dispatched, always with isNotice false, so a publish
                    // starts after the delay in onStaus.
                    if (!TextUtils.isEmpty(type) && type.equals("133")) {
                        dispatchNoticeTopic(isPub, content, from, false);
                    }
                }
            } else if ("group_speak_f".equals(ircTypeKey)) {
                //课堂模式下不处理
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    return;
                }
                // Same checks as the group_speak branch; only the mode that blocks the message
                // differs.
                JSONObject group_speak = jsonObject.optJSONObject(ircTypeKey);
                if (group_speak != null) {
                    String type = group_speak.optString("type");
                    boolean isPub = group_speak.optBoolean("pub");
                    String content = group_speak.optString("interactId");
                    String from = group_speak.optString("from");
                    if (!isPub) {
                        if (!TextUtils.isEmpty(interactId) && !TextUtils.isEmpty(content)
                                && !content.equals(interactId)) {
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(type) && type.equals("133")) {
                        dispatchNoticeTopic(isPub, content, from, false);
                    }
                }
            } else if (ircTypeKey.equals("133")) {
                boolean pub = jsonObject.optBoolean("pub");
                if (!pub) {
                    try {
                        ResultViewBridge.onIrcPub(getClass(), 153, jsonObject.toString(), 2, 0);
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                }
            } else if ("mode".equals(ircTypeKey)) {
                // Shifts the current mode into oldMode and re-reads the new one, cancels pending
                // delayed starts and stops any running Bll, so the next publish starts fresh with
                // the updated mode pair.
                oldMode = newMode;
                newMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
                startGeneration++;
                if (collectiveSpeechBll != null) {
                    collectiveSpeechBll.stop("onModeChange");
                    collectiveSpeechBll = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Applies a publish or close to the Bll. Nothing happens without a Bll: for a close that means
     * nothing is running, and a publish arrives with one already created by dispatchNoticeTopic.
     */
    private void onStaus(final String form, final boolean pub, final String interactId, boolean isNotice) {
        if (collectiveSpeechBll != null) {
            try {
                String methodName;
                if (isNotice) {
                    methodName = "onNotice";
                } else {
                    methodName = "onTopic";
                }
                // Logs a start or end only when pub, interactId or from differs from the last
                // applied state, so a repeated identical message is not logged twice.
                if (!String.valueOf(pub).equals(String.valueOf(this.pub))
                        || !interactId.equals(this.interactId) || !form.equals(this.form)) {
                    if (pub) {
                        CollectiveSpeechLog.snoStart(mLiveRoomProvider.getDLLogger(), interactId);
                    } else {
                        CollectiveSpeechLog.snoEnd(mLiveRoomProvider.getDLLogger(), interactId);
                    }
                }
                this.interactId = interactId;
                this.form = form;
                this.pub = pub;
                // Notice messages start at once; topic messages wait 1500 ms before starting.
                long delay;
                if (isNotice) {
                    delay = 0;
                } else {
                    delay = 1500;
                }
                if (pub) {
                    if (delay > 0) {
                        final String method = methodName;
                        final int generation = startGeneration;
                        // The runnable captures form and interactId when it is posted. A close, a
                        // mode change or destroy during the delay cancels it.
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A mismatch means a close, mode change or destroy happened after
                                // posting, so nothing is created.
                                if (generation != startGeneration) {
                                    return;
                                }
                                // startBll recreates the Bll if it released itself during the
                                // delay.
                                startBll(form, interactId, method);
                            }
                        }, delay);
                    } else {
                        startBll(form, interactId, methodName);
                    }
                    // Reports the new state to the message module through questionShow; a close
                    // passes 0 instead of 2.
                    MessageActionBridge.questionShow(getClass(), 2);
                } else {
                    // Raising the generation cancels a publish still waiting out its delay, so a
                    // close within 1500 ms of a publish leaves nothing running.
                    startGeneration++;
                    if (collectiveSpeechBll != null) {
                        collectiveSpeechBll.stop(methodName);
                        collectiveSpeechBll = null;
                    }
                    MessageActionBridge.questionShow(getClass(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
    }


    /**
     * Returns early if a Bll exists, so repeated publishes reuse it. createNewBll must assign
     * collectiveSpeechBll, because the HTTP helper and listener are attached to it right
     * afterwards.
     */
    private void createBll() {
        if (collectiveSpeechBll != null) {
            return;
        }
        createNewBll();
        collectiveSpeechBll.setCollectiveHttp(collectiveHttp);
        collectiveSpeechBll.setBllStateListener(new CollectiveSpeechBll.BllStateListener() {
            // When the Bll finishes releasing itself, the driver drops its reference and destroys
            // itself as a plugin.
            @Override
            public void releaseComplete() {
                if (collectiveSpeechBll != null) {
                    collectiveSpeechBll = null;
                }
                destroySelf();
            }

            @Override
            public void closePager() {

            }
        });
    }

    /**
     * Factory hook that subclasses override to supply a different Bll type.
     */
    protected void createNewBll() {
        collectiveSpeechBll = new CollectiveSpeechBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }

    /**
     * Passes the previous and current modes to the Bll before each start, so it sees the latest
     * mode change.
     */
    private void startBll(String form, String interactId, String methodName) {
        if (collectiveSpeechBll == null) {
            createBll();
        }
        collectiveSpeechBll.setModeState(oldMode, newMode);
        collectiveSpeechBll.start(form, interactId, methodName);
    }

    /**
     * Shared entry point for real messages and the debug button. Any exception is reported and
     * swallowed, so one bad message does not break handling of later ones.
     */
    private void dispatchNoticeTopic(final boolean pub, final String interactId, final String from, final boolean isNotice) {
        try {
            // 发布时先创建业务对象
            if (pub && collectiveSpeechBll == null) {
                createBll();
            }
            onStaus(from, pub, interactId, isNotice);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Created once over the room's HTTP manager and reused for every request.
     */
    public CollectiveSpeechHttpManager getSpeechCollectiveHttpManager() {
        if (speechCollectiveHttpManager == null) {
            speechCollectiveHttpManager = new CollectiveSpeechHttpManager(
                    mLiveRoomProvider.getHttpManager());
        }
        return speechCollectiveHttpManager;
    }

    /**
     * Lifecycle events reach the Bll only while one exists.
     */
    @Override
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {
        super.onLifecycleResume(lifecycleOwner);
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.onResume();
        }

    }

    @Override
    protected void onLifecyclePause(LifecycleOwner lifecycleOwner) {
        super.onLifecyclePause(lifecycleOwner);
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.onPause();
        }
    }

    /**
     * Raising the generation first prevents a runnable posted before destroy from recreating a Bll
     * afterwards.
     */
    @Override
    public void onDestroy() {
        startGeneration++;
        if (collectiveSpeechBll != null) {
            collectiveSpeechBll.stop("onDestroy");
            collectiveSpeechBll = null;
        }
    }

    /**
     * Required by SpeechFeedBackHttp; this driver ignores the callback.
     */
    @Override
    public void saveStuTalkSource(String audiosrc, String ircid) {
    }

    /**
     * Network adapter handed to each Bll; every request reads plan, user and course data from the
     * room's data storage at call time.
     */
    class CollectiveSpeechHttpImpl implements CollectiveSpeechHttp {
        @Override
        public void uploadSpeechMsg(final String interactionId, final String msg, int duration, AbstractBusinessDataCallBack callBack) {

            if (TextUtils.isEmpty(uploadUrl)) {
                uploadUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "upload");
            }
            String realName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
            // Falls back to the nickname when the real name is empty.
            String stuName = TextUtils.isEmpty(realName) ? mLiveRoomProvider.getDataStorage().getUserInfo().getNickName() : realName;
            getSpeechCollectiveHttpManager().uploadSpeechMsg(uploadUrl, interactionId, msg,
                    mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                    mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                    mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(),
                    mLiveRoomProvider.getDataStorage().getUserInfo().getPsim().getPsId(), stuName,
                    mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId(),
                    mLiveRoomProvider.getDataStorage().getCourseInfo().getTeamId(),
                    duration,
                    callBack);

        }

        @Override
        public void sendSpeechMsg(String from, String voiceId, String msg) {

        }

        @Override
        public void getRTCToken(String interactionId, HttpCallBack callBack) {

            // Unlike the upload URL, the token URL is read from the config on every call.
            final String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getRTCToken");
            // Missing storage, plan info or user info is reported to the callback as an error
            // instead of sending a request; a null callback gets no notice.
            if (mLiveRoomProvider.getDataStorage() == null || mLiveRoomProvider.getDataStorage().getPlanInfo() == null
                    || mLiveRoomProvider.getDataStorage().getUserInfo() == null) {
                if (callBack != null) {
                    ResponseEntity responseEntity = new ResponseEntity();
                    responseEntity.setErrorMsg("DataStorage 数据为空！");
                    callBack.onPmError(responseEntity);
                }
                return;
            }
           getSpeechCollectiveHttpManager().getRTCToken(url, interactionId,
                    mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                    mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                    mLiveRoomProvider.getDataStorage().getUserInfo().getId(),
                   mLiveRoomProvider.getDataStorage().getUserInfo().getPsim().getPsId(),
                    callBack);
        }
    }

    /**
     * Turns the speakerphone on when a headset is unplugged (state 0) and off when one is plugged
     * in (state 1); other values change nothing, and a missing state extra counts as 0.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        private AudioManager mAudioManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int pState = intent.getIntExtra("state", 0);
                if (pState == 0) {
                    mAudioManager.setSpeakerphoneOn(true);
                } else if (pState == 1) {
                    mAudioManager.setSpeakerphoneOn(false);
                }
            }
        }
    }


}
