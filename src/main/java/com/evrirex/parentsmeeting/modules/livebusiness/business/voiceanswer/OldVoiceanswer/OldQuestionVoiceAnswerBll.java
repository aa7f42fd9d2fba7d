/*
 * Submits a spoken answer to an old-format live question and shows the result. postUserAnswer
 * first runs the base version. It then packs the answer into a one-element JSON array whose shape
 * depends on mIsNewArts, writes it to static LiveVideoConfig fields, and posts it through
 * OldQuestionBusiness.liveSubmitTestAnswer. On success it sets killSpeechAssess, killCountTime and
 * hasSubmitSuccess, removes the pending mRunnableSpeechAssess and lazily creates a
 * ResultPagerManager. It then builds the result panel JSON itself from the reply's gold and tip
 * fields. On failure or error it shows the message, hides the answer view and leaves isSubmit
 * false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer;

import android.content.Context;

import com.google.gson.JsonArray;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.OldQuestionBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldQuestionVoiceAnswerBll extends OldVoiceAnswerBaseBll {

    /**
     * Question submission client; it is created in the constructor from the LiveHttpAction also
     * handed to the base class.
     */
    OldQuestionBusiness mHttpManager;

    public OldQuestionVoiceAnswerBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction,
                                     LiveHttpAction mHttpAction, int channelType, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, liveViewAction, mHttpAction, channelType, liveAndBackDebug);
        if (mHttpManager == null) {
            mHttpManager = new OldQuestionBusiness(mHttpAction);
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
            // Choice-style types put the answer into choice with blank left empty; for example,
            // type "1" with "A" sends choice ["A"] and blank [].
            if (!"2".equals(mType) && !"18".equals(mType)) {
                try {
                    choice.put(0, answer);
                    LiveVideoConfig.userAnswer = answer;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A wrong answer to type "2" or "18" is sent as blank [""], and
                    // LiveVideoConfig.userAnswer is cleared to match.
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
                userAnswerInfoJson.put("voiceTime", voiceTime + "");
                userAnswerInfoJson.put("voiceUrl", "");
                // The first page supplies testId here and the voice test type at submission, so
                // the page list must not be empty.
                userAnswerInfoJson.put("testId", mEntity.getPageList().get(0).getSourceIds());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each catch only logs, so the single-element array is produced even when a put fails.
            userAnswerBigJson.put(userAnswerInfoJson);
            userAnswerJsonStr = userAnswerBigJson.toString();
            LiveVideoConfig.answer = answer;
        } else {
            JSONObject userAnswerInfoJson = new JSONObject();// 测试id 用户答案
            JSONArray userAnswerBigJson = new JSONArray();// 测试id 用户答案
            try {
                userAnswerInfoJson.put("id", mEntity.getPageList().get(0).getSourceIds());
                userAnswerInfoJson.put("answer", answer);
                // Type "2" sends useranswer as the number 1; others send "answer:1", for example
                // "C:1".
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
        // srcType and the answer day come from mQuestionLiveEntity, a literal true is passed, and
        // the payload string is the one built above for either shape.
        mHttpManager.liveSubmitTestAnswer(mQuestionLiveEntity.srcType, mQuestionLiveEntity.getAnswerDay(), mGetInfo.getId(), mQuestionLiveEntity.id, userAnswerJsonStr, true,isRight, mEntity.getPageList().get(0).getVoiceTest().getType(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                showSpeechVolumn(false);
                killSpeechAssess = true;
                if (mRunnableSpeechAssess != null) {
                    mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                }
                killCountTime =true;
                hasSubmitSuccess = true;
                // Created once and reused; closing it hides the answer view, destroys any ranking
                // view, applies the force flag on recorded live, and removes the result.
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

                // Unlike the courseware variant, the panel JSON is assembled here from the raw
                // reply instead of through a converter.
                JSONObject variationResultStr = (JSONObject) responseEntity.getJsonObject();
                JSONObject result = new JSONObject();
                try {
                    // A reply without gold yields 0 coins; panelType is fixed at 1.
                    result.put("gold", variationResultStr.optInt("gold", 0));
                    result.put("panelType", 1);
                    // tip 1 or 4 maps to isRight 1, tip 2 to 0, and tip 3 or 5 to 2; any other
                    // tip, including a missing one read as 0, leaves isRight absent. For example,
                    // {"tip":4,"gold":3} becomes
                    // {"gold":3,"panelType":1,"isRight":1,"pageResults":[]}.
                    switch (variationResultStr.optInt("tip", 0)) {
                        case 1:
                            result.put("isRight", 1);
                            break;
                        case 2:
                            result.put("isRight", 0);
                            break;
                        case 3:
                            result.put("isRight", 2);
                            break;
                        case 4:
                            result.put("isRight", 1);
                            break;
                        case 5:
                            result.put("isRight", 2);
                            break;
                        default:
                            break;
                    }
                    // No per-page results are available from this reply, so an empty array is
                    // sent.
                    result.put("pageResults", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showAnswerResult(result);
                // When isForceEnd is set, the shown result is scheduled for delayed removal.
                if (isForceEnd) {
                    if (mGetInfo.isRecordedLive()) {
                        resultPager.isForce(isForce == 1);
                    }
                    resultPager.removeCurrentResultShowDelay();
                }
                showResultPager(null);
                showAnswerView(false);
                // Only a successful reply sets isSubmit; both failure callbacks reset it to false.
                isSubmit = true;
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);

                // Failure leaves killCountTime and hasSubmitSuccess untouched.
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
