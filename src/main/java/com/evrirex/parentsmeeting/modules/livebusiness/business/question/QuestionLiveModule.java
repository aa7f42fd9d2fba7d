/*
 * Runs a question (quiz) flow for a live class. It reacts to notice 110 (question published or
 * withdrawn), notice 111 (urge) and topic snapshots, then starts or stops a question. Starting
 * loads the question content from the QuestionManager cache or over HTTP and opens a single-select
 * or fill-blank page through PageManager. Stopping dispatches question_stop and can open a
 * countdown page. onLiveInited must set mGetInfo before any question can start. mInteractId drops
 * repeated start signals, mPub tracks whether a question is live, and EventBus events tell
 * interaction, team-PK and tracking listeners about start and end.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.SingleSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.TimeDownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.WriteBlankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionNoticeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionLiveModule extends LiveBaseBll implements NoticeAction, TopicAction {

    /**
     * Topic key read outside training mode; onTopic switches to the _f key while isInTraningMode()
     * is true.
     */
    private static final String TOPIC_KEY_WORD_T = "interact_test";
    private static final String TOPIC_KEY_WORD_F = "interact_test_f";

    /**
     * Created lazily on the first requestTestInfo and reused for later questions; it is also
     * handed to the question pages.
     */
    private QuestionBusiness mBusiness;
    LiveGetInfo mGetInfo;
    /**
     * Interaction id of the current question. questionStart sets it and ignores a repeated start
     * with the same id, and a mode change clears it so that id can start again.
     */
    String mInteractId;
    /**
     * True while a question counts as published. It comes from the notice's pub flag or is set by
     * a topic start, and onTopic only stops a question while it is true.
     */
    private boolean mPub;
    ILiveMsgService msgService;

    /**
     * 结果页面
     */
    private ResultPagerManager resultPager;

    public QuestionLiveModule(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mGetInfo = getInfo;
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
    }

    @Override
    public int[] getNoticeFilter() {
        // Only notice types 110 and 111 are routed to onNotice; every other type is filtered out
        // before it gets here.
        return new int[]{110, 111};
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        if (type == 110) {
            // A rejected notice changes no state and is only logged with its sender and the
            // current mode.
            if (noticePermissionCheck(data)) {
                mPub = data.optBoolean("pub");
                if (mPub) {
                    // Screen scaling stays disabled while a question is up and is re-enabled on
                    // the stop branch below.
                    BusinessUtil.setScaleEnable(mContext, false);//切屏禁用
                    //隐藏软键盘
                    KeyboardUtils.hideSoftInput((Activity) mContext);
                    questionStart(data, "notice");
                    //题目显示，通知关闭贡献页
                    notifyRolePlayClose(data);
                    /* 上课题目到来 埋点 */
                    questionPubEvent(data.optString("interactId"));
                } else {
                    BusinessUtil.setScaleEnable(mContext, true);//切屏开启
                    // needSubmit 1 tells the open pages to submit on a teacher stop, unlike the
                    // mode-change stop, which passes 0.
                    questionStop(data, 1);
                    if (resultPager != null) {
                        if (isRecordedLiveType()) {
                            // In recorded-live type, the result pager is switched to forced mode
                            // before its pending delayed result display is removed.
                            resultPager.isForce(true);
                        }
                        resultPager.removeCurrentResultShowDelayForSafe();
                    }
                    // 题目结束
                    notifyRolePlay(data.optString("interactId"), false, true);
                }
            } else {
                String from = data.optString("from");
                mLogtf.d("QuestionLiveMod_onNotice_permission refuse:from=" + from + ":mode=" + (mGetInfo != null
                        ? mGetInfo.getMode() : ""));
            }
        } else if (type == 111) {
            questionUrge();
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if (mLogtf != null && mPub) {
            mLogtf.d("mInteractId = " + mInteractId + "  onModeChange");
        }
        // The reset is queued through post. It stops with needSubmit 0 and no data, so no end log
        // is written, and it destroys the result pager but keeps the reference. mInteractId is
        // cleared even when nothing was published.
        post(new Runnable() {
            @Override
            public void run() {
                if (mPub) {
                    questionStop(null, 0);
                    if (resultPager != null) {
                        resultPager.onDestroy();
                    }
                    mPub = false;
                }
                mInteractId = null;
            }
        });
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean modeChange) {
        String key;
        // Training mode reads interact_test_f and normal mode reads interact_test. A snapshot
        // without the selected key is ignored.
        if (isInTraningMode()) {
            key = TOPIC_KEY_WORD_F;
        } else {
            key = TOPIC_KEY_WORD_T;
        }
        if (data.has(key)) {
            JSONObject object = data.optJSONObject(key);
            boolean pub = object.optBoolean("pub");
            // Topic snapshots can repeat the same published question, and questionStart's id check
            // keeps it from opening twice. mPub is set even if the start bailed out early.
            if (pub) {
                questionStart(object, "topic");
                mPub = true;
                BusinessUtil.setScaleEnable(mContext, false);//切屏禁用
            } else if (mPub) {
                BusinessUtil.setScaleEnable(mContext, true);//切屏开启
                mPub = false;
                questionStop(object, 1);
                if (resultPager != null) {
                    if (isRecordedLiveType()) {
                        resultPager.isForce(true);
                    }
                    resultPager.removeCurrentResultShowDelayForSafe();
                }
            }
        }
    }

    /**
     * Builds an entity with fixed test and interaction ids, 2 gold and 90 seconds, but no plan or
     * biz id, and feeds it straight into requestTestInfo.
     */
    private void testBlankTopic() {
        QuestionEntity entity = new QuestionEntity();
        entity.setTestId("162656");
        entity.setInteractionId("710685669818080088");
        entity.setGold(2);
        entity.setTime(90);
        requestTestInfo(entity);
    }

    /**
     * needSubmit is forwarded to the pages in the question_stop action: 1 when the teacher ends
     * the question, 0 after a mode change.
     */
    private void questionStop(final JSONObject data, final int needSubmit) {
        if (data != null) {
            String interactId = data.optString("interactId");
            // The end log needs the signal's interactId, so the mode-change stop, which passes
            // null data, logs nothing here.
            QuestionLog.end(mContext, interactId, QuestionLog.QUESTIONEVENTTYPE);
        }
        // The second argument is 1 here and 0 in showQuestion, which marks end versus start for
        // listeners. It carries the current mInteractId, not the id in data.
        EventBus.getDefault().post(new InteractionNoticeEvent(1,
                1, mInteractId, "", 3));
        post(new Runnable() {
            @Override
            public void run() {
                ArgumentSet questionStopSet = new ArgumentSet();
                questionStopSet.set("needSubmit", needSubmit);
                PageManager.get().dispatchAction("question_tag", QuestionActions.question_stop, questionStopSet);
                ArgumentSet timeDownSet = new ArgumentSet();
                timeDownSet.set("getInfo", mGetInfo);
                // The countdown page is skipped for primary-school big live and whenever mGetInfo
                // is still null.
                if (mGetInfo != null && !mGetInfo.isBigLivePrimarySchool()) {
                    // PageManager is initialised with the activity and view action before any page
                    // is created, as in showQuestion.
                    PageManager.get().checkIAndInit(activity, liveViewAction);
                    PageManager.get().createPage(TimeDownPager.class, timeDownSet);
                }
            }
        });
    }

    /**
     * The urge is just an action dispatched to pages tagged question_tag. If no question page is
     * open, nothing visibly happens.
     */
    private void questionUrge() {
        post(new Runnable() {
            @Override
            public void run() {
                // 催一催，主页通知
                PageManager.get().dispatchAction("question_tag", QuestionActions.question_urge);
            }
        });
    }

    private void questionStart(JSONObject data, String signalType) {

        // Each early return only writes a debug log. The order matters: data, then mGetInfo, then
        // duplicate id, then testIds.
        if (data == null) {
            QuestionLog.questionDebug(mContext, null, "data==null");
            return;
        }
        String interactId = data.optString("interactId");
        if (mGetInfo == null) {
            QuestionLog.questionDebug(mContext, interactId, "mGetInfo==null");
            return;
        }
        // The same id arriving again, for example from notice and topic together, is dropped. A
        // different id replaces the current one.
        if (mInteractId != null) {
            if (mInteractId.equals(interactId)) {
                return;
            }
        }
        // mInteractId is stored before testIds is validated, so a signal with an empty testIds
        // list still marks its id as seen and a later retry with that id is ignored.
        mInteractId = interactId;
        JSONArray array = data.optJSONArray("testIds");
        int length = 0;
        if (array != null) {
            length = array.length();
        }
        if (length <= 0) {
            QuestionLog.questionDebug(mContext, interactId, "testIds==null");
            return;
        }
        // Only the first test id is used; testIds ["a","b"] shows test "a" only.
        String testId = array.optString(0);
        QuestionLog.start(mContext, mInteractId, signalType, QuestionLog.QUESTIONEVENTTYPE);
        // optInt yields 0 when gold or time is absent, so a missing time reaches the page as 0.
        int gold = data.optInt("gold");
        int time = data.optInt("time");
        QuestionEntity entity = new QuestionEntity();
        entity.setPlayMode(1);
        entity.setTestId(testId);
        entity.setInteractionId(interactId);
        entity.setGold(gold);
        entity.setTime(time);
        entity.setPlanId(mGetInfo.getId());
        entity.setBizid(mGetInfo.getBizId());
        requestTestInfo(entity);
    }

    private void requestTestInfo(final QuestionEntity entity) {
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getLiveHttpAction());
        }
        // Cached courseware is looked up by plan id, test id and the current interaction id.
        String questionJson = QuestionManager.getInstance().getSelfCourseWare(entity
                .getPlanId(), entity.getTestId(), mInteractId);
        mLogtf.d("mInteractId = " + mInteractId + "  questionJson =" + questionJson);
        // A saved answer state with isSubmit 1 ends the flow here, so an already-submitted
        // question is neither fetched nor shown again.
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(mInteractId);
        if (answerStateEntity != null && 1 == answerStateEntity.getIsSubmit()) {
            return;
        }
        if (!TextUtils.isEmpty(questionJson)) {
            try {
                // The raw cache string is parsed here, synchronously. A malformed cache entry
                // drops into the catch and falls through to the network request.
                final JSONObject json = new JSONObject(questionJson);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Errors while filling the entity from cached JSON happen later on the
                            // main handler. They are only reported and do not trigger the network
                            // fallback.
                            CommenFunction.parseQuestionJson(entity, json);
                            QuestionLog.popup(mContext, entity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, true, true, "");
                            // isAnswerd 0 means not yet answered; any other value leaves the
                            // question hidden.
                            if (entity.getIsAnswerd() == 0) {
                                showQuestion(entity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                });
                // A valid cache hit returns without touching the network.
                return;
            } catch (Exception e) {
                mLogtf.d("mInteractId = " + mInteractId + "  form_database_error, parser_error =" + e.getMessage());
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        mLogtf.d("mInteractId = " + mInteractId + "  getQuestionTestInfo");
        String stuId = LiveAppUserInfo.getInstance().getStuId();
        String properties = mGetInfo.getProperties(3, BusinessHttpConfig.QUESTION_GET_KEY);
        // Of the popup log flags, the first is true only on the cache path and the second is false
        // only on failure. Failures show a toast and are not retried.
        mBusiness.getQuestionTestInfo(entity.getInteractionId(),
                entity.getPlanId(), entity.getTestId(),
                entity.getBizid(), stuId, properties,
                new HttpCallBack() {
                    /**
                     * 用于处理网络失败
                     */
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast("获取试题信息失败，请重进直播间");
                        mLogtf.d("mInteractId = " + mInteractId + "  getQuestionTestInfo" +
                                "  error= " + msg);
                        QuestionLog.popup(mContext, entity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE,
                                false, false, msg);
                    }

                    /**
                     * 网络请求成功，但结果检查是错误的
                     */
                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesToastUtils.showToast("获取试题信息错误，请重进直播间");
                        mLogtf.d("mInteractId = " + mInteractId + "  getQuestionTestInfo" +
                                "  error= " + responseEntity.getErrorMsg());
                        QuestionLog.popup(mContext, entity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE,
                                false, false, responseEntity.getErrorMsg());
                    }

                    /**
                     * 请求、检查都正确
                     */
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The response is cast to a JSONObject. An exception from the cast or the
                        // parse propagates out of onPmSuccess, so no page is shown.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        CommenFunction.parseQuestionJson(entity,
                                jsonObject);
                        QuestionLog.popup(mContext, entity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE,
                                false, true, "");
                        if (entity.getIsAnswerd() == 0) {
                            //未作答时才显示题目
                            showQuestion(entity);
                        }
                    }
                });
    }

    private void showQuestion(final QuestionEntity entity) {
        mLogtf.d("mInteractId = " + mInteractId + "  showQuestion");
        if (resultPager == null) {
            // One result pager is created and reused for every question and passed to the pages.
            // onModeChange destroys it but keeps the reference.
            resultPager = new ResultPagerManager(mContext, liveViewAction, mGetInfo, null);
        }
        // question_start is dispatched before the type is checked, so open pages receive it even
        // when no new page is created.
        PageManager.get().dispatchAction("question_tag", QuestionActions.question_start);
        ArgumentSet set = new ArgumentSet();
        set.set("entity", entity);
        set.set("isPlayback", 0);
        set.set("getInfo", mGetInfo);
        set.set("business", mBusiness);
        set.set("resultPager", resultPager);
        PageManager.get().checkIAndInit(activity, liveViewAction);
        // Single-select is checked first, then fill-blank. Any other type gets no page and no
        // start event.
        if (entity.isSingleSelect()) {
            PageManager.get().createPage(SingleSelectPager.class, set);
        } else if (entity.isWriteBlank()) {
            PageManager.get().createPage(WriteBlankPager.class, set);
        } else {
            mLogtf.d("不创建页面了 mInteractId = " + mInteractId + "  showQuestion");
            return;
        }
        EventBus.getDefault().post(new InteractionNoticeEvent(1,
                0, mInteractId, "", 3));
    }


    // 题目到来时，通知关闭贡献页
    private void notifyRolePlayClose(JSONObject data) {
        // The contribute page is closed only when team PK is allowed as "1". roundNum is 0 when
        // the notice lacks it.
        if (mGetInfo != null && "1".equals(mGetInfo.getIsAllowTeamPk())) {
            ForceCloseContributePageEvent event = new ForceCloseContributePageEvent();
            event.setNoticeType(110);
            event.setRoundNum(data.optInt("roundNum"));
            EventBus.getDefault().post(event);
        }
    }

    // 题目结束时，通知pk相关模块
    private void notifyRolePlay(String interactId, Boolean showResult, boolean isForce) {
        // Only posted when the live info needs PK. The notice withdrawal calls this with
        // showResult false and force true.
        if (mGetInfo != null && mGetInfo.isNeedPk()) {
            QuestionResultEvent event = new QuestionResultEvent();
            event.setInteractionId(interactId);
            event.setNoticeType(110);
            event.setShowResultView(showResult);
            event.setForce(isForce);
            EventBus.getDefault().post(event);
        }
    }

    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    /**
     * 点播
     */
    public boolean isRecordedLiveType() {
        // Returns false until onLiveInited has supplied live info.
        return mGetInfo != null && mGetInfo.isRecordedLiveType();
    }

    /* 上课题目到来 埋点 */
    public void questionPubEvent(String interactId) {
        // Tracking event for a question arriving, carrying the interaction id and notice type 110.
        QuestionPubEvent questionPubEvent = new QuestionPubEvent();
        questionPubEvent.setInteractionId(interactId);
        questionPubEvent.setNoticeType(110);
        EventBus.getDefault().post(questionPubEvent);
    }
}
