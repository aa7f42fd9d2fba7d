/*
 * Runs the live-class lifecycle of big questions (command 113) and native questions (command 112
 * with loadType 1), from publish to stop. Signals arrive two ways: as instant notices through
 * onNotice, or as topic snapshots through onTopic. On publish, requestTestInfo loads the question
 * JSON from the QuestionManager cache, or from the server through QuestionBusiness.
 * getQuestionInfoSuccessHandle then sends voice packages to VoiceAnswerBll and opens
 * BigQuestionMutilSelectPager through PageManager for all others. On stop, questionStop dispatches
 * question_stop to that page and settles the shared result pager. mInteractId, mPub,
 * mIsVoiceAnswer, isBigQuestion and voiceAnswerBll are shared across these paths and decide which
 * question is current, whether a repeat signal is ignored, and how the question is stopped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.IStopQuestionSwichToOTher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.BigQuestionMutilSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionNoticeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述：大题题目模块
 */
public class BigQuestionLiveModule extends LiveBaseBll
        implements NoticeAction, TopicAction {
    /**
     * Created on first use in showQuestion and reused for later questions; stop paths force it or
     * cancel its delayed result display, and a mode change destroys it.
     */
    private ResultPagerManager resultPager;
    /** 业务层对象，负责跟服务器通信 */
    private QuestionBusiness mBusiness;
    /**
     * 题目堂控 InteractId
     */
    private String mInteractId;

    /**
     * Last publish flag seen from a notice or topic; onTopic only stops a question when this is
     * true, and onModeChange only tears down when it is true.
     */
    private boolean mPub;
    /**
     * loadType of the most recent request, read later by questionStop to pick the end log that
     * matches the start log.
     */
    private int mLoadType;
    /**
     * Reset to false on every new request and set to true only when the voice-package branch is
     * taken, so stop paths know to collect the answer through voiceAnswerBll first.
     */
    private boolean mIsVoiceAnswer;
    private ILiveMsgService msgService;
    /**
     * True for command 113 notices and for published slideBigtest topics, false for native
     * questions; read at callback time to pick the log family and passed to the page as 1 or 0.
     */
    private boolean isBigQuestion;//是大题

    public BigQuestionLiveModule(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    /**
     * Keys with the _f suffix are used in training mode and the plain keys otherwise; onTopic
     * chooses between them.
     */
    private static final String TOPIC_KEY_WORD_F_1 = "slide_bigtest_f";
    private static final String TOPIC_KEY_WORD_F_2 = "slide_test_f";
    private static final String TOPIC_KEY_WORD_T_1 = "slide_bigtest";
    private static final String TOPIC_KEY_WORD_T_2 = "slide_test";

    @Override
    public int[] getNoticeFilter() {
        // 113 publishes or stops a big question, 112 with loadType 1 a native (or voice) question.
        // 10114 shows a thumbs-up on the current result page.
        return new int[]{112, 113, 10114};
    }

    /**
     * Topic keys picked by onTopic before each use; they stay null until the first topic arrives.
     */
    private String slideBigtest;
    private String slideTest;
    /**
     * One instance per voice question; it is destroyed and nulled by each stop path, by a mode
     * change and by onDestroy.
     */
    private VoiceAnswerBll voiceAnswerBll;

    /**
     * Handles publish and stop for the two question commands, plus the thumbs-up command 10114.
     */
    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int command) {
        // Command 113 is handled whatever its loadType, but a 112 only when loadType is 1; other
        // 112 notices fall through and are ignored.
        if (command == 113 || isNativeLoadType(data, command)) {
            if (data == null) {
                return;
            }
            Log.e("ckTrac", "======>BigQuestionLiveModule:onNotice11111");
            // Notices the base class rejects are dropped after logging the sender and the current
            // mode.
            if (!noticePermissionCheck(data)) {
                String from = data.optString("from");
                Log.e("ckTrac", "======>BigQuestionLiveModule:onNotice refuse");
                mLogtf.d("BigQuestionLiveModule_onNotice_permission refuse:from=" + from+":mode="+(mGetInfo != null ? mGetInfo.getMode() : ""));
                return;
            }
            mPub = data.optBoolean("pub");
            if (mPub) {
                BusinessUtil.setScaleEnable(mContext, false);
                // Set before requestTestInfo because its callbacks read this flag to choose the
                // log type and to allow the voice branch.
                isBigQuestion = (command == 113);
                requestTestInfo(data, "notice");
                // Two team-pk events go out on every publish notice, even when requestTestInfo
                // skips a repeated interactId; questionPubEvent can also fire before the question
                // is shown, since loading may be deferred or asynchronous.
                notifyRolePlayClose(data);
                questionPubEvent(data.optString("interactId"));
            } else {
                BusinessUtil.setScaleEnable(mContext, true);
                // Reports the current question as unanswered before any stop work runs, using the
                // id stored when it was published.
                QuestionManager.getInstance().submitUnAnswer(getHttpManager(), mInteractId);
                if (mIsVoiceAnswer) {
                    if (voiceAnswerBll != null) {
                        // For voice questions the stop runs inside the collect callback, with the
                        // needSubmit value chosen by VoiceAnswerBll; the final argument here is 1,
                        // while the mode-change path passes 0.
                        voiceAnswerBll.collectQuestion(data, new IStopQuestionSwichToOTher() {
                            @Override
                            public void stopQuestionSwichToOTher(JSONObject data,int needSubmit) {
                                questionStop(data,needSubmit);
                                if (resultPager != null) {
                                    // In recorded-live mode the result pager is forced before its
                                    // pending delayed display is cancelled.
                                    if(mGetInfo.isRecordedLiveType()){
                                        resultPager.isForce(true);
                                    }
                                    resultPager.removeCurrentResultShowDelayForSafe();
                                }
                            }
                        }, 1);
                        // The voice object is destroyed and nulled right after collectQuestion
                        // returns, so the callback must not depend on voiceAnswerBll still being
                        // set.
                        voiceAnswerBll.onDestroy();
                        voiceAnswerBll = null;
                    }

                } else {
                    questionStop(data,1);
                    if (resultPager != null) {
                        if(mGetInfo.isRecordedLiveType()){
                            resultPager.isForce(true);
                        }
                        resultPager.removeCurrentResultShowDelayForSafe();
                    }
                }
                // The pk listener is told the question ended, with showResultView false.
                notifyRolePlay(data.optString("interactId"), false);
            }

        } else if (command == 10114) {
            // The thumbs-up only shows if a result pager exists, and the praise log is written
            // only once a question id has been recorded.
            if(resultPager !=null){
                resultPager.getAnimationBusiness().showThumbUp(mGetInfo);
                if(mInteractId!=null){
                    QuestionLog.praise(mContext,mInteractId,QuestionLog.BIGQUESTIONEVENTTYPE);
                }
            }
        }
    }

    private boolean isCourseWare(JSONObject data) {
        JSONObject testData = data.optJSONObject(slideTest);
        if (testData == null) {
            return false;
        }
        return testData.optInt("loadType") == 0;
    }

    /**
     * Picks the topic entry that drives publish or stop, and sets isBigQuestion as a side effect.
     * A published slideBigtest entry always wins. Otherwise slideTest is used only when the
     * bigtest dotId is 0 and slideTest has loadType 1. Example: bigtest {pub:false, dotId:0} with
     * test {loadType:1} returns the test entry, with isBigQuestion false. Bigtest {pub:false,
     * dotId:5} returns the unpublished bigtest entry, which leads onTopic to stop.
     */
    private JSONObject getTopicObjectData(JSONObject data) {
        JSONObject testData = null;
        int dotId = 0;
        if (data.has(slideBigtest)) {
            testData = data.optJSONObject(slideBigtest);
            if (testData != null) {
                if(testData.optBoolean("pub")){
                    isBigQuestion = true;
                    return testData;
                }
                dotId = testData.optInt("dotId");
            }
        }
        if (dotId == 0 && data.has(slideTest)) {
            JSONObject nativeData = data.optJSONObject(slideTest);
            if (nativeData != null && nativeData.optInt("loadType") == 1) {
                testData = nativeData;
            }
        }
        isBigQuestion = false;
        return testData;
    }

    /**
     * Topic snapshots can repeat, so publish relies on the interactId check in requestTestInfo,
     * and stop relies on mPub, to avoid acting twice. Only data that contains the slideBigtest key
     * is examined.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isplay) {
        slideBigtest = isInTraningMode() ? TOPIC_KEY_WORD_F_1 : TOPIC_KEY_WORD_T_1;
        slideTest = isInTraningMode() ? TOPIC_KEY_WORD_F_2 : TOPIC_KEY_WORD_T_2;
        if (data != null && data.has(slideBigtest)) {
            JSONObject testData = getTopicObjectData(data);
            if (testData != null) {
                if (testData.optBoolean("pub")) {
                    mPub = true;
                    // mPub is already true when this returns early, so a later unpublished topic
                    // would still run the stop path.
                    if (mGetInfo == null) {
                        return;
                    }
                    BusinessUtil.setScaleEnable(mContext, false);
                    KeyboardUtils.hideSoftInput((Activity) mContext);
                    requestTestInfo(testData, "topic");
                } else {
                    // On a topic-driven stop the voice object is destroyed without collecting its
                    // answer, unlike the notice path.
                    if (mIsVoiceAnswer) {
                        if (voiceAnswerBll != null) {
                            voiceAnswerBll.onDestroy();
                            voiceAnswerBll = null;
                        }
                    }
                    if (mPub) {
                        mPub = false;
                        // needSubmit 1 matches the teacher-stop notice; mPub is cleared first so a
                        // repeated unpublished snapshot does nothing.
                        questionStop(testData,1);
                        if (resultPager != null) {
                            if(mGetInfo.isRecordedLiveType()){
                                resultPager.isForce(true);
                            }
                            resultPager.removeCurrentResultShowDelayForSafe();
                        }
                    }
                }
            }
        }
    }

    /**
     * Deferred through post so teardown runs later. mInteractId and mPub are checked again inside
     * the runnable because a notice may have changed them in the meantime.
     */
    @Override
    public void onModeChange(String oldMode, String newMode, boolean isTran) {
        super.onModeChange(oldMode, newMode, isTran);
        if (mPub) {
            if (mLogtf != null) {
                mLogtf.d("mInteractId = " + mInteractId + "  onModeChange");
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (mInteractId != null) {
                        if (mPub) {
                            if (mIsVoiceAnswer) {
                                if (voiceAnswerBll != null) {
                                    // Null data means questionStop writes no end log; needSubmit 0
                                    // separates a mode-change teardown from a teacher stop.
                                    voiceAnswerBll.collectQuestion(null, new IStopQuestionSwichToOTher() {
                                        @Override
                                        public void stopQuestionSwichToOTher(JSONObject data,int needSubmit) {
                                            questionStop(data,needSubmit);
                                            if (resultPager != null) {
                                                resultPager.onDestroy();
                                            }
                                        }
                                    }, 0);
                                    voiceAnswerBll.onDestroy();
                                    voiceAnswerBll = null;
                                }
                            } else {
                                mPub = false;
                                questionStop(null,0);
                                if (resultPager != null) {
                                    resultPager.onDestroy();
                                }
                            }
                        }
                    }
                    // Cleared in every case so that a question with the same interactId published
                    // in the new mode is not ignored by requestTestInfo.
                    mInteractId = null;
                }
            });
        } else {
            mInteractId = null;
        }
    }

    /**
     * Posts the same InteractionNoticeEvent that showQuestion posts, with 1 instead of 0 as its
     * second argument, then asks the page under big_question_tag to stop, passing needSubmit. An
     * end log is written only when data is given, and mLoadType decides which logger writes it.
     * Any exception is reported rather than thrown, so a failed stop does not break notice or
     * topic handling.
     */
    private void questionStop(JSONObject data,int needSubmit) {
        try {
            EventBus.getDefault().post(new InteractionNoticeEvent(1, 1, mInteractId, "", 62));
            ArgumentSet argumentSet = new ArgumentSet();
            argumentSet.set("needSubmit", needSubmit);
            PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_stop, argumentSet);
            if (data != null) {
                String interactId = data.optString("interactId");
                if (mLoadType == 1) {
                    FutureCourseWareSnoLog.snoEnd(contextLiveAndBackDebug, interactId);
                } else {
                    QuestionLog.end(mContext, interactId,QuestionLog.BIGQUESTIONEVENTTYPE);
                }
            }

        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * Returns at once when the interactId is the one already in progress; a missing id reads as an
     * empty string, so two id-less signals also count as the same question. The start log and the
     * mInteractId assignment happen before the mGetInfo check, so with no live info the id is
     * still recorded and nothing is shown.
     */
    private void requestTestInfo(final JSONObject jsonObject, String signalType) {
        final String interactId = jsonObject.optString("interactId");
        if (mInteractId != null && mInteractId.equals(interactId)) {
            return;
        }
        final int loadType = jsonObject.optInt("loadType");
        if (loadType == 1) {
            String eventType = jsonObject.optString("eventtype");
            FutureCourseWareSnoLog.snoStart(contextLiveAndBackDebug, interactId, "notice", eventType);
        } else {
            QuestionLog.start(mContext, interactId, signalType,QuestionLog.BIGQUESTIONEVENTTYPE);
        }
        mInteractId = interactId;
        if (mGetInfo == null) {
            QuestionLog.bigQuestionDebug(mContext, interactId, "mGetInfo==null");
            return;
        }
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getLiveHttpAction());
        }
        // The first argument to the server request comes from live-info properties under group 62.
        final String courseWarePage = mGetInfo.getProperties(62, "getCourseWare");
        final int coursewareId = jsonObject.optInt("coursewareId");
        final int packageId = jsonObject.optInt("packageId");
        final String pageId = getPageIdStr(jsonObject);
        final int dotId = jsonObject.optInt("dotId");
        final int time = jsonObject.optInt("time");
        mLoadType = loadType;
        // Reset here so a leftover voice flag from an earlier question cannot send this question's
        // stop through VoiceAnswerBll.
        mIsVoiceAnswer = false;
        // Cache lookup is keyed by live id, courseware, package, page and interaction id; any
        // non-empty hit skips the network.
        String questionJson = QuestionManager.getInstance().getQuestion(mLiveId, String.valueOf(coursewareId),
                String.valueOf(packageId), String.valueOf(pageId), interactId);
        mLogtf.d("mInteractId = " + mInteractId + "  questionJson =" + questionJson);
        if (!TextUtils.isEmpty(questionJson)) {
            /** 数据库题目数据 **/
            try {
                final JSONObject json = new JSONObject(questionJson);
                // The cached result is handled in a posted runnable and logged as popup(true,
                // true); if the JSON fails to parse, execution falls through to the network
                // request below.
                post(new Runnable() {
                    @Override
                    public void run() {
                        /** 展示来自数据而非网络请求 **/
                        if ((loadType == 1) && !isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, true, true, "");
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, true, true, "");
                        }
                        getQuestionInfoSuccessHandle(json, coursewareId, packageId, pageId, interactId, dotId, loadType, time);
                    }
                });
                return;
            } catch (Exception e) {
                mLogtf.d("mInteractId = " + mInteractId + "  form_database_error, parser_error =" + e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        mLogtf.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo");
        mBusiness.getBigQuestionTestInfo(courseWarePage, 0, mGetInfo.getBizId(), mGetInfo.getId(),
                coursewareId, packageId, pageId, String.valueOf(dotId), interactId, loadType, new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast(msg);
                        mLogtf.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo  error= " + msg);
                        QuestionLog.bigQuestionDebug(mContext, interactId, "courseWarePage/get=" + msg);
                        if (loadType == 1 && !isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, false, false, msg);
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false, false, msg);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast(responseEntity.getErrorMsg());
                        mLogtf.d("mInteractId = " + mInteractId + "  getBigQuestionTestInfo  error2= " + responseEntity.getErrorMsg());
                        if (loadType == 1 && !isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, false,
                                    false, responseEntity.getErrorMsg());
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false,
                                    false, responseEntity.getErrorMsg());
                        }
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        mLogtf.d("网络拉题数据  " + responseEntity.toString());
                        if (loadType == 1 && !isBigQuestion) {
                            FutureCourseWareSnoLog.snoPopup(contextLiveAndBackDebug, interactId, false,
                                    true, "");
                        } else {
                            QuestionLog.popup(mContext, interactId, QuestionLog.BIGQUESTIONEVENTTYPE, false,
                                    true, "");
                        }
                        // The network success is logged as popup(false, true) and takes the same
                        // handler path as a cache hit.
                        final JSONObject json = (JSONObject) responseEntity.getJsonObject();
                        getQuestionInfoSuccessHandle(json, coursewareId, packageId, pageId, interactId, dotId, loadType, time);
                    }
                });
    }

    /**
     * With null JSON nothing happens. packageAttr 8 on a non-big question takes the voice path;
     * all else opens the regular page. In both, a non-zero isAnswer blocks the question with an
     * already-answered toast (primary-school style when that flag is set), except in recorded
     * live, where it is always shown.
     */
    private void getQuestionInfoSuccessHandle(JSONObject json, int coursewareId, int packageId, String pageId,
                                              String interactId, int dotId, final int loadType, int time) {
        Log.e("BigTrac", "======>getQuestionInfoSuccessHandle_00000");
        mLogtf.d("mInteractId = " + interactId + " getQuestionInfoSuccessHandle");

        if (json != null) {
            int packageAttr = json.optInt("packageAttr");
            //8 语音互动
            if (packageAttr == 8 && !isBigQuestion) {
                int isAnswer = json.optInt("isAnswer");
                if (isAnswer != 0 && !mGetInfo.isRecordedLive()) {
                    if (mGetInfo.isBigLivePrimarySchool()) {
                        BigLiveToast.showToast("本题已作答", true);
                    } else {
                        BigLiveToast.showToast("本题已作答", false);
                    }
                } else {
                    // Set before the liveViewAction check, so the voice flag stays true even if no
                    // voice object gets created.
                    mIsVoiceAnswer = true;
                    if (liveViewAction == null) {
                        return;
                    }
                    // The mode argument is 2 for native loadType 1 questions and 1 otherwise.
                    voiceAnswerBll = new VoiceAnswerBll(mContext, mGetInfo, liveViewAction, getLiveHttpAction(), false,
                            loadType == 1 ? 2 : 1, contextLiveAndBackDebug);
                    // fastjson maps the org.json text onto the entity, then the ids from the
                    // publish signal overwrite whatever the response carried.
                    CourseWarePageResponseEntity entity = JSON.parseObject(json.toString(),
                            CourseWarePageResponseEntity.class);
                    entity.setPackageId(packageId);
                    entity.setCourseWareId(coursewareId);
                    entity.setPageIds(pageId);
                    entity.setInteractIds(interactId);
                    entity.setDotId(dotId);
                    voiceAnswerBll.pubQuestion(json, entity, loadType, time, new ISwitchToOther() {
                        @Override
                        public void switchToOther(JSONObject data, CourseWarePageResponseEntity entity,
                                                  int loadType,int time) {
                            // When the voice flow hands off, the page opens with the entity and
                            // loadType that VoiceAnswerBll supplies in its callback.
                            showQuestion(entity, loadType);
                        }
                    });
                }
            } else {
                int isAnswer = json.optInt("isAnswer");
                if (isAnswer != 0 && !mGetInfo.isRecordedLive()) {
                    if (mGetInfo.isBigLivePrimarySchool()) {
                        BigLiveToast.showToast("本题已作答", true);
                    } else {
                        BigLiveToast.showToast("本题已作答", false);
                    }
                } else {
                    CourseWarePageResponseEntity entity = JSON.parseObject(json.toString(),
                            CourseWarePageResponseEntity.class);
                    entity.setPackageId(packageId);
                    entity.setCourseWareId(coursewareId);
                    entity.setPageIds(pageId);
                    entity.setInteractIds(interactId);
                    entity.setDotId(dotId);
                    Log.e("BigTrac", "======>getQuestionInfoSuccessHandle_1111:dotId=" + dotId);
                    showQuestion(entity, loadType);
                }
            }
        }
    }

    /**
     * Prefers a non-empty pageId and falls back to pageIds, else returns an empty string; for
     * example {"pageId":"", "pageIds":"3,4"} gives "3,4".
     */
    private String getPageIdStr(JSONObject data) {
        String pageIds = "";
        if (data.has("pageId")) {
            pageIds = data.optString("pageId");
            if (!TextUtils.isEmpty(pageIds)) {
                return pageIds;
            }
        }
        if (data.has("pageIds")) {
            pageIds = data.optString("pageIds");
        }
        return pageIds;
    }

    /**
     * 展示题目
     */
    private void showQuestion(CourseWarePageResponseEntity entity, int loadType) {
        // question_start is dispatched, and the InteractionNoticeEvent posted at the end, even
        // when no page gets created.
        mLogtf.d("mInteractId = " + mInteractId + " showQuestion");
        if (resultPager == null) {
            resultPager = new ResultPagerManager(mContext, liveViewAction, mGetInfo, null);
        }
        PageManager.get().dispatchAction("big_question_tag", QuestionActions.question_start);
        ArgumentSet argumentSet = new ArgumentSet();
        argumentSet.set("entity", entity);
        argumentSet.set("getInfo", mGetInfo);
        argumentSet.set("liveViewAction", liveViewAction);
        argumentSet.set("isPlayback", 0);
        argumentSet.set("resultPager", resultPager);
        argumentSet.set("business", mBusiness);
        argumentSet.set("loadType", loadType);
        argumentSet.set("isBigQuestion", isBigQuestion?1:0);
        Log.e("BigTrac", "======>showQuestion:size=" + (entity.getPageList() != null ? entity.getPageList().size() : 0));
        // The page is created only if the first page entry has at least one interact item;
        // PageManager is set up with the activity and view action before creation.
        if (entity.getPageList() != null && entity.getPageList().size() > 0) {
            CourseWarePageEntity pageEntity = entity.getPageList().get(0);
            if (pageEntity != null && pageEntity.getInteractList().size() > 0) {
                PageManager.get().checkIAndInit(activity, liveViewAction);
                PageManager.get().createPage(BigQuestionMutilSelectPager.class, argumentSet);
            }
        }
        EventBus.getDefault().post(new InteractionNoticeEvent(1, 0, mInteractId, "", 62));
    }

    /**
     * True only for command 112 with loadType 1.
     */
    private boolean isNativeLoadType(JSONObject data, int command) {
        if (data != null) {
            //112 新题调用方法
            if (112 == command) {
                return isNativeLoadType(data);
            }
        }
        return false;
    }

    private boolean isNativeLoadType(JSONObject data) {
        return data != null && 1 == data.optInt("loadType");
    }

    /**
     * Releases any active voice question before base-class teardown.
     */
    @Override
    public void onDestroy() {
        if (voiceAnswerBll != null) {
            voiceAnswerBll.onDestroy();
            voiceAnswerBll = null;
        }
        super.onDestroy();
    }

    /**
     * 题目结束，通知pk
     */
    private void notifyRolePlay(String interactId, Boolean isForce) {
        // Sent only when live info says pk is needed. Notice type is fixed at 113 and force is
        // always true, while showResultView follows the isForce argument.
        if (mGetInfo == null || !mGetInfo.isNeedPk()) {
            return;
        }
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setInteractionId(interactId);
        questionResultEvent.setNoticeType(113);
        questionResultEvent.setShowResultView(isForce);
        questionResultEvent.setForce(true);
        EventBus.getDefault().post(questionResultEvent);
        Log.e("PkTrace", "========>BigQuestionLiveMode notifyRolePlay send questionResultEvent");
    }

    /**
     * 发题时通知pk关闭贡献页
     */
    private void notifyRolePlayClose(JSONObject data) {
        // Sent only when team pk is allowed, that is when the flag equals "1"; roundNum comes from
        // the notice and is 0 if absent.
        if (mGetInfo == null || !"1".equals(mGetInfo.getIsAllowTeamPk())) {
            return;
        }
        ForceCloseContributePageEvent forceCloseContributePageEvent = new ForceCloseContributePageEvent();
        forceCloseContributePageEvent.setNoticeType(113);
        forceCloseContributePageEvent.setRoundNum(data.optInt("roundNum"));
        EventBus.getDefault().post(forceCloseContributePageEvent);
    }

    /**
     * pk通知题目进入 发题成功
     */
    public void questionPubEvent(String interactId) {
        // Posted without any pk check, carrying the interaction id and notice type 113.
        QuestionPubEvent questionPubEvent = new QuestionPubEvent();
        questionPubEvent.setInteractionId(interactId);
        questionPubEvent.setNoticeType(113);
        EventBus.getDefault().post(questionPubEvent);
    }
}
