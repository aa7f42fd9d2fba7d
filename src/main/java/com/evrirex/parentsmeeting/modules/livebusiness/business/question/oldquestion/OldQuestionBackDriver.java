/*
 * Shows questions during playback for categories 1 and 40. showQuestion turns a
 * VideoQuestionEntity into a QuestionEntity plus a BigQuestionOneQuestionInfo, bundles them with
 * shared helpers into an ArgumentSet, and asks PageManager to create a multi-select pager after
 * dispatching question_start on "question_tag". The business object and the result pager are built
 * lazily on first use and then reused across questions. The current question is held in
 * videoQuestionEntity. onQuestionEnd, or onPositionChanged once the stop time is reached, clears
 * it and calls closeQuestion, which finishes any voice answer and dispatches question_stop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.entity.AnswerEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.IStopQuestionSwichToOTher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.BigQuestionOneQuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager.OldBigQuestionMutilSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager.OldNormalMutilSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer.OldQuestionVoiceAnswerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

import java.util.List;

import org.json.JSONObject;

public class OldQuestionBackDriver extends LiveBackBaseBll {
    /**
     * Playback position at which onPositionChanged closes the question. A value of 0 means no stop
     * time is pending, and it is reset to 0 after it fires.
     */
    private long questionStopTime;
    private OldQuestionBusiness mBusiness;
    private ResultPagerManager resultPager;
    /**
     * Question currently shown. Non-null means closeQuestion still has to run, and both close
     * paths clear it before closing so each question is closed once.
     */
    private VideoQuestionEntity videoQuestionEntity;
    /**
     * Set only on the voice branch of category 1; closeQuestion collects its answer, destroys it
     * and nulls it.
     */
    OldQuestionVoiceAnswerBll voiceAnswerBll;

    public OldQuestionBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, final VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion onVideoQuestionShow) {
        // The category selects the branch below. Any value other than 1 or 40 falls through the
        // switch and shows nothing, though videoQuestionEntity is still recorded.
        int category = questionEntity.getvCategory();
        videoQuestionEntity = questionEntity;
        // Created once, then passed to every pager through the "business" argument.
        if (mBusiness == null) {
            mBusiness = new OldQuestionBusiness(getmHttpManager());
        }
        switch (category) {
            case 1:
            {
                // Result pager created once and shared with every pager through the "resultPager"
                // argument, then cleared in closeQuestion. Its close listener does nothing here.
                if (resultPager == null) {
                    resultPager = new ResultPagerManager(mContext,
                            getLiveViewAction(), liveGetInfo, new CloseViewPagerListener() {

                        @Override
                        public void closeActionView() {

                        }
                    });
                }
                //机器人回看的题目
                if (!TextUtils.isEmpty(questionEntity.getRoles())
                        || "4".equals(questionEntity.getvQuestionType())) {
                    logger.i("走人机start,拉取试题");
                } else if ("1".equals(questionEntity.getIsVoice())) {
                    OldQuestionVoiceAnswerBll oldQuestionVoiceAnswerBll = new OldQuestionVoiceAnswerBll(mContext,
                            liveGetInfo, getLiveViewAction(), getLiveHttpAction(), 2, contextLiveAndBackDebug);
                    voiceAnswerBll = oldQuestionVoiceAnswerBll;
                    oldQuestionVoiceAnswerBll.pubQuestion(TransformNormalQuestionUtils.transformCourseWareResponseEntity(questionEntity),
                            TransformNormalQuestionUtils.transformQuestionLiveEntity(questionEntity), 0, new ISwitchToOther() {
                                @Override
                                public void switchToOther(JSONObject questionObj, CourseWarePageResponseEntity entity, int isdown, int endblur) {
                                    showNormalQuestionPager(questionEntity);
                                }
                            });
                } else {
                    showNormalQuestionPager(questionEntity);
                }
            }
                break;
            case 40: {
                if (resultPager == null) {
                    resultPager = new ResultPagerManager(mContext,
                            getLiveViewAction(), liveGetInfo, new CloseViewPagerListener() {

                        @Override
                        public void closeActionView() {

                        }
                    });
                }
                // For category 40 the url field carries a JSON object. A missing key or bad JSON
                // throws, the exception is reported to LiveCrashReport, and no pager opens.
                try {
                    String urlString = questionEntity.getUrl();
                    JSONObject messageJson = new JSONObject(urlString);
                    QuestionEntity questionEntityTemp = new QuestionEntity();
                    questionEntityTemp.setPlayMode(2);
                    questionEntityTemp.setTestId(messageJson.getString("testId"));
                    questionEntityTemp.setInteractionId(messageJson.getString("dotId"));
                    questionEntityTemp.setPlanId(liveGetInfo.getId());
                    questionEntityTemp.setGold(1);
                    questionEntityTemp.setTime(questionEntity.getEstimatedTime());
                    String srcType = messageJson.getString("srcType");
                    BigQuestionOneQuestionInfo bigQuestionOneQuestionInfo;
                    bigQuestionOneQuestionInfo = new BigQuestionOneQuestionInfo();
                    bigQuestionOneQuestionInfo.setChoiceType(messageJson.getInt("choiceType"));
                    // Choice type 3 takes its option count from item_num and uses type 1. Any
                    // other choice type gets a fixed 4 options with type 2, so choiceType 1 gives
                    // num 4.
                    if (bigQuestionOneQuestionInfo.getChoiceType() == 3) {
                        int questionNum = messageJson.getInt("item_num");
                        bigQuestionOneQuestionInfo.setNum(questionNum);
                        bigQuestionOneQuestionInfo.setType(1);
                    } else {
                        bigQuestionOneQuestionInfo.setNum(4);
                        bigQuestionOneQuestionInfo.setType(2);
                    }

                    // question_start is dispatched before the page is created, pairing with the
                    // question_stop sent from closeQuestion.
                    PageManager.get().dispatchAction("question_tag", QuestionActions.question_start);
                    ArgumentSet set = new ArgumentSet();
                    set.set("entity", questionEntityTemp);
                    set.set("isPlayback", 1);
                    set.set("getInfo", liveGetInfo);
                    set.set("business", mBusiness);
                    set.set("resultPager", resultPager);
                    set.set("srcType", srcType);
                    set.set("testData", questionEntity.getAnswerDay());
                    set.set("questionInfo", bigQuestionOneQuestionInfo);
                    PageManager.get().createPage(OldBigQuestionMutilSelectPager.class, set);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
            }
            break;
        }
    }

    /**
     * Builds the non-voice pager for category 1. Question types other than "1" and "2" return
     * early, without dispatching question_start or creating a page.
     */
    private void showNormalQuestionPager(VideoQuestionEntity questionEntity) {
        BigQuestionOneQuestionInfo bigQuestionOneQuestionInfo;
        bigQuestionOneQuestionInfo = new BigQuestionOneQuestionInfo();
        QuestionEntity questionEntityTemp = new QuestionEntity();
        questionEntityTemp.setPlayMode(2);
        questionEntityTemp.setTestId(questionEntity.getvQuestionID());
        questionEntityTemp.setInteractionId("");
        questionEntityTemp.setPlanId(liveGetInfo.getId());
        questionEntityTemp.setGold(1);
        questionEntityTemp.setTime(questionEntity.getEstimatedTime());
        if ("1".equals(questionEntity.getvQuestionType())) {
            bigQuestionOneQuestionInfo.setType(2);
            int count;
            // Choice type "1" gives 4 options, "2" uses the question count, and anything else
            // gives a single option. For example, choice type "2" with questionNum 3 yields
            // options A, B, C.
            if ("1".endsWith(questionEntity.getChoiceType())) {//单选
                count = 4;
            } else if ("2".endsWith(questionEntity.getChoiceType())) {
                count = questionEntity.getQuestionNum();
            } else {
                count = 1;
            }
            String[] options = new String[count];
            for (int i = 0; i < options.length; i++) {
                options[i] = "" + (char) ('A' + i);
            }
            bigQuestionOneQuestionInfo.setNum(count);
            // parseInt throws on a non-numeric choice type, and this method has no catch, so the
            // exception reaches the caller.
            bigQuestionOneQuestionInfo.setChoiceType(Integer.parseInt(questionEntity.getChoiceType()));
            questionEntityTemp.setTestOption(options);
            questionEntityTemp.setRightAnswer(new String[]{questionEntity.getvQuestionAnswer()});
        } else if ("2".equals(questionEntity.getvQuestionType())) {
            // For type "2" the right answers come one per AnswerEntity in list order, while the
            // option count comes from getQuestionNum.
            int questionNum = questionEntity.getQuestionNum();
            List<AnswerEntity> answerEntityLst = questionEntity.getAnswerEntityLst();

            bigQuestionOneQuestionInfo.setType(1);
            String[] rightAnswer = new String[answerEntityLst.size()];
            for (int i = 0; i < answerEntityLst.size(); i++) {
                rightAnswer[i] = answerEntityLst.get(i).getRightAnswer();
            }
            bigQuestionOneQuestionInfo.setNum(questionNum);
            questionEntityTemp.setRightAnswer(rightAnswer);
        } else {
            return;
        }
        PageManager.get().dispatchAction("question_tag", QuestionActions.question_start);
        ArgumentSet set = new ArgumentSet();
        set.set("entity", questionEntityTemp);
        set.set("isPlayback", 1);
        set.set("getInfo", liveGetInfo);
        set.set("business", mBusiness);
        set.set("resultPager", resultPager);
        set.set("srcType", questionEntity.getSrcType());
        set.set("testData", questionEntity.getAnswerDay());
        set.set("questionInfo", bigQuestionOneQuestionInfo);
        PageManager.get().createPage(OldNormalMutilSelectPager.class, set);
    }

    @Override
    public void onPositionChanged(long currentPosition) {
        // Fires once the position reaches a pending stop time. Zeroing both fields first keeps
        // later position updates from closing the question again.
        if (questionStopTime > 0 && currentPosition >= questionStopTime && videoQuestionEntity != null) {
            questionStopTime = 0;
            videoQuestionEntity = null;
            closeQuestion();
        }
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
        super.onQuestionEnd(questionEntity);
        // Clearing the question before closing makes a repeated end or position event do nothing.
        if (videoQuestionEntity != null) {
            videoQuestionEntity = null;
            closeQuestion();
        }
    }


    private void closeQuestion() {
        // A pending voice answer is collected with a callback that stops the question and removes
        // the result view, forcing it for recorded live. The component is then destroyed and
        // dropped.
        if (voiceAnswerBll != null) {
            voiceAnswerBll.collectQuestion(null, new IStopQuestionSwichToOTher() {
                @Override
                public void stopQuestionSwichToOTher(JSONObject answerObj, int postAnswer) {
                    PageManager.get().dispatchAction("question_tag", QuestionActions.question_stop);
                    if (resultPager != null) {
                        if (liveGetInfo.isRecordedLive()) {
                            resultPager.isForce(true);
                        }
                        resultPager.removeCurrentResultShowDelayForSafe();
                    }
                }
            }, 1);
            voiceAnswerBll.onDestroy();
            voiceAnswerBll = null;
        }

        // Runs whether or not a voice answer existed.
        PageManager.get().dispatchAction("question_tag", QuestionActions.question_stop);
        if (resultPager != null) {
            resultPager.removeCurrentResultShowDelayForSafe();
        }
    }

    @Override
    public int[] getCategorys() {
        // These categories match the cases handled in showQuestion.
        return new int[]{1, 40};
    }
}
