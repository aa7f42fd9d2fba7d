/*
 * Submits answers and shows results for fill-in-the-blank (questionType 1) and multiple-choice
 * (questionType 2) questions in live playback. postUserAnswer builds the answer text, keeps the
 * filtered blanks or the selected indexes in fields, and passes the text to submitAnswer. On
 * success, submitAnswer's callback shows the result pager and then calls showAnswerResult.
 * showAnswerResult reads only gold and the tip code from the response. It turns the tip code into
 * a correctness value and rebuilds the per-answer detail from the stored answers and the
 * question's reference answers. The resulting headObject feeds both the answer board and the gold
 * reward view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BigQuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回放填空、多选题
 */
public class OldNormalMutilSelectPager extends  OldMutilSelectBasePager {

    /**
     * Both fields are kept from postUserAnswer for showAnswerResult. userAnswers is filled only
     * for questionType 1, and selected only for questionType 2.
     */
    String[] userAnswers;
    List<Integer> selected ;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 提交用户答案
     */
    @Override
    protected void postUserAnswer(final int isForce) {
        super.postUserAnswer(isForce);
        // If no answers are collected, or questionType is neither 1 nor 2, the submitted text
        // stays the text of an empty JSON object, "{}".
        JSONObject answerJsonArray = new JSONObject();
        String useranswer = answerJsonArray.toString();
        if (questionType == 1) {
            hideInputMode();
            // The same array is assigned to both userAnswer and userAnswers, so the in-place
            // filtering below changes both.
            userAnswer = userAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
            int answerLen = userAnswer.length;
            if (answerLen <= 0) {
                XesToastUtils.showToast("题目配置错误, FF01");
                return;
            }
            for (int i = 0; i < answerLen; i++) {
                if (userAnswer[i] == null) {
                    userAnswer[i] = "";
                }
                userAnswer[i] = CommenFunction.getFilterAnswer(userAnswer[i]);
            }
            // Blanks are sent as a JSON array string serialized with fastjson, for example
            // ["3","x+1"].
            useranswer = com.alibaba.fastjson.JSONObject.toJSONString(userAnswer);
        } else if (questionType == 2) {

            // Selected option texts are joined with commas, skipping out-of-range indexes and
            // dropping the trailing comma. Indexes [0, 2] with options {A, B, C} give "A,C".
            selected = ((BigQuestionMutilSelectAdapter) selectAdapter).getSelected();
            try {
                if (selected.size() > 0) {
                    StringBuffer userStringBuffer = new StringBuffer();
                    for (int i = 0; i < selected.size(); i++) {
                        int index = selected.get(i);
                        if (index >= 0 && index < testOption.length) {
                            userStringBuffer.append(testOption[index]);
                            userStringBuffer.append(",");
                        }
                    }
                    if (userStringBuffer.length() > 0) {
                        userStringBuffer.deleteCharAt(userStringBuffer.length()-1);
                    }
                    useranswer = userStringBuffer.toString();
                }
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        //记录提交时间
        requestTime = System.currentTimeMillis();
        submitAnswer(useranswer,isForce);
    }

    @Override
    protected void submitAnswer(String userAnswerStr,final int isForce) {
        // Both the failure and error paths clear isPostAnswer, show a toast with the message,
        // finish the pager and show the result pager. Only the success path marks the question as
        // submitted.
        questionBusiness.liveSubmitTestAnswer(srcType, testData, mGetInfo.getId(), questionEntity.getTestId(),
                userAnswerStr, false, false, questionEntity.getTestType(), new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        isPostAnswer = false;
                        showToast(msg);
                        finishSelf();
                        //显示答案
                        showResultPager();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        isPostAnswer = false;
                        //显示答案
                        showResultPager();
                        showToast(responseEntity.getErrorMsg());
                        finishSelf();
                        //显示答案
                        showResultPager();
                    }

                    @Override
                    public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                        // Unlike the failure paths, this path does not finish the pager, and the
                        // answer board is built from the response.
                        isSubmit = false;
                        isPostAnswer = false;
                        /**已经成功提交题目*/
                        hasSuccessSubmit  = true ;
                        //显示答案
                        showResultPager();
                        showAnswerResult(responseEntity, isForce);
                        resultPager.removeCurrentResultShowDelay();
                        isShowQuestionAnswerBoard=true;
                    }
                });
    }

    @Override
    protected void showAnswerResult(ResponseEntity responseEntity,int isForce) {
        int is_arts = mGetInfo.getIsArts();
        boolean isArts = 1 == is_arts;
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "老直播Normal回放大题互动旧接口返回答案数据：" + jsonObject.toString());
        }
        JSONObject headObject = new JSONObject();
        try {
            // Gold is taken from the response as is and defaults to 0, with no toAnswered check.
            headObject.put("gold",jsonObject.optInt("gold",0));

            headObject.put("panelType", 1);

            // 由 tip 换算答题结果
            int isRight =0;
            // Tip codes map to isRight as follows: 1 and 4 give 1, 2 gives 0, and 3 and 5 give 2.
            // Any other code leaves isRight at 0 for the detail and item, but puts no isRight in
            // headObject.
            int tipState = jsonObject.optInt("tip", 0);
            switch (tipState){
                case 1:
                    headObject.put("isRight", 1);
                    isRight = 1;
                    break;
                case 2:
                    headObject.put("isRight", 0);
                    isRight = 0;
                    break;
                case 3:
                    headObject.put("isRight", 2);
                    isRight = 2;
                    break;
                case 4:
                    headObject.put("isRight", 1);
                    isRight = 1;
                    break;
                case 5:
                    headObject.put("isRight", 2);
                    isRight = 2;
                    break;
            }

            JSONArray pageResultsArray = new JSONArray();
            JSONArray eachQuestionArray = new JSONArray();
            //试题类型，1表示填空题，2表示多选题。其余类型无解析展示
            if(questionType == 1){
                if(userAnswer != null){
                    for (int i = 0; i < userAnswer.length; i++) {
                        JSONObject itemEachQuestionJSONObject = new JSONObject();
                        itemEachQuestionJSONObject.put("userAnswer",userAnswer[i]);
                        if(questionEntity.getRightAnswer() != null && questionEntity.getRightAnswer().length > i){
                            itemEachQuestionJSONObject.put("rightAnswer",questionEntity.getRightAnswer()[i]);
                        }else{
                            itemEachQuestionJSONObject.put("rightAnswer","");
                        }
                        itemEachQuestionJSONObject.put("isRight",isRight);
                        eachQuestionArray.put(itemEachQuestionJSONObject);
                    }
                }
            } else if(questionType == 2){
                String[] answers = null;
                if(selected != null){
                    // Only the first reference answer string is used, split on commas, so "A,C"
                    // gives two expected options.
                    if(questionEntity.getRightAnswer() != null && questionEntity.getRightAnswer().length != 0){
                        String answerStr = questionEntity.getRightAnswer()[0];
                        if(!TextUtils.isEmpty(answerStr)){
                            answers = answerStr.split(",");
                        }
                    }
                    // With no reference answer, the detail stays empty even when options were
                    // selected.
                    if(answers != null){
                        // Reference and user answers are paired by position, not by value.
                        // Reference "A,C" with selected [1, 2] over {A, B, C} gives the entries
                        // (A, B) and (C, C).
                        for (int i = 0; i < answers.length; i++) {
                            JSONObject itemEachQuestionJSONObject = new JSONObject();
                            itemEachQuestionJSONObject.put("rightAnswer",answers[i]);
                            if(selected != null && selected.size() > i){
                                itemEachQuestionJSONObject.put("userAnswer",testOption[selected.get(i)]);
                            }else{
                                itemEachQuestionJSONObject.put("userAnswer","");
                            }
                            // choiceType is 2 when the reference has more than one option, and 1
                            // otherwise.
                            if(answers.length > 1){
                                itemEachQuestionJSONObject.put("choiceType", 2);
                            }else{
                                itemEachQuestionJSONObject.put("choiceType", 1);
                            }

                            itemEachQuestionJSONObject.put("isRight",isRight);
                            eachQuestionArray.put(itemEachQuestionJSONObject);
                            // When the user picked more options than the reference holds, the
                            // extra selections are appended once, after the last reference entry.
                            // They get an empty rightAnswer, choiceType 2 and no isRight. For
                            // example, reference "A" with selections A and C adds ("", C).
                            if(selected != null && selected.size() > answers.length){
                                if(answers.length == (i+1)){//参考答案没了，但是用户的答案还有
                                    for (int j = i + 1; j < selected.size(); j++) {
                                        JSONObject itemLastRightEachQuestionJSONObject = new JSONObject();
                                        itemLastRightEachQuestionJSONObject.put("rightAnswer","");
                                        itemLastRightEachQuestionJSONObject.put("userAnswer",testOption[selected.get(j)]);
                                        itemLastRightEachQuestionJSONObject.put("choiceType", 2);
                                        eachQuestionArray.put(itemLastRightEachQuestionJSONObject);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The detail is wrapped as pageResults: [{list: [{detail, isRight, id}]}], one page
            // holding this single question.
            JSONObject itemObj = new JSONObject();
            itemObj.put("detail", eachQuestionArray);
            /**答题结果*/
            itemObj.put("isRight",isRight);
            // 题目ID
            itemObj.put("id", questioninfo.getId());

            // 题目结果列表
            JSONArray innerArray = new JSONArray();
            innerArray.put(itemObj);
            JSONObject itemObj2 = new JSONObject();
            itemObj2.put("list", innerArray);
            //每个题目的信息列表
            pageResultsArray.put(itemObj2);
            /**用户答案和参考答案集合*/
            headObject.put("pageResults", pageResultsArray);
        } catch (JSONException e) {
            // A JSONException leaves headObject partly built, and it is still passed on below.
            e.printStackTrace();
        }
        // showQuestionClip runs one second later on the main handler, separately from the views
        // added next.
        LiveMainHandler.postDelayed(showQuestionClip, 1000);
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "老直播回放Noraml大题互动新返回答案数据：" + headObject.toString());
        }
        addQuestionAnswerView(headObject);
        //添加领取金币对话框
        addGoldRewardView(headObject, isArts, isForce);
    }
}
