/*
 * Handles questions published during a live class. onMessage sends "interact_test" payloads to
 * showQuestion and "mode" messages to the bill. showQuestion skips training mode, opens a question
 * when "pub" is true and closes it when false, using mPub and mInteractId so a repeated publish is
 * dropped and a close event fires only after a publish. requestTestInfo skips interactions already
 * submitted, then prefers test JSON cached in QuestionManager and falls back to a server request.
 * Either way the bill loads the courseware only for an entity not marked answered.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.bill.QuestionLiveBill;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:直播业务层直播
 */
public class QuestionLiveDriver extends BaseLivePluginDriver {

    private QuestionBusiness mBusiness;
    /**
     * Play mode stamped on entities built here; the playback driver uses 2.
     */
    public int LIVE_MODE = 1;

    /**
     * Set once a pub message passes the training-mode check, even if later checks return early,
     * and cleared when the close event is sent, so each close event follows a publish.
     */
    private boolean mPub;

    private QuestionLiveBill questionLiveBill;

    /**
     * Last published interaction id; it drops repeated publishes, keys the cache and answer-state
     * lookups and is sent with the close event.
     */
    String mInteractId;

    public QuestionLiveDriver(ILiveRoomProvider mLiveRoomProvider, Bundle intent) {
        super(mLiveRoomProvider, intent);
        questionLiveBill = new QuestionLiveBill(this, mLiveRoomProvider, mInitModuleJsonStr);
        // Lets the bill ask this driver to destroy itself through destroySelf.
        questionLiveBill.setQuestionDestroySelfListener(this::destroySelf);
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        Loger.d("QuestionLiveDriver：ircTypeKey： " + ircTypeKey + " ， message: " + message);
        try {
            JSONObject msgJson = new JSONObject(message);
            // Read from the outer message and copied into the inner payload below, because
            // showQuestion only sees the inner object.
            boolean localInitTopic = msgJson.optBoolean("local_init_topic");
            switch (ircTypeKey) {
                //直播发题
                case "interact_test":
                    // A missing or non-object "interact_test" makes optJSONObject return null and
                    // the message is ignored.
                    JSONObject interact_test = msgJson.optJSONObject("interact_test");
                    if (interact_test != null) {
                        interact_test.put("local_init_topic", localInitTopic);
                        showQuestion(ircTypeKey, interact_test);
                    }
                    break;
                case "mode":
                    questionLiveBill.onModeChange();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showQuestion(String ircTypeKey, JSONObject properJson) {
        // In training mode, messages from the main teacher are ignored and no state changes.
        if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            Loger.d("QuestionLiveDriver：当前是辅导，不处理主讲消息");
            return;
        }
        // A missing "pub" reads as false and takes the close path.
        boolean pub = properJson.optBoolean("pub");
        boolean localInitTopic = properJson.optBoolean("local_init_topic");
        if (pub) {
            mPub = true;
            KeyboardUtils.hideSoftInput((Activity) mLiveRoomProvider.getWeakRefContext().get());
            String interactId = properJson.optString("interactId");
            int roundNum = properJson.optInt("roundNum");
            // A second pub with the same interactId returns here, so a resent message does not
            // reload the question; the keyboard is still hidden and mPub stays true.
            if (mInteractId != null && mInteractId.equals(interactId)) {
                return;
            }
            // The id is recorded before the test ids are checked, so a payload with no test ids
            // still blocks later publishes with the same id.
            mInteractId = interactId;
            JSONArray testIdsArray = properJson.optJSONArray("testIds");
            int length = testIdsArray != null ? testIdsArray.length() : 0;
            // With no test ids only a debug line is logged; no publish event is sent and nothing
            // is requested.
            if (length <= 0) {
                SelfQuestionLog.questionDebug(mDLLogger, interactId, "testIds==null");
                return;
            }
            String testId = testIdsArray.optString(0);
            // The publish event is sent before the test is fetched, whether or not the fetch later
            // succeeds.
            QuestionActionBridge.questionPublishEvent(QuestionLiveDriver.class, ircTypeKey, interactId, roundNum, localInitTopic);
            SelfQuestionLog.start(mDLLogger, mInteractId, "", SelfQuestionLog.QUESTIONEVENTTYPE);
            int gold = properJson.optInt("gold");
            int time = properJson.optInt("time");
            final QuestionEntity entity = new QuestionEntity();
            entity.setPlayMode(LIVE_MODE);
            entity.setTestId(testId);
            entity.setInteractId(interactId);
            entity.setGold(gold);
            entity.setTime(time);
            // Plan and biz ids come from the room's plan info, not from the message.
            entity.setPlanId(mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
            entity.setBizid(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            requestTestInfo(entity);
        } else {
            if (questionLiveBill != null) {
                // Every non-pub message closes the courseware with reason "onNotice", even when
                // nothing was published.
                questionLiveBill.closeCourseWare("onNotice");
            }
            if (mPub) {
                mPub = false;
                QuestionActionBridge.questionCloseEvent(QuestionLiveDriver.class, ircTypeKey, mInteractId, false, localInitTopic);
            }
        }
    }

    private void requestTestInfo(final QuestionEntity entity) {
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(mLiveRoomProvider.getHttpManager());
        }

        // Cache lookup keyed by plan id, test id and the current mInteractId.
        String questionJson = QuestionManager.getInstance().getSelfCourseWare(entity.getPlanId(), entity.getTestId(), mInteractId);
        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  questionJson =" + questionJson);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(mInteractId);
        // An interaction whose answer state shows isSubmit 1 is not shown again, from cache or
        // network.
        if (answerState != null && 1 == answerState.getIsSubmit()) {
            return;
        }
        // 本地已缓存试题时直接使用缓存，否则请求接口
        if (!TextUtils.isEmpty(questionJson)) {
            try {
                // Parsing happens before the post; only when parsing succeeds does the method post
                // and return, so a broken cached string falls through to the network request.
                final JSONObject json = new JSONObject(questionJson);
                // Loading is posted through LiveMainHandler; exceptions inside the runnable are
                // only reported, with no fallback to the network, since the method has already
                // returned.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CommenFunction.parseQuestionJson(entity, json);
                            // The first true flag marks the cache as the source; the network path
                            // logs false.
                            SelfQuestionLog.popup(mDLLogger, entity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, true, true, "");
                            // Only an entity with isAnswerd 0 is loaded, so a question already
                            // answered stays closed.
                            if (entity.getIsAnswerd() == 0) {
                                questionLiveBill.loadSelfCourse(entity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                });
                return;
            } catch (Exception e) {
                mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  form_database_error, parser_error =" + e.getMessage());
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  getQuestionTestInfo");
        String id = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "suQuestionGetTestInfoURL");
        mBusiness.getQuestionTestInfo(entity.getInteractId(),
                entity.getPlanId(), entity.getTestId(), entity.getBizid(), id, url, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject json = (JSONObject) responseEntity.getJsonObject();
                        CommenFunction.parseQuestionJson(entity, json);
                        SelfQuestionLog.popup(mDLLogger, entity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, false, true, "");

                        if (entity.getIsAnswerd() == 0) {
                            mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  showQuestion");
                            questionLiveBill.loadSelfCourse(entity);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Fetch failures and error responses show a toast asking the user to
                        // re-enter the live room, then log the failure.
                        XesToastUtils.showToast("获取试题信息失败，请重进直播间");
                        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  getQuestionTestInfo  error= " + msg);
                        SelfQuestionLog.popup(mDLLogger, entity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, false, false, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast("获取试题信息错误，请重进直播间");
                        mDLLoggerToDebug.d("mInteractId = " + mInteractId + "  getQuestionTestInfo  error= " + responseEntity.getErrorMsg());
                        SelfQuestionLog.popup(mDLLogger, entity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (questionLiveBill != null) {
            questionLiveBill.onDestroy();
        }
    }

}
