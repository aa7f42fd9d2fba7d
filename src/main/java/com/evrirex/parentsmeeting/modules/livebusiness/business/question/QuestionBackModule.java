/*
 * Drives a question during video playback. When the player reaches a question event, showQuestion
 * reads the event's properties into a QuestionEntity. requestTestInfo then fills that entity from
 * the QuestionManager cache or, failing that, from the server through QuestionBusiness, parsing it
 * with CommenFunction. The private showQuestion opens a single-select or fill-blank pager through
 * PageManager, handing it the entity, the shared QuestionBusiness and a ResultPagerManager.
 * onPositionChanged closes the question once playback reaches the stored end time, and
 * onModeChange drops the result pager; these methods share resultPager, questionStopTime and
 * mInteractionId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.SingleSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager.WriteBlankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回放提问
 */
public class QuestionBackModule extends LiveBackBaseBll {
    /**
     * 试题的结果显示
     */
    private ResultPagerManager resultPager;

    /**
     * 提问停止的时间点
     */
    private long questionStopTime;
    /**
     * 提问的 通信链接
     */
    private QuestionBusiness mBusiness;

    /**
     * 提问的主键
     */
    private String mInteractionId;

    public QuestionBackModule(Activity context, LiveBackBll businessBll) {
        super(context, businessBll);
    }

    @Override
    public int[] getCategorys() {
        int[] categorys = new int[]{1};
        return categorys;
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        if (videoQuestionEntity != null) {
            try {
                String orgDatastr = videoQuestionEntity.getOrgDataStr();
                JSONObject json = new JSONObject(orgDatastr);
                JSONObject proJson = json.getJSONObject("properties");
                int answerTime = proJson.optInt("time");
                int bizid = proJson.optInt("bizId");
                String id = proJson.optString("planId");
                JSONArray testIdsJson = proJson.optJSONArray("testIds");
                // Only the first test id is used; a missing or empty testIds array throws here,
                // and the catch below drops the event with no question shown.
                String testId = testIdsJson.getString(0);
                String interactionId = proJson.optString("interactionId");
                final QuestionEntity entity = new QuestionEntity();
                entity.setPlayMode(2);
                entity.setTestId(testId);
                entity.setInteractionId(interactionId);
                entity.setPlanId(id);
                entity.setBizid(bizid);
                entity.setGold(1);
                entity.setTime(answerTime);
                // requestTestInfo finishes asynchronously in both of its paths, so the stop time
                // and id below are stored before the question appears.
                requestTestInfo(entity);
                QuestionLog.start(mContext, interactionId, "", QuestionLog.QUESTIONEVENTTYPE);
                // endTime is read from the top level, not from properties; optInt yields 0 when it
                // is absent, and 0 turns off the stop check in onPositionChanged.
                questionStopTime = json.optInt("endTime");
                mInteractionId = interactionId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void requestTestInfo(final QuestionEntity entity) {
        // Created once and reused; the same instance is later handed to the pager under
        // "business".
        if (mBusiness == null) {
            mBusiness = new QuestionBusiness(getmHttpManager());
        }
        LiveGetInfo getInfo = liveGetInfo;
        // Without live info nothing is requested and the question never shows; only a debug log
        // records it.
        if (getInfo == null) {
            QuestionLog.questionDebug(mContext, entity.getInteractionId(), "liveGetInfo==null");
            return;
        }

        QuestionManager questionManager = QuestionManager.getInstance();
        String cacheResponse = questionManager.getSelfCourseWare(entity.getPlanId(), entity.getTestId(), entity.getInteractionId());
        // A cached response skips the network: parsing and display are posted to the main handler
        // and the method returns. If the cached text is not valid JSON, the catch falls through to
        // the server request, but a failure inside the posted runnable has no such fallback.
        if (!TextUtils.isEmpty(cacheResponse)) {
            try {
                final JSONObject jsonCache = new JSONObject(cacheResponse);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CommenFunction.parseQuestionJson(entity, jsonCache);
                            QuestionLog.popup(mContext, entity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, true, true, "");
                            // The cached path shows the question only while isAnswered is 0,
                            // whereas the server path below shows it unconditionally.
                            if (entity.getIsAnswerd() == 0) {
                                showQuestion(entity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String stuid = LiveAppUserInfo.getInstance().getStuId();
        String url = getInfo.getProperties(3, BusinessHttpConfig.QUESTION_GET_KEY);
        mBusiness.getQuestionTestInfo(entity.getInteractionId(), entity.getPlanId(), entity.getTestId(),
                entity.getBizid(), stuid,
                url, new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        QuestionLog.popup(mContext, entity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, false, false, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        QuestionLog.popup(mContext, entity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The cast assumes the response holds a JSON object.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        CommenFunction.parseQuestionJson(entity, jsonObject);
                        QuestionLog.popup(mContext, entity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE, false, true, "");
                        showQuestion(entity);
                    }
                });
    }

    /**
     * 显示提问模式
     *
     * @param entity
     */
    private void showQuestion(QuestionEntity entity) {
        // The result pager is built lazily with a close listener that does nothing, and it stays
        // shared with onPositionChanged until onModeChange clears it.
        if (resultPager == null) {
            resultPager = new ResultPagerManager(mContext, getLiveViewAction(), liveGetInfo, new CloseViewPagerListener() {
                @Override
                public void closeActionView() {

                }
            });
        }
        PageManager.get().dispatchAction("question_tag", QuestionActions.question_start);
        ArgumentSet argumentSet = new ArgumentSet();
        argumentSet.set("entity", entity);
        argumentSet.set("isPlayback", 1);
        argumentSet.set("getInfo", liveGetInfo);
        argumentSet.set("business", mBusiness);
        argumentSet.set("resultPager", resultPager);
        // The manager is set up with the activity and view action before any page is created.
        PageManager.get().checkIAndInit(activity, getLiveViewAction());
        // An entity that is neither single-select nor fill-blank opens no page and skips the show
        // log.
        if (entity.isSingleSelect()) {
            PageManager.get().createPage(SingleSelectPager.class, argumentSet);
        } else if (entity.isWriteBlank()) {
            PageManager.get().createPage(WriteBlankPager.class, argumentSet);
        } else {
            return;
        }
        QuestionLog.show(mContext, entity.getInteractionId(), QuestionLog.QUESTIONEVENTTYPE);
    }

    @Override
    public void onModeChange(String oldModel, String model, String pattern) {
        super.onModeChange(oldModel, model, pattern);
        // Work runs only on an actual mode change; nulling resultPager makes the next question
        // build a fresh one.
        if (!oldModel.equals(model)) {
            LiveMainHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    PageManager.get().dispatchAction("question_tag", QuestionActions.question_start);
                    if (resultPager != null) {
                        resultPager.removeCurrentResultShowNow();
                        resultPager = null;
                    }
                }
            });
        }
    }

    @Override
    public void onPositionChanged(long position) {
        // Fires once per question, because resetting questionStopTime to 0 stops later positions
        // from repeating it; with endTime 120, position 118 does nothing and 121 closes the
        // question.
        if (questionStopTime > 0 && position >= questionStopTime) {
            questionStopTime = 0;
            if (resultPager == null) {
                resultPager = new ResultPagerManager(mContext, getLiveViewAction(), liveGetInfo, new CloseViewPagerListener() {
                    @Override
                    public void closeActionView() {

                    }
                });
            }
            if (resultPager != null) {
                // Recorded-live sessions mark the result as forced before it is removed.
                if (liveGetInfo.isRecordedLive()) {
                    resultPager.isForce(true);
                }
                resultPager.removeCurrentResultShowDelayForSafe();
            }
            PageManager.get().dispatchAction("question_tag", QuestionActions.question_stop);
            // The end log uses the interaction id stored by the last showQuestion call.
            QuestionLog.end(mContext, mInteractionId, QuestionLog.QUESTIONEVENTTYPE);
        }
    }
}
