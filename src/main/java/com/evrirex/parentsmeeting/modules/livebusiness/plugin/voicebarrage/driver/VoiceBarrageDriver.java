/*
 * Runs a live-room voice barrage round. onMessage takes keyed JSON messages and sends the two
 * topic keys through handleJson, which tracks the round status and opens, stops or ends the view.
 * Other keys pass teacher reminders, praise, results and live barrage entries straight to the
 * view. The driver is also the view's presenter: it answers questions about course, recognition
 * language and speech support, and uploads the student's barrage through the model. Incoming
 * messages write the shared fields interactionId, status, openView and supportVoice, which the
 * presenter methods then read, so an upload carries the interaction id from the latest message.
 * Chat messages are hidden while a round is open and shown again when it stops or ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.group1v6.MotivateBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.config.VoiceBarrageHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.log.VoiceBarrageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.model.VoiceBarrageModel;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.view.VoiceBarrageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音弹幕
 *
 */
public class VoiceBarrageDriver extends BaseLivePluginDriver implements VoiceBarrageContract.Presenter {
    /**
     * Built in the constructor and rebuilt by handleJson if it is null, so most message handlers
     * null-check it before use.
     */
    protected VoiceBarrageContract.View voiceBarragView;
    /**
     * Set true when status "1" arrives and false on status "3"; while false, status "2" and key
     * "107" leave the view alone, and status "3" sends no close event.
     */
    private boolean openView = false;
    private VoiceBarrageContract.Model voiceBarragmodel;
    private String interactionId;
    /**
     * Last accepted round status, null at first; endVoiceBarrage resets it to "" so a later "1"
     * for a new round is not dropped as a repeat.
     */
    private String status;
    /**
     * Cleared when a topic message carries unSupportVoice equal to 1 and returned unchanged by
     * isUseSpeech.
     */
    boolean supportVoice = true;

    /**
     * The normal topic is handled only outside training mode and the "_f" topic only inside it, so
     * a round is never driven by both.
     */
    private static final String TOPIC_KEY_WORD_T = "danmu";
    private static final String TOPIC_KEY_WORD_F = "danmu_f";

    /**
     * createBarrageView is overridable and runs inside this constructor, so a subclass override
     * runs before the subclass's own fields are initialised.
     */
    public VoiceBarrageDriver(ILiveRoomProvider mLiveRoomProvider, Bundle savedInstanceState) {
        super(mLiveRoomProvider, savedInstanceState);
        voiceBarragmodel = new VoiceBarrageModel(getLiveRoomProvider().getHttpManager());
        createBarrageView();
    }

    protected void createBarrageView() {

        voiceBarragView = new VoiceBarrageView(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
        voiceBarragView.setPresenter(this);

    }

    private void addTestBut() {
        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mLiveRoomProvider.getWeakRefContext().get());
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String level = getPluginConfData().getViewLevel("voicebarrage_view");
        mLiveRoomProvider.addView(this, emptyRelePlugView, level, liveViewRegion);
        final Random random = new Random();
        Button button = new Button(mLiveRoomProvider.getWeakRefContext().get());
        button.setText("语音弹幕");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int testid = random.nextInt(1000);
                    QuestionActionBridge.questionPublishEvent(VoiceBarrageDriver.class, "110", interactionId, false);
                    if (voiceBarragView != null) {
                        interactionId = "" + testid;
                        supportVoice = true;
                        VoiceBarrageLog.interactId = interactionId;
                        isCloseMsg(true);
                        voiceBarragView.startVoiceBarrage("notice");

                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParaButton = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParaButton.topMargin = 150;
        emptyRelePlugView.addView(button, layoutParaButton);

    }

    @Override
    public void onDestroy() {
        if (voiceBarragView != null) {
            voiceBarragView.onDestroy();
        }
    }

    /**
     * A JSONException from malformed data or a missing required field is caught and printed, which
     * drops the rest of that message.
     */
    @Override
    public void onMessage(String key, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Read from the outer object because topic handling continues with the nested object,
            // which gets this flag copied into it.
            boolean initTopic = jsonObject.optBoolean("local_init_topic");
            switch (key) {
                case "111":
                    //老师提醒
                    if ("1".equals(status)) {
                        // Reminders reach the view only while a round is open (status "1").
                        if (voiceBarragView != null) {
                            voiceBarragView.receiveTeacherRemind();
                        }
                    }
                    break;
                case "107":
                    // Results are forwarded only for a status "2" payload, and only if this driver
                    // opened the view.
                    if ("2".equals(jsonObject.optString("status", ""))) {
                        if (voiceBarragView != null && openView) {
                            ResultViewBridge.onIrcPub(this.getClass(), 7, jsonObject.toString(), 2, 0);
                        }
                    }
                    break;
                case TOPIC_KEY_WORD_T:
                    if (isInTraningMode()) {
                        return;
                    }
                    // The round payload sits under the same key as the topic, for example
                    // {"danmu": {"status": "1", ...}}; getJSONObject throws if it is absent.
                    JSONObject danmuJson = jsonObject.getJSONObject(key);
                    danmuJson.put("local_init_topic", initTopic);
                    handleJson(key, danmuJson);
                    break;
                case TOPIC_KEY_WORD_F:
                    if (!isInTraningMode()) {
                        return;
                    }
                    JSONObject danmuJsonF = jsonObject.getJSONObject(key);
                    danmuJsonF.put("local_init_topic", initTopic);
                    handleJson(key, danmuJsonF);
                    break;

                // A mode change ends any running round.
                case "mode":
                    endVoiceBarrage();
                    break;
                //直播中老师语音奖励
                case "10105":
                    // Praise also updates the shared interaction id, so a later upload uses this
                    // id.
                    interactionId = jsonObject.getString("interactId");
                    VoiceBarrageLog.interactId = interactionId;
                    int showType = jsonObject.getInt("showType");
                    if (voiceBarragView != null) {
                        voiceBarragView.receiveTeacherPraise(showType);
                    }
                    break;
                //语音弹幕实时语音弹幕的消息
                case "10107":
                    interactionId = jsonObject.getString("interactId");
                    VoiceBarrageLog.interactId = interactionId;
                    JSONObject dataJSON = jsonObject.optJSONObject("data");

                    LiveDanmakuEntity liveDanmakuEntity = new LiveDanmakuEntity();
                    // Marks the entry as the student's own when the sender's stuId equals this
                    // student's IRC id.
                    liveDanmakuEntity.setMine(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId().equals(dataJSON.optString("stuId")));
                    String msgText = dataJSON.getString("message");
                    liveDanmakuEntity.setMessage(msgText);
                    liveDanmakuEntity.setImgPath(dataJSON.getString("headImg"));
                    liveDanmakuEntity.setName(dataJSON.getString("name"));
                    if (voiceBarragView != null) {
                        voiceBarragView.receiveDanmakuMsg(liveDanmakuEntity);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the interaction id and voice support first, then applies the status only when it
     * differs from the stored one, so resending the same status has no effect.
     */
    private void handleJson(String key, JSONObject jsonObject) {
        try {
            if (jsonObject.has("interactId")) {
                interactionId = jsonObject.optString("interactId");
            }
            if (jsonObject.has("unSupportVoice")) {
                supportVoice = jsonObject.optInt("unSupportVoice") != 1;
            }

            String interStatus = jsonObject.getString("status");
            int roundNum = jsonObject.optInt("roundNum");
            VoiceBarrageLog.interactId = interactionId;
            boolean local_init_topic = jsonObject.optBoolean("local_init_topic");

            // A message without "status" throws at getString above and is dropped before any state
            // changes except interactionId and supportVoice.
            if (interStatus.equals(status)) {
                return;
            }
            status = interStatus;
            // Status "1" opens the round: it publishes the question event, makes sure a view
            // exists, hides chat and starts the barrage.
            if ("1".equals(status)) {

                openView = true;
                QuestionActionBridge.questionPublishEvent(VoiceBarrageDriver.class, key, interactionId, roundNum, local_init_topic);
                if (voiceBarragView == null) {
                    createBarrageView();
                }
                if (voiceBarragView != null) {
                    isCloseMsg(true);
                    voiceBarragView.startVoiceBarrage("notice");
                }

            } else if ("2".equals(status)) {
                // Status "2" re-enables video scaling, shows chat again and stops input, only on a
                // view this driver opened.
                if (voiceBarragView != null && openView) {
                    VideoScaleBridge.videoScaleEnable(this.getClass(), true);
                    isCloseMsg(false);
                    voiceBarragView.stopVoiceBarrage();
                }

            } else if ("3".equals(status)) {
                // openView is captured before it is cleared so the close event is sent only for a
                // round this driver actually opened.
                boolean wasOpen = openView;
                openView = false;
                isCloseMsg(false);
                endVoiceBarrage();
                if (wasOpen) {
                    QuestionActionBridge.questionCloseEvent(VoiceBarrageDriver.class, key, interactionId, false, local_init_topic);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the status, reports the end of the interaction, and ends the view with chat shown
     * again.
     */
    private void endVoiceBarrage() {
        status = "";
        MotivateBridge.onInterEnd(this.getClass(), interactionId);
        if (voiceBarragView != null) {
            isCloseMsg(false);
            voiceBarragView.endVoiceBarrage();
        }
    }


    /**
     * Collects plan, student and user data from the room storage and passes it with the current
     * interactionId to the model. The URL comes from the module config, with the built-in constant
     * used when that value is empty. A non-numeric plan id makes Integer.parseInt throw
     * NumberFormatException out of this method.
     */
    @Override
    public void uploadVoiceBarrage(String content, int second, HttpCallBack httpCallBack) {
        int bizId = getLiveRoomProvider().getDataStorage().getPlanInfo().getBizId();
        int liveId = Integer.parseInt(getLiveRoomProvider().getDataStorage().getPlanInfo().getId());
        String stuId = getLiveRoomProvider().getDataStorage().getEnterConfig().getStuIrcId();
        String stuCouId = getLiveRoomProvider().getDataStorage().getUserInfo().getPsim().getPsId();
        String headImg = getLiveRoomProvider().getDataStorage().getUserInfo().getAvatar();
        // Falls back to the real name when the nickname is empty.
        String name = XesStringUtils.isEmpty(getLiveRoomProvider().getDataStorage().getUserInfo().getNickName()) ?
                getLiveRoomProvider().getDataStorage().getUserInfo().getRealName() :
                getLiveRoomProvider().getDataStorage().getUserInfo().getNickName();
        String ircRooms = GsonUtils.toJson(getLiveRoomProvider().getDataStorage().getEnterConfig().getIrcRooms());
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, VoiceBarrageHttpConfig.BARRAGE_UPLOAD);
        if (XesStringUtils.isEmpty(url)) {
            url = VoiceBarrageHttpConfig.URL_UPLOAD_VOICE_BARRAGE;
        }
        voiceBarragmodel.uploadVoiceBarrage(url, bizId, liveId, interactionId, content, stuId, ircRooms,
                stuCouId, headImg, name, second, httpCallBack);

    }

    /**
     * Returns true only when every subject id is "3" or "24". The first other id returns false at
     * once, and an empty array also returns false. For example, {"3","24"} gives true and
     * {"3","5"} gives false.
     */
    @Override
    public boolean useEnglishRecognition() {
        boolean hasEnglish = false;
        if (getLiveRoomProvider() == null || getLiveRoomProvider().getDataStorage() == null
                || getLiveRoomProvider().getDataStorage().getPlanInfo() == null) {
            return hasEnglish;
        }
        String[] subjectIds = getLiveRoomProvider().getDataStorage().getPlanInfo().getSubjectIds();
        for (String subject : subjectIds) {
            if ("3".equals(subject) || "24".equals(subject)) {
                hasEnglish = true;
            } else {
                return false;
            }
        }
        return hasEnglish;
    }

    /**
     * 课程字段, 多课程用逗号拼接
     */
    @Override
    public String getCourseId() {
        // Subject ids are joined with commas and no trailing comma, for example {"3","5"} gives
        // "3,5"; a null or empty array, or missing room data, gives "".
        StringBuilder cours = new StringBuilder();
        if (getLiveRoomProvider() == null || getLiveRoomProvider().getDataStorage() == null
                || getLiveRoomProvider().getDataStorage().getPlanInfo() == null) {
            return "";
        }
        String[] subjectIds = getLiveRoomProvider().getDataStorage().getPlanInfo().getSubjectIds();
        if (subjectIds != null && subjectIds.length > 0) {
            for (int i = 0; i < subjectIds.length; i++) {
                if (i < subjectIds.length - 1) {
                    cours.append(subjectIds[i]).append(",");
                } else {
                    cours.append(subjectIds[i]);
                }
            }
        }
        return cours.toString();
    }

    /**
     * Returns "1103824" if any grade id is in the listed set and "1103823" otherwise; for example,
     * {"9","2"} matches on "2".
     */
    @Override
    public String getPid() {
        String[] gradeIds = getLiveRoomProvider().getDataStorage().getPlanInfo().getGradeIds();
        boolean isSecond = false;
        for (String gradeId : gradeIds) {
            if ("1".equals(gradeId) || "2".equals(gradeId) || "3".equals(gradeId) || "4".equals(gradeId) ||
                    "5".equals(gradeId) || "6".equals(gradeId) || "7".equals(gradeId)
                    || "14".equals(gradeId) || "15".equals(gradeId) || "18".equals(gradeId) ||
                    "19".equals(gradeId) || "23".equals(gradeId)) {
                isSecond = true;
            }
        }
        if (isSecond) {
            return "1103824";
        } else {
            return "1103823";
        }
    }

    @Override
    public boolean isUseSpeech() {
        return supportVoice;
    }

    /**
     * true passes 1 to questionShow, which hides chat during a round; false passes 0, which shows
     * it again.
     */
    private void isCloseMsg(boolean close) {
        if (close) {
            MessageActionBridge.questionShow(this.getClass(), 1);
        } else {
            MessageActionBridge.questionShow(this.getClass(), 0);
        }
    }

    /**
     * Decided from the room mode on every call, so a mode change picks the topic key the driver
     * accepts next.
     */
    private boolean isInTraningMode() {
        //是否是练习模式
        boolean modetrain = LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
        return modetrain;
    }


}
