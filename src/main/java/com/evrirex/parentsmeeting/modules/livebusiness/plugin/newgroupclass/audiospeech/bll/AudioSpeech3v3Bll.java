/*
 * Runs the voice-speaking part of a 3v3 group class: room messages open or close a speech round,
 * an open round joins an RTC channel for the group, and local speaking is reported to a configured
 * HTTP endpoint. onMessage parses each message and hands publish or unpublish commands to
 * handleSpeechCommand, which runs openVideoSpeech or closeVideoSpeech on the main thread. Opening
 * asks for group data or an RTC token, after which onGetRtcTokenSuccess and onJoinRtcRoom join the
 * channel and enable the group's audio streams. RTC volume callbacks drive the wave view and call
 * reportSpeak, which merges voice and gesture reports per interaction id before reportSpeakDelay
 * posts them. mInteractId marks the running round and reportedSpeech limits reporting to once per
 * round; opening resets both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.audiospeech.bll;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.strategy.GroupClassStrategy;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeech1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupclass.audiospeech.log.AudioSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

/**
 *  3v3 实现
 *
 *  3v3说话模块
 */
public class AudioSpeech3v3Bll extends BaseRtcBusinessBll<GroupClassUserRtcStatus> {
    private String mInteractId;
    private String TAG = "AudioSpeech";
    /** 发送了说话的后台. */
    private boolean reportedSpeech = false;
    /**
     * Pending speak reports keyed by interaction id. An entry collects the voice and gesture kinds
     * and the callbacks waiting on one delayed post; it is removed once both kinds have been
     * posted, or when a report arrives after its post has gone out.
     */
    private HashMap<String, BaseGroupClassBll.ReportSpeak> reportSpeakHashMap = new HashMap<>();
    GroupClassDriver pluginDriver;

    /**
     * Own student id parsed from the user info, or -1 when the id is not a number; compared with
     * RTC uids to tell local volume from remote, and used to switch the own audio stream.
     */
    private int myStuId = -1;

    /**
     * 群体语音的波形视图
     */
    protected CollectiveSpeechPager voiceWave;
    /**
     * Holds the last value passed to monitor.
     */
    private boolean isStartMonitor;
    /**
     * Created on the first start that passes the record check and reused afterwards, so it keeps
     * the RTC room it was built with.
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;

    /**
     * myStuId is fixed here from the user info current at construction.
     */
    public AudioSpeech3v3Bll(GroupClassDriver pluginDriver, String rtcBusinessTag, int pattern){
        super(pluginDriver, rtcBusinessTag, pluginDriver.getInitModuleJsonStr(), pluginDriver.getLiveRoomProvider());
        this.pluginDriver = pluginDriver;
        myStuId = XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), -1);
    }

    /**
     * A token failure takes no action in this class.
     */
    @Override
    protected void getRtcTokenOnError() {

    }

    /**
     * Dispatches by message type key; the body must parse as JSON or the message is dropped. For
     * 3v3_audio_speech the nested object of the same name carries pub, roundNum and interactId,
     * and nothing happens outside class mode. 101 with open false ends the round, and a mode
     * message closes it when the room mode is in-training.
     */
    public void onMessage(String ircTypeKey, String message) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (jsonObject == null) {
            return;
        }
        // Read for every message type but passed on only with the speech command, to the question
        // events.
        boolean isPending = jsonObject.optBoolean("local_init_topic");
        switch (ircTypeKey) {
            case "3v3_audio_speech":
                JSONObject object = jsonObject.optJSONObject("3v3_audio_speech");
                boolean pub = object.optBoolean("pub");
                int roundNum = object.optInt("roundNum");
                String interactId = object.optString("interactId");
                if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                    return;
                }
                // An unpublish is also forwarded to the result view before the round is handled.
                if (!pub) {
                    ResultViewBridge.onIrcPub(getClass(), 101, object.toString(), 2, 0);
                }
                handleSpeechCommand(ircTypeKey, interactId, pub, roundNum, isPending);

                break;
            case "101":
                // A missing open field counts as false, so it also ends the round.
                if (!jsonObject.optBoolean("open", false)) {
                    classEnd();
                }

                break;
            case "mode":
                // Closes with the current id, which is empty if the round was already closed.
                if ("in-training".equals(mDataStorage.getRoomData().getMode())) {
                    closeVideoSpeech(mInteractId);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        // Joins only while the room is in class mode; a token that arrives outside it leaves the
        // channel unjoined.
        if(LiveBussUtil.isInClassMode(mLiveRoomProvider)){
            joinChannel();
        }
    }

    /**
     * The question bridge hears of the publish or close at once, so its listeners may get the
     * event before a posted open or close has run.
     */
    private void handleSpeechCommand(String msgType, String interactId, boolean pub, int roundNum, boolean isPending) {
        if (voiceWave != null) {
            voiceWave.getRootView();
        }
        // Only a published command with a new interaction id opens speech; an unpublish closes
        // it, and a repeated publish of the running id changes nothing. Open and close run on the
        // main thread, posted there when the message arrives on
        // another thread.
        if (!TextUtils.equals(mInteractId, interactId) && pub) {
            if (isMainThread()) {
                openVideoSpeech(interactId);
            } else {
                LiveMainHandler.post(() -> openVideoSpeech(interactId));
            }
            QuestionActionBridge.questionPublishEvent(getClass(), msgType, interactId, roundNum, isPending);
        } else if (!pub) {
            if (isMainThread()) {
                closeVideoSpeech(interactId);
            } else {
                LiveMainHandler.post(() -> closeVideoSpeech(interactId));
            }
            QuestionActionBridge.questionCloseEvent(getClass(), msgType, interactId, false, isPending);
        }
    }

    /**
     * True when the calling thread's looper is the main looper; a thread without a looper gets
     * null and so false.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * The id is checked again because a posted open can run after another open has already set
     * that id. Resetting reportedSpeech lets the first local volume callback of the new round
     * report again; the wave view, message area state 1 and audio switch are then started.
     */
    private void openVideoSpeech(String interactId) {
        if (!TextUtils.equals(mInteractId, interactId)) {
            checkGroupData();
            mInteractId = interactId;
            reportedSpeech = false;
            AudioSpeechLog.sno100_1(mDLLogger, interactId);
            monitor(true, voiceWave);

            if(mDataStorage != null){
                // Keeps the full-screen flag as it was when the round opened.
                lastFullState = mDataStorage.getRoomData().isFullScreen();
            }

            showSpeechVolume(true);
            liveMessageShow(1);
            startSwitchAudio(true);
        }
    }

    boolean lastFullState = false;

    /**
     * Without group info, or with a pkId of 0 or -1, it asks the divide_group plugin for group
     * data over the event bus instead of requesting a token; otherwise it requests the RTC token
     * for that pkId. Both paths return false.
     */
    public boolean checkGroupData() {
        if (mGroupClassShareData == null ||
                mGroupClassShareData.getGroupInfo() == null ||
                mGroupClassShareData.getPkId() == 0 ||
                mGroupClassShareData.getPkId() == -1) {
            loggerToDebug.d("GroupClassFrameBll -> 强制获取分组数据");
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonor"));
            return false;
        }
        getRtcTokenLazy(mGroupClassShareData.getPkId());

        return false;
    }

    @Override
    protected void remoteUserJoinWitnUidRtc(long uid) {
        // Each remote user join turns the own audio net stream on again.
        super.remoteUserJoinWitnUidRtc(uid);
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(myStuId, true);
        }
    }

    /**
     * Tears down a round: stops the monitor, deactivates the RTC room and own audio stream, marks
     * the frame inactive, hides the message area and wave view, and stops the audio switch before
     * the driver destroys the interactive module. It runs for any unpublish, whichever id the
     * command carried. Emptying mInteractId lets the same id be published and opened again later.
     */
    private void closeVideoSpeech(String interactId) {
        AudioSpeechLog.sno102_1(mDLLogger, interactId);
        if (voiceWave != null) {
            monitor(false, voiceWave);
        }
        if (mRtcRoom != null) {
            mRtcRoom.setActive(false);
            mRtcRoom.enableAudioNetStream(myStuId, false);
        }

        GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, false);

        mInteractId = "";
        liveMessageShow(0);
        showSpeechVolume(false);
        AudioSpeechLog.sno102_2(mDLLogger, interactId);
        startSwitchAudio(false);
        pluginDriver.destroyInteractiveBll();
    }

    /**
     * 发送说话
     *
     * @param interactionId
     */
    public void reportSpeak(final String interactionId, String eventType) {
        // Only the first call after each open gets past here; later local volume callbacks in the
        // same round return, and a failed post does not clear the flag.
        if (reportedSpeech) {
            return;
        }
        reportedSpeech = true;
        final ReportSpeakParams params = new ReportSpeakParams();
        // A failure while filling params is reported to the crash service, and the request is
        // still sent with whatever had been set.
        try {
            params.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            CourseInfoProxy c = mDataStorage.getCourseInfo();
            if (c != null) {
                params.setClassId(c.getClassId());
                params.setTeamId(c.getTeamId());
                params.setCourseId(c.getCourseId());
            }
            params.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
            params.setBizId(mDataStorage.getPlanInfo().getBizId());
            params.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            params.setInteractionId(interactionId);
            params.setIsPlayback(0);
            params.setSpeakType(3);
            GroupClassShareData groupClassShareData = mDataStorage.getGroupClassShareData();
            if (groupClassShareData != null) {
                params.setPkId(groupClassShareData.getPkId());
            }
            params.setIsVoice(1);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        // Type 1 marks a voice report; the result-view bridge receives the response JSON only
        // after a successful post.
        reportSpeak(1, params, eventType, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ResultViewBridge.onResultData(getClass(), -1, responseEntity.getJsonObject().toString(), false, false, true, interactionId, false);
            }
        });
    }

    /**
     * Merges reports of one interaction into a single delayed post. The first call creates the map
     * entry and schedules a runnable after a random delay; calls before it runs only record their
     * kind and queue their callbacks; a call after it ran removes the entry and posts its own
     * params at once. A type other than 1 records the gesture type from params instead of the
     * voice flag.
     */
    public void reportSpeak(int type, final ReportSpeakParams params, String eventType, final HttpCallBack httpCallBack) {
        final String interactionId = params.getInteractionId();
        BaseGroupClassBll.ReportSpeak speak = reportSpeakHashMap.get(interactionId);
        if (speak == null) {
            speak = new BaseGroupClassBll.ReportSpeak();
            reportSpeakHashMap.put(interactionId, speak);
        }
        if (type == 1) {
            speak.typeVoice = 1;
        } else {
            speak.gestureType = params.getGestureType();
        }

        // speakDelayMaxMs from the module config bounds the random delay: with 500, delay is drawn
        // from 0 to 499 ms; a missing, non-numeric, zero or negative value keeps it at 0.
        String speakDelayMaxMs = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakDelayMaxMs");
        int delay = 0;
        if (speakDelayMaxMs != null) {
            try {
                int speakDelayMax = Integer.parseInt(speakDelayMaxMs);
                // nextInt needs a positive bound
                if (speakDelayMax > 0) {
                    Random random = new Random();
                    delay = random.nextInt(speakDelayMax);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        XesLog.dt(TAG, "reportSpeak:type=" + type + ",delay=" + delay + ",post=" + speak.post);
        if (speak.reportSpeakRunnable == null) {
            if (httpCallBack != null) {
                speak.httpCallBacks.add(httpCallBack);
            }
            // Later calls do not replace params; the runnable sends the first call's params with
            // the recorded kinds copied in.
            speak.params = params;
            final BaseGroupClassBll.ReportSpeak finalReportSpeak = speak;
            speak.reportSpeakRunnable = new Runnable() {
                @Override
                public void run() {
                    final ReportSpeakParams params = finalReportSpeak.params;
                    String where = "reportSpeak1";
                    // Each kind set by the time the runnable runs adds one to suc. With both voice
                    // and gesture suc reaches 2 and the entry is dropped; otherwise it stays, so a
                    // later report of the other kind is posted directly.
                    if (finalReportSpeak.typeVoice == 1) {
                        where += "_1";
                        params.setIsVoice(1);
                        finalReportSpeak.suc++;
                    }
                    if (finalReportSpeak.gestureType != 0) {
                        where += "_2";
                        params.setGestureType(finalReportSpeak.gestureType);
                        finalReportSpeak.suc++;
                    }
                    finalReportSpeak.post = true;
                    if (finalReportSpeak.suc == 2) {
                        reportSpeakHashMap.remove(interactionId);
                    }
                    XesLog.dt(TAG, "reportSpeak:v=" + params.getIsVoice() + ",g=" + params.getGestureType());
                    // The wrapper hands the one response to every queued callback in the order
                    // they were added, removing each after it runs.
                    reportSpeakDelay(where, params, eventType, new HttpCallBack() {
                        final ArrayList<HttpCallBack> httpCallBacks = finalReportSpeak.httpCallBacks;

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            XesLog.dt(TAG, "reportSpeak:onPmSuccess=" + httpCallBacks.size() + ",json=" + responseEntity.getJsonObject());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmSuccess(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            XesLog.dt(TAG, "reportSpeak:onPmError=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmError(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesLog.dt(TAG, "reportSpeak:onPmFailure=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmFailure(error, msg);
                                httpCallBacks.remove(0);
                            }
                        }
                    });
                }
            };
            // Runs on the app main handler after the delay, so the merged post is sent from there.
            AppMainHandler.postDelayed(speak.reportSpeakRunnable, delay);
        } else if (speak.post) {
            reportSpeakHashMap.remove(interactionId);
            reportSpeakDelay("reportSpeak2_" + type, params, eventType, httpCallBack);
        } else if (httpCallBack != null) {
            speak.httpCallBacks.add(httpCallBack);
        }
    }

    /**
     * Posts params as JSON to the speakUrl taken from the module config. A response with a JSON
     * body is logged as success, passed to httpCallBack, then parsed into ReportSpeakEntity so a
     * positive energy can be shown; failures and errors are only logged, and httpCallBack hears
     * nothing of them.
     */
    public void reportSpeakDelay(String where, final ReportSpeakParams params, String eventType, final HttpCallBack httpCallBack) {
        XesLog.dt(TAG, "reportSpeakDelay:where=" + where + ",s=" + reportSpeakHashMap.size());
        final String speakUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakUrl");
        mLiveHttpManager.sendJsonPost(speakUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A success with no entity or no JSON body is neither logged nor forwarded.
                boolean success = !(responseEntity == null || responseEntity.getJsonObject() == null);
                if (success) {
                    reportSpeakSno(params, true, eventType);
                    ReportSpeakEntity parseReportSpeak = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), ReportSpeakEntity.class);
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    showAnimAndUpdate(parseReportSpeak);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                reportSpeakSno(params, false, eventType);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                reportSpeakSno(params, false, eventType);
            }
        });
    }

    /**
     * Logs the report outcome together with the group's pkId and group id read from storage.
     */
    private void reportSpeakSno(ReportSpeakParams speakParams, boolean result, String eventType) {
        if (speakParams != null) {
            GroupSpeechLog.sno100_3(mDLLogger,
                    speakParams.getInteractionId(),
                    mDataStorage.getGroupClassShareData().getPkId(),
                    String.valueOf(mDataStorage.getGroupClassShareData().getGroupId()),
                    result, eventType);
        }
    }

    /**
     * Only a positive energy amount goes to the PK bridge; a null parse result or zero energy adds
     * nothing.
     */
    private void showAnimAndUpdate(ReportSpeakEntity parseReportSpeak) {
        if (parseReportSpeak != null) {
            if (parseReportSpeak.getEnergy() > 0) {
                PkBridge.onEnergyAdd(getClass(), 218, parseReportSpeak.getEnergy());
            }
        }
    }

    /**
     * Type 1 is sent when a round opens and 0 when it closes.
     */
    public void liveMessageShow(int type) {
        MessageActionBridge.questionShow(getClass(), type);
    }

    @Override
    protected void onRtcRoomCreate() {
        if (mRtcRoom != null) {
            // Gives the new RTC room the group-class strategy built from the module config, plan
            // and course info.
            mRtcRoom.setStrategy(mContext, new GroupClassStrategy(mInitModuleJsonStr, mDataStorage.getPlanInfo(), mDataStorage.getCourseInfo()));
        }
    }

    /**
     * Once in the room, the frame is marked active through the third flag, the room is activated
     * and each group member's audio stream is enabled; closeVideoSpeech later passes all flags
     * false.
     */
    @Override
    protected void onJoinRtcRoom(int roomId) {
        GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, true);

        if (mRtcRoom != null) {
            mRtcRoom.setActive(true);
            enableAllAudio();
        }
    }

    /**
     * Enables the audio stream of each id in the group info; with no group info nothing is
     * enabled.
     */
    private void enableAllAudio() {
        if (mRtcRoom != null && mDataStorage != null) {
            if(mDataStorage.getGroupClassShareData().getGroupInfo() != null){
                for (long allId : mDataStorage.getGroupClassShareData().getGroupInfo().getAllIds()) {
                    mRtcRoom.enableAudioNetStream(allId, true);
                }
            }
        }
    }

    /**
     * Empty; the wave view is created in showSpeechVolume instead.
     */
    public void initView() {

    }

    /**
     * 开始或结束群体说话的性能监控
     *
     * @param isStartMonitor
     * @param view
     */
    public void monitor(boolean isStartMonitor, View view) {
        // Start and end use the same key and the same CPU, memory and frame-rate metrics on the
        // given view.
        this.isStartMonitor = isStartMonitor;
        if (isStartMonitor) {
            XesMonitor.startMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(view));
        } else {
            XesMonitor.endMonitor("collectiveSpeech", new XesMonitorConfig().addCpu().addMem().addFps(view));
        }
    }

    /**
     * 开始 关闭切换音频
     *
     * @param start
     */
    private void startSwitchAudio(boolean start) {
        // Starting happens only where isNewRecordAndMain holds; stopping works whenever an
        // instance exists, and the instance is kept for the next round.
        if (start) {
            if (LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                if (mSwitchPlayerAudioToRtc == null) {
                    mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(), mRtcRoom);
                }
                mSwitchPlayerAudioToRtc.start();
            }
        } else {
            if (mSwitchPlayerAudioToRtc != null) {
                mSwitchPlayerAudioToRtc.stop();
            }
        }
    }

    /**
     * 是否显示语音波形
     *
     * @param is
     */
    public void showSpeechVolume(boolean is) {
        if (is) {
            if (voiceWave == null) {
                // Created only when absent and added to the ppt region under the tag speech_view;
                // an existing view is just restarted.
                voiceWave = new CollectiveSpeech1v6Pager(mContext, null, pluginDriver, mLiveRoomProvider);
                mLiveRoomProvider.addView(pluginDriver, voiceWave, "speech_view", new LiveViewRegion("ppt"));
            }
            if (voiceWave != null) {
                voiceWave.startWithoutClose();
            }
        } else {
            if (voiceWave != null) {
                voiceWave.setStart(false);
                mLiveRoomProvider.removeView(voiceWave);
            }
            // Cleared so the next open builds and adds a new view.
            voiceWave = null;
        }
    }

    /**
     * 根据uid是谁 决定操作
     *
     * @param uid
     * @param volume
     */
    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
        if (voiceWave != null) {
            // Maps the 0 to 255 RTC volume onto 0 to 30 with integer division: 255 gives 30, 128
            // gives 15 and 8 gives 0.
            voiceWave.performVolume(volume * 30 / 255);
        }

        // 本地音量的反馈(说话)
        if (uid == myStuId || uid == 0) {
            reportSpeak(mInteractId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        }
    }

    /**
     * Always posts to the main thread, even when already on it, and closes whatever mInteractId
     * holds when the post runs.
     */
    public void classEnd() {
        // 切到主线程关闭
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeVideoSpeech(mInteractId);
            }
        });
    }
}
