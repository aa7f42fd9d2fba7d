/*
 * Shows self-paced question coursewares during playback. onMessage parses a message of type "1"
 * and passes it to showQuestion. showQuestion checks the current playback second against the
 * message's begin and end window, builds a QuestionEntity in playback mode and requests the test
 * details. On success the shared QuestionLiveBill loads the courseware. The bill is created once
 * in the constructor and used by every path, including seek-out-of-range and destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.bill.QuestionLiveBill;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 直播业务层回放课件
 */
public class QuestionBackDriver extends BaseLivePluginDriver {

    /**
     * Created on the first requestTestInfo call and reused for every later request.
     */
    private QuestionBusiness mBusiness;

    /**
     * Play mode stamped on every entity built here; the live driver uses 1 for its own entities.
     */
    public int BACK_MODE = 2;
    /**
     * Fixed gold value given to every playback question instead of a value read from the message.
     */
    public int BACK_GOLD = 1;
    /**
     * Set at the end of showQuestion, after the request has been started.
     */
    private String mInteractionId;

    private QuestionLiveBill questionLiveBill;

    public QuestionBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle intent) {
        super(mLiveRoomProvider, intent);
        // The bill gets this driver, the room provider and the module config string, and is built
        // before any message can arrive.
        questionLiveBill = new QuestionLiveBill(this, mLiveRoomProvider, mInitModuleJsonStr);
        // The listener body is empty, so a destroy-self request from the bill has no effect here,
        // unlike the live driver, which passes its destroySelf.
        questionLiveBill.setQuestionDestroySelfListener(new QuestionDestroySelfListener() {
            @Override
            public void destroySelf() {

            }
        });
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        Loger.d("QuestionBackDriver：ircTypeKey： " + ircTypeKey + " message: " + message);
        try {
            JSONObject msgJson = new JSONObject(message);
            // Only key "1" is handled; other keys are parsed as JSON and then ignored, and text
            // that is not valid JSON ends in the catch before the key is checked.
            switch (ircTypeKey) {
                case "1":
                    // The context from the weak reference is cast to Activity so the soft keyboard
                    // can be hidden before the question appears.
                    KeyboardUtils.hideSoftInput((Activity) mLiveRoomProvider.getWeakRefContext().get());
                    showQuestion(msgJson);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showQuestion(JSONObject msgJson) {
        try {
            // Both bounds are in seconds; optLong yields 0 when a key is missing.
            long beginTimeSec = msgJson.optLong("beginTime");
            long endTimeSec = msgJson.optLong("endTime");
            // Milliseconds become whole seconds by integer division, e.g. 125999 ms gives 125.
            long currentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
            // The window is half-open: with beginTime 100 and endTime 160, second 159 shows the
            // question and second 160 closes any open courseware, with an empty reason and no
            // request.
            if (currentTime < beginTimeSec || currentTime >= endTimeSec) {
                if (questionLiveBill != null) {
                    questionLiveBill.closeCourseWare("");
                }
                return;
            }
            // getJSONObject throws when "properties" is missing; the catch below ends the call
            // before anything is closed or requested.
            JSONObject properJson = msgJson.getJSONObject("properties");
            int time = properJson.optInt("time");
            int bizId = properJson.optInt("bizId");
            String planId = properJson.optString("planId");
            // Only the first test id is used; a missing "testIds" array makes this line throw,
            // which the catch absorbs.
            String testId = properJson.optJSONArray("testIds").getString(0);
            String interactId = properJson.optString("interactionId");

            QuestionEntity questionEntity = new QuestionEntity();
            questionEntity.setPlayMode(BACK_MODE);
            questionEntity.setTestId(testId);
            questionEntity.setInteractId(interactId);
            questionEntity.setPlanId(planId);
            questionEntity.setBizid(bizId);
            questionEntity.setGold(BACK_GOLD);
            questionEntity.setTime(time);

            // The previous question's view is closed before the new request, so it does not stay
            // up while the new test loads.
            if (questionLiveBill != null) {
                questionLiveBill.closeView();
            }
            requestTestInfo(questionEntity);

            // The start log is written as soon as the request is issued, not when the response
            // arrives.
            SelfQuestionLog.start(mDLLogger, interactId, "", SelfQuestionLog.QUESTIONEVENTTYPE);
            mInteractionId = interactId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestTestInfo(final QuestionEntity entity) {
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(mLiveRoomProvider.getHttpManager());
        }
        String cyUserId = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
        // The endpoint comes from the module config under this key.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "suQuestionGetTestInfoURL");
        mBusiness.getQuestionTestInfo(entity.getInteractId(),
                entity.getPlanId(), entity.getTestId(), entity.getBizid(), cyUserId, url,
                new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        SelfQuestionLog.popup(mDLLogger, entity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, false, false, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        SelfQuestionLog.popup(mDLLogger, entity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // parseQuestionJson fills the same entity in place, so loadSelfCourse
                        // receives the server's test data.
                        JSONObject json = (JSONObject) responseEntity.getJsonObject();
                        CommenFunction.parseQuestionJson(entity, json);
                        SelfQuestionLog.popup(mDLLogger, entity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, false, true, "");
                        questionLiveBill.loadSelfCourse(entity);
                    }
                });
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        Loger.d("QuestionBackDriver onSeekRangeOut");
        if (questionLiveBill != null) {
            questionLiveBill.closeView();
        }
    }

    @Override
    public void onDestroy() {
        if (questionLiveBill != null) {
            questionLiveBill.onDestroy();
        }
    }
}
