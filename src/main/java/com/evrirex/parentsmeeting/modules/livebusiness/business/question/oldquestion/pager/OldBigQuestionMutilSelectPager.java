/*
 * Handles submitting answers and showing results for an old-style big question that is either
 * fill-in-the-blank (questionType 1) or multiple choice (questionType 2). postUserAnswer collects
 * the answers from the adapter into a JSON array string and passes it to submitAnswer. On a
 * successful submit, submitAnswer stores toAnswered from the response and then requests the
 * interaction result. That result goes to showAnswerResult, which reshapes the server's snake_case
 * fields into the headObject layout used by the answer board and the gold reward view. toAnswered
 * is written by the submit callback and read later by showAnswerResult, so it depends on that
 * order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BigQuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 段落大题，多选，填空
 */
public class OldBigQuestionMutilSelectPager extends OldMutilSelectBasePager {
    /** 是否需要领取金币  */
    private int toAnswered;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击提交答案按钮
     */
    @Override
    protected void postUserAnswer(int isForce) {
        // The adapter is cast according to questionType, so type 1 needs a WriteBlankAdapter and
        // type 2 needs a BigQuestionMutilSelectAdapter. Any other type submits an empty array,
        // "[]".
        super.postUserAnswer(isForce);
        JSONArray answerJsonArray = new JSONArray();
        if (questionType == 1) {
            hideInputMode();
            String[] userAnswers = null;
            WriteBlankAdapter writeBlankAdapter = (WriteBlankAdapter) selectAdapter;
            userAnswers = writeBlankAdapter.getUserAnswers();
            int answerLen = userAnswers.length;
            // An adapter with no blanks counts as a configuration error, and nothing is submitted.
            if (answerLen <= 0) {
                XesToastUtils.showToast("题目配置错误, FF01");
                return;
            }
            for (int i = 0; i < answerLen; i++) {
                // Null blanks become empty strings so each blank keeps its position in the array,
                // and every value passes through CommenFunction.getFilterAnswer first.
                if (userAnswers[i] == null) {
                    userAnswers[i] = "";
                }
                answerJsonArray.put(CommenFunction.getFilterAnswer(userAnswers[i]));
            }
        } else if (questionType == 2) {
            // Each selected index is mapped to its option text: indexes [0, 2] with options {A, B,
            // C} give ["A","C"]. An index outside testOption throws; the exception is reported,
            // and the options already added are still submitted.
            List<Integer> selected = ((BigQuestionMutilSelectAdapter) selectAdapter).getSelected();
            try {
                if (selected.size() > 0) {
                    for (int i = 0; i < selected.size(); i++) {
                        answerJsonArray.put(testOption[selected.get(i)]);
                    }
                }
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        //记录提交时间
        requestTime = System.currentTimeMillis();
        submitAnswer(answerJsonArray.toString(),isForce);
    }

    @Override
    void submitAnswer(String userAnswerStr,final int isForce) {
        // The result is fetched only after a successful submit, so a failed submit shows a toast
        // and no answer board.
        questionBusiness.submitBigTestInteraction(mGetInfo.getStuId(), questionEntity.getTestId(),
                questionEntity.getInteractionId(), userAnswerStr, showQuestionTime,
                isForce, 1, srcType, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        JSONObject jsonObject = (JSONObject) objData[0];
                        isPostAnswer = false;
                        /**已经成功提交题目*/
                        hasSuccessSubmit  = true ;
                        // toAnswered is saved on the pager before the result request starts,
                        // because showAnswerResult reads it to decide whether to zero the gold.
                        int toAnswered = jsonObject.optInt("toAnswered");
                        OldBigQuestionMutilSelectPager.this.toAnswered = toAnswered;
                        questionBusiness.getStuInteractionResult(mGetInfo.getStuId(), questionEntity.getTestId(),
                                srcType, questionEntity.getInteractionId(), 1, new HttpCallBack() {
                            @Override
                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                showAnswerResult(responseEntity, isForce);
                                isShowQuestionAnswerBoard = true;
                            }
                        });
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        // Primary-school big live sessions use BigLiveToast, and all other
                        // sessions use the common toast.
                        if (mGetInfo.isBigLivePrimarySchool()) {
                            BigLiveToast.showToast(failMsg, true);
                        } else {
                            XesToastUtils.showToast(failMsg);
                        }
                    }
                });
    }

    @Override
    void showAnswerResult(ResponseEntity responseEntity, int isForce) {
        boolean isArts = 1 == mGetInfo.getIsArts();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "老直播回放大题互动旧接口返回答案数据：" + jsonObject.toString());
        }
        JSONObject headObject = new JSONObject();
        try {
            /**返回是否需要领取金币*/
            if (toAnswered == 2) {
                headObject.put("gold",0);
            } else {
                headObject.put("gold",jsonObject.optInt("gold",0));
            }
            headObject.put("panelType", 1);
            headObject.put("isRight", jsonObject.optInt("is_right", 0));
            /**每道小题的作答结果列表*/
            JSONArray eachQuestionArray = new JSONArray();
            // Each per-question entry keeps its other fields but has is_right renamed to isRight,
            // so {"is_right":1} becomes {"isRight":1}. A missing each_question leaves detail
            // empty.
            if (jsonObject.has("each_question")) {
                JSONArray eachQuestionJsonArray = jsonObject.optJSONArray("each_question");
                for (int i = 0; i < eachQuestionJsonArray.length(); i++) {
                    JSONObject itemEachQuestionJSONObject = eachQuestionJsonArray.getJSONObject(i);
                    if (itemEachQuestionJSONObject.has("is_right")) {
                        itemEachQuestionJSONObject.put("isRight", itemEachQuestionJSONObject.getInt("is_right"));
                        itemEachQuestionJSONObject.remove("is_right");
                    }
                    eachQuestionArray.put(itemEachQuestionJSONObject);
                }
            }
            // The final shape is pageResults: [{list: [{detail, isRight, id}]}], one page holding
            // this single question.
            JSONObject itemObj = new JSONObject();
            itemObj.put("detail", eachQuestionArray);
            /**答题结果*/
            itemObj.put("isRight", jsonObject.optInt("is_right", 0));
            /**题目ID*/
            itemObj.put("id", questioninfo.getId());
            /**题目结果列表*/
            JSONArray innerArray = new JSONArray();
            innerArray.put(itemObj);
            JSONObject itemObj2 = new JSONObject();
            itemObj2.put("list", innerArray);
            /**每个题目的信息列表*/
            JSONArray pageResultsArray = new JSONArray();
            pageResultsArray.put(itemObj2);
            /**用户答案和参考答案集合*/
            headObject.put("pageResults", pageResultsArray);
        } catch (JSONException e) {
            // On a JSONException, the partly built headObject is still passed to the views below.
            e.printStackTrace();
        }
        // showQuestionClip is posted to run one second later on the main handler.
        LiveMainHandler.postDelayed(showQuestionClip, 1000);
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "老直播回放大题互动新返回答案数据：" + headObject.toString());
        }
        // The answer board is added before the gold reward view, and both are built from the same
        // headObject.
        addQuestionAnswerView(headObject);
        /**添加领取金币对话框*/
        addGoldRewardView(headObject, isArts, isForce);
    }

}
