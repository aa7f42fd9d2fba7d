/*
 * Submits a spoken answer to an old-format courseware test and shows the graded result.
 * postUserAnswer first runs the base version. It then packs the answer into a one-element JSON
 * array whose shape depends on mIsNewArts, copies it into static LiveVideoConfig fields, and posts
 * it through OldCourseWareHttpManager. A successful reply sets killSpeechAssess, killCountTime and
 * hasSubmitSuccess, removes the pending mRunnableSpeechAssess, lazily builds a ResultPagerManager,
 * then converts the reply with TransformOldToNewUtils and shows it. A failed or error reply also
 * sets killSpeechAssess and removes the runnable, but it shows the message and leaves isSubmit
 * false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.TransformOldToNewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音浏览器互动题测验业务
 */
public class OldCourseVoiceAnswerBll extends OldVoiceAnswerBaseBll{

    /**
     * Sends the answer to the server; it is built in the constructor from the same LiveHttpAction
     * handed to the base class.
     */
    OldCourseWareHttpManager mHttpManager;

    public OldCourseVoiceAnswerBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction,
                                   LiveHttpAction mHttpAction, int channelType, LiveAndBackDebug liveAndBackDebug) {
        super(context,getInfo,liveViewAction,mHttpAction,channelType,liveAndBackDebug);
        if (mHttpManager==null){
            mHttpManager=new OldCourseWareHttpManager(mHttpAction);
        }
    }

    @Override
    protected void postUserAnswer(final int isForce, String answer, double voiceTime, boolean isRight) {
        super.postUserAnswer(isForce, answer, voiceTime, isRight);
        String userAnswerJsonStr;
        if (mIsNewArts) {
            logger.d("onPutQuestionResultNewArts0");
            JSONArray userAnswerBigJson = new JSONArray();// 测试id 用户答案
            JSONObject userAnswerInfoJson = new JSONObject();// 测试id 用户答案
            JSONArray blank = new JSONArray();
            JSONArray choice = new JSONArray();
            // Types other than "2" and "18" put the answer into choice and leave blank empty; for
            // example, type "1" with answer "B" sends choice ["B"] and blank [].
            if (!"2".equals(mType) && !"18".equals(mType)) {
                try {
                    choice.put(0, answer);
                    LiveVideoConfig.userAnswer = answer;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // For types "2" and "18" the spoken text is kept only when judged right; a
                    // wrong answer sends blank [""] and clears LiveVideoConfig.userAnswer.
                    if (isRight){
                        blank.put(0, answer);
                        LiveVideoConfig.userAnswer = answer;
                    }else{
                        blank.put(0, "");
                        LiveVideoConfig.userAnswer = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                userAnswerInfoJson.put("blank", blank);
                userAnswerInfoJson.put("choice", choice);
                userAnswerInfoJson.put("useVoice", "1");
                // voiceTime goes out as its string form, so 3.5 becomes "3.5".
                userAnswerInfoJson.put("voiceTime", voiceTime + "");
                userAnswerInfoJson.put("voiceUrl", "");
                // testId comes from the first page, so mEntity must hold at least one page; an
                // empty list throws IndexOutOfBoundsException, which this catch does not handle.
                userAnswerInfoJson.put("testId", mEntity.getPageList().get(0).getSourceIds());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is appended even if a put above failed, because each catch only logs, so
            // the array always has exactly one element.
            userAnswerBigJson.put(userAnswerInfoJson);
            userAnswerJsonStr = userAnswerBigJson.toString();
            LiveVideoConfig.answer = answer;
        } else {
            JSONObject userAnswerInfoJson = new JSONObject();// 测试id 用户答案
            JSONArray userAnswerBigJson = new JSONArray();// 测试id 用户答案
            try {
                userAnswerInfoJson.put("id", mEntity.getPageList().get(0).getSourceIds());
                userAnswerInfoJson.put("answer", answer);
                // Type "2" sends useranswer as the number 1; every other type sends the answer
                // followed by ":1", so "B" becomes "B:1".
                if ("2".equals(mType)) {
                    userAnswerInfoJson.put("useranswer", 1);
                } else {
                    userAnswerInfoJson.put("useranswer", answer + ":" + 1);
                }
                userAnswerInfoJson.put("type", mType);
                userAnswerInfoJson.put("url", "");
                userAnswerInfoJson.put("voiceTime", voiceTime + "");
                userAnswerBigJson.put(userAnswerInfoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            userAnswerJsonStr = userAnswerBigJson.toString();
        }
        // mIsNewArts is passed along with the payload built above, and isForce is converted to its
        // string form.
        mHttpManager.sumitCourseWareH5(mIsNewArts, "", mQuestionLiveEntity.id, userAnswerJsonStr, mQuestionLiveEntity.getAnswerDay(), mGetInfo.getId(), mType, String.valueOf(isForce), voiceTime,isRight, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                showSpeechVolumn(false);
                killSpeechAssess = true;
                if (mRunnableSpeechAssess != null) {
                    mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                }
                killCountTime =true;
                hasSubmitSuccess = true;
                // The pager is built once and reused by later submissions; its close listener
                // hides the answer view, tears down any ranking view, passes the force flag on
                // recorded live, and removes the shown result.
                if (resultPager == null) {
                    resultPager = new ResultPagerManager(mContext, mLiveViewAction, mGetInfo, new CloseViewPagerListener() {
                        @Override
                        public void closeActionView() {
                            showAnswerView(false);
                            if (rankingListResultView != null) {
                                rankingListResultView.destroy();
                                resultPager.removeRankListView(rankingListResultView.getRootView());
                            }
                            if (mGetInfo.isRecordedLive()) {
                                resultPager.isForce(isForce == 1);
                            }
                            resultPager.removeCurrentResultShowNow();
                        }
                    }
                    );
                }
                // The reply body is cast to JSONObject and mapped, together with
                // mQuestionLiveEntity, into the result format that showAnswerResult takes.
                showAnswerResult(TransformOldToNewUtils.courseWareTestsResult((JSONObject) responseEntity.getJsonObject(), mQuestionLiveEntity));
                // When isForceEnd is set, the pager is told to remove the current result after a
                // delay, with the force flag applied first on recorded live.
                if (isForceEnd) {
                    if (mGetInfo.isRecordedLive()) {
                        resultPager.isForce(isForce == 1);
                    }
                    resultPager.removeCurrentResultShowDelay();
                }
                showResultPager(null);
                showAnswerView(false);
                // isSubmit becomes true only here; both failure paths set it back to false.
                isSubmit = true;
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Failure and error leave killCountTime and hasSubmitSuccess unchanged, so only a
                // successful reply marks the submission as done.
                killSpeechAssess = true;
                if (mRunnableSpeechAssess != null) {
                    mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                }
                showAnswerView(false);
                showResultPager(msg);
                showSpeechVolumn(false);
                isSubmit = false;
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                killSpeechAssess = true;
                if (mRunnableSpeechAssess != null) {
                    mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                }
                showAnswerView(false);
                showResultPager(responseEntity.getErrorMsg());
                showSpeechVolumn(false);
                isSubmit = false;
            }
        });
    }
}
