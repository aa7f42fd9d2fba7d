/*
 * Converts data between an older courseware layout and the newer courseware layout. In one
 * direction it rewrites old answer-result JSON into result objects built from "pageResults",
 * "list" and "detail" entries. In the other it builds CourseWarePageEntity page models from an old
 * question entity or from NewCourseSec tests. All methods are static and share no state;
 * transformRightValue flips correctness codes for courseWareTestsResult and
 * paresChiAIStuTestResult. The two entity builders parse an assess_ref JSON into a VoiceTest the
 * same way. The JSON converters catch JSONException and return whatever was built before the
 * failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransformOldToNewUtils {
    /**
     * 课件的正确或者错误值是相反的，这里转一下
     *
     * @param result 正确/错误
     * @return 1 与 2 互换，其余值原样返回
     */
    private static int transformRightValue(int result) {
        if (result == 1) {
            return 2;
        } else if (result == 2) {
            return 1;
        }
        return result;
    }

    /**
     * 转化旧课件接口提交作答内容
     *
     * @param courseStandardData 旧课件作答数据
     * @return 新课件格式的作答结果
     */
    public static JSONObject courseWareTestsResult(JSONObject courseStandardData) {
        // Returned even when parsing stops partway, so a caller can get an object that lacks
        // pageResults, isRight or gold.
        JSONObject mTestResults = new JSONObject();
        try {
            /** pageResults 的json */
            JSONArray mPageResults = new JSONArray();
            // Only the presence of "total" decides between the answered branch and the unanswered
            // branch; its contents are not checked here.
            if (courseStandardData.has("total")) {// 存在这个字段，认为该题做过了
                JSONObject total = courseStandardData.optJSONObject("total");
                // If "split" exists but is not an array, getJSONArray throws, the catch below
                // runs, and nothing is written to the result.
                JSONArray split = courseStandardData.has("split") ? courseStandardData.getJSONArray("split") : null;
                if (split != null) {
                    // Each split entry becomes its own pageResults element holding a one-item
                    // "list", so three split entries give three pages of one question each.
                    for (int i = 0; i < split.length(); i++) {// list
                        JSONObject mPageResultsJson = new JSONObject();
                        JSONArray mPageList = new JSONArray();
                        JSONObject subjectObject = new JSONObject();// 具体每道题目信息
                        JSONObject splitItem = split.getJSONObject(i);
                        // A testId that is empty or not numeric makes parseInt throw
                        // NumberFormatException, which the JSONException catch does not handle, so
                        // it reaches the caller.
                        subjectObject.put("id", Integer.parseInt(splitItem.optString("testId")));
                        subjectObject.put("isRight", transformRightValue(splitItem.optInt("isRight")));
                        int testType = splitItem.optInt("testType");
                        JSONArray detailArray = new JSONArray();// 每道题目的详情本身的json
                        /** rightAnswer数据 */
                        JSONArray rightAnswers = splitItem.optJSONArray("rightAnswer");
                        // Without a rightAnswer array the question gets no "detail" key, even if
                        // the student answered.
                        if (rightAnswers != null) {
                            /** 详情 的json */
                            for (int j = 0; j < rightAnswers.length(); j++) {
                                JSONObject detailObject = new JSONObject();
                                // Every detail row carries the flipped correctness of the whole
                                // question, not a per-blank result.
                                detailObject.put("isRight", transformRightValue(splitItem.optInt("isRight")));
                                detailObject.put("rightAnswer", rightAnswers.get(j));
                                /** 每道题目的userAnswer */
                                /** 选择题特殊处理 */
                                if ((testType == Integer.parseInt("2") || testType == Integer.parseInt("19"))
                                        && splitItem.has("choice")) {// 选择题
                                    // For choice questions the user answers are paired with right
                                    // answers by position; a missing position gives an empty
                                    // string.
                                    JSONArray choice = splitItem.optJSONArray("choice");// 选择题目的答案要从这个字段里获取
                                    if (choice.length() > j) {
                                        detailObject.put("userAnswer", choice.getString(j));
                                    } else {
                                        detailObject.put("userAnswer", "");
                                    }
                                    // The choice type depends only on the number of right answers:
                                    // ["A","C"] gives 2, ["A"] gives 1.
                                    if (rightAnswers.length() > 1) {
                                        detailObject.put("choiceType", 2);
                                    } else {
                                        detailObject.put("choiceType", 1);
                                    }
                                    // 作答数量多于正确答案数量时，补齐多出的作答后跳出循环
                                    if (choice.length() > rightAnswers.length() && rightAnswers.length() == j + 1) {
                                        // Example: rightAnswer ["A"] and choice ["A","B","C"]. At
                                        // j=0 the condition holds, the row for A is added here,
                                        // and k=1,2 add rows for B and C with an empty rightAnswer
                                        // and choiceType 2.
                                        detailArray.put(detailObject);
                                        for (int k = j + 1; k < choice.length(); k++) {
                                            JSONObject detailObject2 = new JSONObject();
                                            detailObject2.put("isRight", transformRightValue(splitItem.optInt("isRight")));
                                            detailObject2.put("rightAnswer", "");
                                            detailObject2.put("userAnswer", choice.getString(k));
                                            detailObject2.put("choiceType", 2);
                                            detailArray.put(detailObject2);
                                        }
                                        // The row was already added above, so leaving the loop
                                        // here keeps the put after the branch from adding it a
                                        // second time.
                                        break;
                                    }
                                } else {
                                    /** 非选择题型 */
                                    JSONArray userAnswerContent = splitItem.optJSONArray("blank");
                                    // Blank answers are paired by position and are never padded.
                                    // Blanks beyond the number of right answers are dropped, and a
                                    // shorter or missing blank array gives empty answers.
                                    if (userAnswerContent != null && userAnswerContent.length() > j) {
                                        detailObject.put("userAnswer", userAnswerContent.getString(j));
                                    } else {
                                        detailObject.put("userAnswer", "");
                                    }
                                }
                                detailArray.put(detailObject);
                            }
                            subjectObject.put("detail", detailArray);
                        }
                        mPageList.put(subjectObject);
                        mPageResultsJson.put("list", mPageList);
                        mPageResults.put(mPageResultsJson);
                    }
                }
                // pageResults is written even when "split" is absent, as an empty array.
                mTestResults.put("pageResults", mPageResults);
                // Overall correctness comes from "total" and is flipped like the per-question
                // values; gold and energy become 0 when absent.
                mTestResults.put("isRight", transformRightValue(total.optInt("isRight")));
                mTestResults.put("gold", total.optInt("gold"));
                mTestResults.put("energy", total.optInt("energy"));
            } else {// 未做过
                // An unanswered result reads gold from the top level rather than from "total" and
                // has no pageResults or energy.
                mTestResults.put("gold", courseStandardData.optInt("gold"));
                mTestResults.put("isRight", 2);// 获取不到
            }
        } catch (JSONException e) {

        }
        return mTestResults;
    }

    /**
     * Builds a one-page entity whose single QuestionInfo asks for voice input. A non-numeric
     * question id makes parseInt throw before anything is built.
     */
    public static CourseWarePageEntity transformOldCourseWareResponseEntity(VideoQuestionEntity videoQuestionEntity) {
        CourseWarePageEntity entity = new CourseWarePageEntity();
        entity.setCourseWareId(Integer.parseInt(videoQuestionEntity.getvQuestionID()));
        entity.setIsAnswer(videoQuestionEntity.isAnswered() ? 1 : 0);

        List<CourseWarePageEntity.PageListBean> pageList = new ArrayList<>();
        CourseWarePageEntity.PageListBean pageEntity = new CourseWarePageEntity.PageListBean();
        List<QuestionInfo> interactList = new ArrayList<>();
        QuestionInfo questionInfo = new QuestionInfo();
        questionInfo.setInputType(1);//0:手写;1:语音
        questionInfo.setAnswerType(0);//0:答案不展示;1:展示
        try {
            // If assess_ref is not valid JSON, the catch leaves voiceTest and sourceIds unset, but
            // the page and its QuestionInfo are still added below.
            JSONObject assessJson = new JSONObject(videoQuestionEntity.getAssess_ref());
            VoiceTest voiceTest = new VoiceTest();
            VoiceTest.AssessRef assessRef = new VoiceTest.AssessRef();
            List<VoiceTest.AssessRef.Option> assessRefOptions = new ArrayList<>();
            JSONArray optionsJsonArray = assessJson.optJSONArray("options");
            if (optionsJsonArray != null && optionsJsonArray.length() > 0) {
                for (int i = 0; i < optionsJsonArray.length(); i++) {
                    JSONObject optionJson = (JSONObject) optionsJsonArray.get(i);
                    VoiceTest.AssessRef.Option option = new VoiceTest.AssessRef.Option();
                    List<String> contentArray = new ArrayList<>();
                    // Only the first content string of each option is kept: ["apple","pear"] gives
                    // ["apple"]. A missing or empty content array throws JSONException and drops
                    // the whole VoiceTest.
                    JSONArray contentJsonArray = optionJson.getJSONArray("content");
                    if (contentJsonArray != null) {
                        contentArray.add(contentJsonArray.getString(0));
                    }
                    option.setContent(contentArray);
                    option.setOption(optionJson.optString("option"));
                    assessRefOptions.add(option);
                }
            }
            List<String> answerList = new ArrayList<>();
            JSONArray answerJsonArray = assessJson.optJSONArray("answer");
            if (answerJsonArray != null) {
                // Likewise only the first answer is kept, and an empty answer array throws.
                answerList.add(answerJsonArray.getString(0));
            }
            assessRef.setAnswer(answerList);
            assessRef.setOptions(assessRefOptions);
            voiceTest.setAssessRef(assessRef);
            // The voice type is set only when the string is all digits. An empty string or "a1"
            // leaves the VoiceTest type at its default.
            if (!TextUtils.isEmpty(videoQuestionEntity.getVoiceQuestiontype()) && TextUtils.isDigitsOnly(videoQuestionEntity.getVoiceQuestiontype())) {
                voiceTest.setType(Integer.parseInt(videoQuestionEntity.getVoiceQuestiontype()));
            }
            pageEntity.setVoiceTest(voiceTest);
            pageEntity.setSourceIds(videoQuestionEntity.getvQuestionID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        interactList.add(questionInfo);
        pageEntity.setInteractList(interactList);
        pageList.add(pageEntity);
        entity.setPageList(pageList);
        return entity;
    }

    /**
     * Gathers every answered question into a single pageResults element. pageId comes from the H5
     * entity's package id, and isRight is copied from "type" without flipping.
     */
    public static JSONObject parseStuTestResult(JSONObject jsonObject, VideoQuestionLiveEntity videoQuestionLiveEntity) {
        JSONObject object = new JSONObject();
        try {
            /** pageId */
            object.put("pageId", videoQuestionLiveEntity.englishH5Entity.getPackageId());
            // 添加金币数
            object.put("gold", jsonObject.getInt("gold"));
            // 添加视频题正确结果
            object.put("isRight", jsonObject.getInt("type"));
            JSONArray answerArry = new JSONArray();
            JSONArray arry = jsonObject.getJSONArray("answerLists");
            // Each answerLists entry becomes one list item. A missing stuAnswer or rightAnswer
            // array throws and stops the conversion, with the earlier top-level keys already
            // written.
            for (int i = 0; i < arry.length(); i++) {
                JSONObject obj = arry.getJSONObject(i);
                JSONObject objc = new JSONObject();
                objc.put("id", obj.optInt("testId"));
                objc.put("isRight", obj.optInt("isRight"));
                JSONArray stuAnswer = obj.getJSONArray("stuAnswer");
                JSONArray rightAnswer = obj.getJSONArray("rightAnswer");
                JSONArray jsonArry = new JSONArray();
                for (int j = 0; j < stuAnswer.length(); j++) {
                    JSONObject object2 = new JSONObject();
                    JSONObject answer = stuAnswer.getJSONObject(j);
                    // When there are fewer right answers than student answers, the extra rows
                    // simply have no rightAnswer key.
                    if (rightAnswer.length() > j) {
                        object2.put("rightAnswer", rightAnswer.get(j));
                    }
                    object2.put("userAnswer", answer.getString("answer"));
                    object2.put("isRight", answer.getInt("right"));
                    jsonArry.put(object2);
                    // 正确答案多于作答时，补齐未作答的项
                    if (rightAnswer.length() > stuAnswer.length() && stuAnswer.length() == j + 1) {
                        // Example: rightAnswer ["A","B","C"] and one student answer. At j=0 the
                        // condition holds and k=1,2 add rows with an empty user answer and isRight
                        // 0. With zero student answers the outer loop never runs, so no padding is
                        // added.
                        for (int k = stuAnswer.length(); k < rightAnswer.length(); k++) {
                            JSONObject extraObject = new JSONObject();
                            extraObject.put("rightAnswer", rightAnswer.get(k));
                            extraObject.put("userAnswer", "");
                            extraObject.put("isRight", 0);
                            jsonArry.put(extraObject);
                        }
                    }
                }
                objc.put("detail", jsonArry);
                answerArry.put(objc);
            }
            // All questions share one page wrapper here, unlike courseWareTestsResult, which makes
            // one page per question.
            JSONObject objd = new JSONObject();
            objd.put("list", answerArry);
            JSONArray ar = new JSONArray();
            ar.put(objd);
            object.put("pageResults", ar);
        } catch (JSONException e) {
        }
        return object;
    }

    /**
     * Uses the live entity's id as pageId, flips the overall correctness, and always reports
     * panelType 1. Unlike the other converters, it puts its "list" at the top level instead of
     * inside pageResults.
     */
    public static JSONObject paresChiAIStuTestResult(JSONObject stuTestResultJson, VideoQuestionLiveEntity videoQuestionLiveEntity) {
        JSONObject object = new JSONObject();
        try {
            /** pageId */
            object.put("pageId", videoQuestionLiveEntity.id);
            // 添加金币数
            object.put("gold", stuTestResultJson.getInt("gold"));
            object.put("energy", stuTestResultJson.optInt("energy"));//能量
            // gold and isRight use getInt, so if either is missing the catch ends the conversion
            // with only pageId and possibly gold set.
            object.put("isRight", transformRightValue(stuTestResultJson.getInt("isRight")));
            object.put("panelType", 1);

            // optDouble gives NaN when totalScore is missing; NaN cannot be put, so score is
            // then left out.
            double totalScore = stuTestResultJson.optDouble("totalScore");
            if (!Double.isNaN(totalScore)) {
                object.put("score", totalScore);//总分
            }
            object.put("isAnswered", stuTestResultJson.optInt("isAnswered"));//是否答过题目 0未答 1答了

            // answerLists must be an object holding a stuAnswer array; rightAnswer is optional.
            JSONObject answerLists = stuTestResultJson.getJSONObject("answerLists");
            JSONArray stuAnswerArray = answerLists.getJSONArray("stuAnswer");
            JSONArray rightAnswerArray = answerLists.optJSONArray("rightAnswer");

            JSONArray list = new JSONArray();
            for (int i = 0; i < stuAnswerArray.length(); i++) {
                JSONObject jsonObject = new JSONObject();
                JSONObject stuAnswerJson = stuAnswerArray.getJSONObject(i);

                // Id and score are copied as strings, so a missing value becomes an empty string
                // rather than 0.
                jsonObject.put("id", stuAnswerJson.optString("id"));
                jsonObject.put("score", stuAnswerJson.optString("score"));

                JSONArray detailArray = new JSONArray();
                JSONObject detailJson = new JSONObject();
                detailJson.put("userAnswer", stuAnswerJson.optString("answer"));

                // Each student answer makes exactly one detail row, paired with the right answer
                // at the same index or with an empty string past its end.
                if (rightAnswerArray != null && rightAnswerArray.length() > i) {
                    detailJson.put("rightAnswer", rightAnswerArray.get(i));
                } else {
                    detailJson.put("rightAnswer", "");
                }

                detailJson.put("score", stuAnswerJson.optString("score"));

                detailArray.put(detailJson);
                jsonObject.put("detail", detailArray);

                list.put(jsonObject);
            }

            object.put("list", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 将新课件的题目信息转换为课件页面实体
     *
     * @param newCourseSec           新课件题目信息
     * @param videoQuestionEntity    题目实体，语音作答时读取评测参考
     * @param isQuestionAnswerSwitch 是否展示答案
     * @param isVoiceAnswer          是否语音作答
     * @return 课件页面实体
     */

    public static CourseWarePageEntity transformCourseWareEntity2(NewCourseSec newCourseSec, VideoQuestionLiveEntity videoQuestionEntity, boolean isQuestionAnswerSwitch, boolean isVoiceAnswer) {
        // A null or empty test list gives an entity with an empty page list and only isAnswer set.
        CourseWarePageEntity courseWarePageEntity2 = new CourseWarePageEntity();

        List<CourseWarePageEntity.PageListBean> pageList2 = new ArrayList<>();
        courseWarePageEntity2.setPageList(pageList2);

        courseWarePageEntity2.setIsAnswer(newCourseSec.getIsAnswer());

        ArrayList<NewCourseSec.Test> tests = newCourseSec.getTests();

        if (tests != null && !tests.isEmpty()) {
            for (int i = 0; i < tests.size(); i++) {
                NewCourseSec.Test tem = tests.get(i);

                String testType = tem.getTestType();
                CourseWarePageEntity.PageListBean pageListBean2 = new CourseWarePageEntity.PageListBean();

                try {
                    // A null or non-numeric id or test type is skipped silently, leaving that
                    // field at its default while the page is still built.
                    if (tem.getId() != null) {
                        pageListBean2.setId(Integer.parseInt(tem.getId()));
                    }
                } catch (NumberFormatException e) {
                }

                pageListBean2.setUserAnswerContent(tem.getUserAnswerContent());
                pageListBean2.setPreviewPath(tem.getPreviewPath());
                try {
                    if (tem.getTestType() != null) {
                        pageListBean2.setSourceType(Integer.parseInt(tem.getTestType()));
                    }
                } catch (NumberFormatException e) {
                }

                List<QuestionInfo> interactList2 = new ArrayList<>();

                QuestionInfo questionInfo2 = new QuestionInfo();
                questionInfo2.setInputType(0);//0:手写;1:语音
                questionInfo2.setAnswerType(0);//0:答案不展示;1:展示

                // The answer is shown when the test type is in the show-control list or when the
                // answer switch is on; otherwise it stays hidden.
                if (LiveQueConfig.getShowControlTypes().contains(testType) || isQuestionAnswerSwitch) {
                    questionInfo2.setInputType(0);//0:手写;1:语音
                    questionInfo2.setAnswerType(1);//0:答案不展示;1:展示
                }

                // Voice answering switches the input to voice and attaches a VoiceTest. That
                // VoiceTest is built from the same entity's assess_ref for every test in the loop.
                if (isVoiceAnswer) {
                    questionInfo2.setInputType(1);//0:手写;1:语音
                    if (LiveQueConfig.getShowControlTypes().contains(testType) || isQuestionAnswerSwitch) {
                        questionInfo2.setAnswerType(1);//0:答案不展示;1:展示
                    } else {
                        questionInfo2.setAnswerType(0);//0:答案不展示;1:展示
                    }
                    try {
                        // Parsing works as in transformOldCourseWareResponseEntity. A JSON failure
                        // leaves sourceIds and voiceTest unset for this page only, and the loop
                        // goes on with the next test.
                        JSONObject assessJson = new JSONObject(videoQuestionEntity.assess_ref);
                        VoiceTest voiceTest = new VoiceTest();
                        VoiceTest.AssessRef assessRef = new VoiceTest.AssessRef();
                        List<VoiceTest.AssessRef.Option> assessRefOptions = new ArrayList<>();
                        JSONArray optionsJsonArray = assessJson.optJSONArray("options");
                        if (optionsJsonArray != null && optionsJsonArray.length() > 0) {
                            for (int i2 = 0; i2 < optionsJsonArray.length(); i2++) {
                                JSONObject optionJson = (JSONObject) optionsJsonArray.get(i2);
                                VoiceTest.AssessRef.Option option = new VoiceTest.AssessRef.Option();
                                List<String> contentArray = new ArrayList<>();
                                JSONArray contentJsonArray = optionJson.getJSONArray("content");
                                if (contentJsonArray != null) {
                                    contentArray.add(contentJsonArray.getString(0));
                                }
                                option.setContent(contentArray);
                                option.setOption(optionJson.optString("option"));
                                assessRefOptions.add(option);
                            }
                        }
                        List<String> answerList = new ArrayList<>();
                        JSONArray answerJsonArray = assessJson.optJSONArray("answer");
                        if (answerJsonArray != null) {
                            answerList.add(answerJsonArray.getString(0));
                        }
                        assessRef.setAnswer(answerList);
                        assessRef.setOptions(assessRefOptions);
                        voiceTest.setAssessRef(assessRef);
                        // The voice type comes from the live entity's type field and is set only
                        // when that field is all digits.
                        if (!TextUtils.isEmpty(videoQuestionEntity.type) && TextUtils.isDigitsOnly(videoQuestionEntity.type)) {
                            voiceTest.setType(Integer.parseInt(videoQuestionEntity.type));
                        }
                        pageListBean2.setSourceIds(videoQuestionEntity.id);
                        pageListBean2.setVoiceTest(voiceTest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Every page gets exactly one QuestionInfo, whichever answer mode was chosen.
                interactList2.add(questionInfo2);

                pageListBean2.setInteractList(interactList2);
                pageList2.add(pageListBean2);
            }
        }
        return courseWarePageEntity2;
    }


}
