/*
 * Converts answer results and question entities from an older format into the structures that
 * newer courseware code reads. The three JSON methods each take a result object and build a fresh
 * object holding gold, an overall isRight and per-question entries, where each entry has a
 * "detail" array pairing the user's answer with the right answer. The two response-entity methods
 * and the page-entity method copy question fields into courseware entities, and each response
 * entity always holds exactly one page. Every method is static and no state is shared, so calls
 * can come in any order. `transformRightValue` swaps the codes 1 and 2 for the two methods that
 * map right flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so nothing needs to be set up before a call.
 */
public class TransformOldToNewUtils {

    /**
     * 新个老中考试老格式转新格式
     */
    public static JSONObject courseWareTestsResult(JSONObject jsonObject, VideoQuestionLiveEntity videoQuestionLiveEntity) {
        // Without a "total" key the input is treated as the simple star-reward form. A
        // JSONException is swallowed, and the partly filled infoJson is still returned.
        JSONObject infoJson = new JSONObject();
        try {
            JSONObject pageResuJsonObject = new JSONObject();
            // Holds the testType of the current split entry and is read again for each question.
            int type = 0;
            JSONArray jsonArray = new JSONArray();
            if (jsonObject.has("total")) {
                JSONObject totalJson = jsonObject.optJSONObject("total");
                if (jsonObject.has("split")) {
                    //小题
                    JSONArray jsonArray1 = jsonObject.getJSONArray("split");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject split1 = jsonArray1.getJSONObject(i);
                        JSONObject json = new JSONObject();
                        // optString returns "" when testId is missing, and parseInt then throws
                        // NumberFormatException, which the JSONException handler does not catch.
                        json.put("id", Integer.parseInt(split1.optString("testId")));
                        json.put("isRight", transformRightValue(split1.optInt("isRight")));
                        type = split1.optInt("testType");
                        JSONArray splitAry = new JSONArray();
                        // When rightAnswer is absent, the question is still added to the list but
                        // gets no "detail" key.
                        JSONArray jsonArrayAnswerRight = split1.optJSONArray("rightAnswer");
                        if (jsonArrayAnswerRight != null) {
                            for (int j = 0; j < jsonArrayAnswerRight.length(); j++) {
                                JSONObject splitObj = new JSONObject();
                                // Every detail entry repeats the question-level flag, because the
                                // split entry carries no flag for each answer.
                                splitObj.put("isRight", transformRightValue(split1.optInt("isRight")));  //老的1对，2错 新的1错，2对
                                splitObj.put("rightAnswer", jsonArrayAnswerRight.get(j));
                                // Type 2 or 19 with a "choice" key takes the choice branch. Any
                                // other type, or a choice type without "choice", is read from
                                // "blank".
                                if ((type == Integer.parseInt("2") || type == Integer.parseInt("19"))
                                        && split1.has("choice")) {  //选择题
                                    JSONArray jsonArrayUser = split1.optJSONArray("choice");
                                    // If the user picked fewer options than there are right
                                    // answers, the missing positions get an empty userAnswer.
                                    if (jsonArrayUser.length() > j) {
                                        splitObj.put("userAnswer", jsonArrayUser.getString(j));
                                    } else {
                                        splitObj.put("userAnswer", "");
                                    }
                                    // choiceType is 2 when more than one answer is right, and 1
                                    // otherwise.
                                    if (jsonArrayAnswerRight.length() > 1) {
                                        splitObj.put("choiceType", 2);
                                    } else {
                                        splitObj.put("choiceType", 1);
                                    }
                                    // 用户选项多于正确答案时，补充多余的选项
                                    if (jsonArrayUser.length() > jsonArrayAnswerRight.length() && (jsonArrayAnswerRight.length() == (j + 1))) {
                                        splitAry.put(splitObj);
                                        //剩下
                                        for (int k = j + 1; k < jsonArrayUser.length(); k++) {
                                            JSONObject splitAry1 = new JSONObject();
                                            splitAry1.put("isRight", transformRightValue(split1.optInt("isRight")));  //老的1对，2错 新的1错，2对
                                            splitAry1.put("rightAnswer", "");
                                            splitAry1.put("userAnswer", jsonArrayUser.getString(k));
                                            splitAry1.put("choiceType", 2);
                                            splitAry.put(splitAry1);

                                        }
                                        // The break skips the put after the branch, which would
                                        // otherwise add splitObj a second time.
                                        break;
                                    }

                                } else {
                                    //填空题
                                    JSONArray jsonArrayUser = split1.optJSONArray("blank");
                                    if (jsonArrayUser != null && jsonArrayUser.length() > j) {
                                        splitObj.put("userAnswer", jsonArrayUser.getString(j));
                                    } else {
                                        splitObj.put("userAnswer", "");
                                    }
                                }
                                splitAry.put(splitObj);
                            }
                            json.put("detail", splitAry);
                        }
                        jsonArray.put(json);
                    }
                }
                // All questions go into the "list" of a single page, so pageResults always has one
                // element. Without "split" that list is empty.
                pageResuJsonObject.put("list", jsonArray);
                JSONArray pageResultas = new JSONArray();
                pageResultas.put(pageResuJsonObject);
                infoJson.put("pageResults", pageResultas);
                infoJson.put("isRight", transformRightValue(totalJson.optInt("isRight")));
                infoJson.put("gold", totalJson.optInt("gold"));
                infoJson.put("energy", totalJson.optInt("energy"));

            } else {
                //老格式新视频,加油星
                infoJson.put("gold", jsonObject.optInt("gold"));
                infoJson.put("isRight", 2);  //加油星都当正确处理
            }
        } catch (JSONException e) {

        }
        return infoJson;
    }


    /**
     * 老格式新视频:网页，下课，弹题处理
     */
    public static JSONObject parseStuTestResult(JSONObject jsonObject, VideoQuestionLiveEntity videoQuestionLiveEntity){
        // Unlike the method above, right flags are copied without mapping, and the overall flag
        // comes from "type". Each getX call throws on a missing key, which ends the build with
        // only the fields written so far.
        JSONObject infoJson = new JSONObject();
        try {
            //小题
            infoJson.put("pageId", videoQuestionLiveEntity.englishH5Entity.getPackageId());
            infoJson.put("gold", jsonObject.getInt("gold"));
            int isRight = jsonObject.getInt("type");
            infoJson.put("isRight", isRight);

            JSONArray answerLists = jsonObject.getJSONArray("answerLists");//作答列表
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < answerLists.length(); i++) {
                JSONObject split1 = answerLists.getJSONObject(i);
                JSONObject json = new JSONObject();
                json.put("id",split1.optInt("testId"));
                json.put("isRight", split1.optInt("isRight")); // 0错，1对
                JSONArray stuAnswerLists = split1.getJSONArray("stuAnswer");//作答
                JSONArray rightAnswerSplit = split1.getJSONArray("rightAnswer");//正确答案
                JSONArray detail = new JSONArray();
                for (int j = 0; j < stuAnswerLists.length(); j++) {
                    JSONObject obj = new JSONObject();
                    JSONObject stuAnswerObj = stuAnswerLists.getJSONObject(j);//作答
                    // If stuAnswer is longer than rightAnswer, the trailing entries have no
                    // rightAnswer key at all.
                    if (rightAnswerSplit.length() > j){
                      obj.put("rightAnswer", rightAnswerSplit.get(j));
                    }
                    obj.put("userAnswer", stuAnswerObj.getString("answer"));
                    obj.put("isRight", stuAnswerObj.getInt("right")); // 0错，1对
                    detail.put(obj);
                    // Pads unanswered right answers after the last student answer. For example, 3
                    // right answers and 1 stuAnswer give the j=0 entry, then k=1 and k=2 add
                    // entries with an empty userAnswer and isRight 0. An empty stuAnswer adds
                    // nothing, not even this padding.
                    if (rightAnswerSplit.length() > stuAnswerLists.length()){
                        if (stuAnswerLists.length() == (j + 1)) {
                            for (int k = stuAnswerLists.length(); k < rightAnswerSplit.length(); k++) {
                                JSONObject extraObj = new JSONObject();
                                extraObj.put("rightAnswer",rightAnswerSplit.get(k));
                                extraObj.put("userAnswer", "");
                                extraObj.put("isRight", 0); // 0错
                                detail.put(extraObj);
                            }
                        }
                    }
                }
                json.put("detail",detail);
                jsonArray.put(json);
            }
            JSONObject pageResuJsonObject = new JSONObject();
            pageResuJsonObject.put("list", jsonArray);
            JSONArray pageResultas = new JSONArray();
            pageResultas.put(pageResuJsonObject);
            infoJson.put("pageResults", pageResultas);
        } catch (JSONException e) {

        }
        return infoJson;
    }


    /**
     * 展示弹题的结果，老格式新视频
     */
    public static JSONObject paresChiAIStuTestResult(JSONObject jsonObject, VideoQuestionLiveEntity videoQuestionLiveEntity){
        // Puts "list" at the top level instead of inside pageResults, and fixes panelType at 1. A
        // JSONException is printed and the partly built object is returned.
        JSONObject infoJson = new JSONObject();
        try {
            // Unlike parseStuTestResult, pageId here is the entity's own id.
            infoJson.put("pageId", videoQuestionLiveEntity.id);
            infoJson.put("gold", jsonObject.getInt("gold"));
            infoJson.put("energy", jsonObject.optInt("energy"));
            //老的1 对2错，新的1错，2对
            int isRight = jsonObject.getInt("isRight");
            infoJson.put("isRight", transformRightValue(isRight));
            infoJson.put("panelType", 1);
            // optDouble gives NaN when totalScore is absent, and org.json rejects NaN with a
            // JSONException. A missing score therefore stops the build here, and isAnswered and
            // the list are left out.
            infoJson.put("score", jsonObject.optDouble("totalScore"));
            infoJson.put("isAnswered", jsonObject.optInt("isAnswered"));

            JSONObject  answerLists = jsonObject.getJSONObject("answerLists");//作答列表
            JSONArray stuAnswerArray = answerLists.getJSONArray("stuAnswer");//作答
            // Right answers are matched to student answers by index. A missing array or a shorter
            // array gives "".
            JSONArray rightAnswerArray = answerLists.optJSONArray("rightAnswer");
            JSONArray list = new JSONArray();
            for (int i = 0; i < stuAnswerArray.length(); i++) {
                JSONObject object = new JSONObject();
                JSONObject stuAnswerObj = stuAnswerArray.getJSONObject(i);//作答
                // id and score are kept as strings, and a missing key becomes "".
                object.put("id", stuAnswerObj.optString("id"));
                object.put("score", stuAnswerObj.optString("score"));
                // Each question gets exactly one detail entry, unlike the methods above that make
                // one entry per answer.
                JSONArray details = new JSONArray();
                JSONObject detailObj = new JSONObject();
                detailObj.put("userAnswer", stuAnswerObj.optString("answer"));
                if (rightAnswerArray != null && rightAnswerArray.length() > i){
                  detailObj.put("rightAnswer", rightAnswerArray.get(i));
                }else {
                    detailObj.put("rightAnswer", "");
                }

                detailObj.put("score", stuAnswerObj.optString("score"));
                details.put(detailObj);
                object.put("detail", details);
                list.put(object);
            }
            infoJson.put("list", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoJson;
    }

    /**
     * 课件实体处理
     */
    public static CourseWarePageEntity transformCourseWareEntity(NewCourseSec newCourseSec) {
        // Builds one page bean per test, in test order, under an empty list that is created first.
        CourseWarePageEntity courseWarePageEntity = new CourseWarePageEntity();
        //转换课件实体
        courseWarePageEntity.setPageList(new ArrayList<>());
        //是否回答
        courseWarePageEntity.setIsAnswer(newCourseSec.getIsAnswer());
        ArrayList<NewCourseSec.Test> arrayList = newCourseSec.getTests();
        int sourceType = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            NewCourseSec.Test test = arrayList.get(i);
            String testType = test.getTestType();
            CourseWarePageEntity.PageListBean pageListBean = new CourseWarePageEntity.PageListBean();
            try {
                // A null or non-numeric id leaves the bean's id at its default, and the page is
                // still added.
                if (test.getId() != null) {
                    pageListBean.setId(Integer.parseInt(test.getId()));
                }
            } catch (NumberFormatException e) {

            }
            pageListBean.setUserAnswerContent(test.getUserAnswerContent());
            pageListBean.setPreviewPath(test.getPreviewPath());
            try {
                if (test.getTestType() != null) {
                    pageListBean.setSourceType(Integer.parseInt(test.getTestType()));
                }
            } catch (NumberFormatException e) {

            }
            courseWarePageEntity.getPageList().add(pageListBean);
            // Once any test's type is in the show-control set, sourceType stays 1 for all later
            // tests. Because setSource runs inside the loop, an empty test list never sets source.
            if (LiveQueConfig.getShowControlTypes().contains(testType)) {
                sourceType = 1;
            }
            courseWarePageEntity.setSource(sourceType);
        }
        return courseWarePageEntity;
    }
    /**
     * 课件响应实体处理
     */
    public static CourseWarePageResponseEntity transformCourseWareResponseEntity(NewCourseSec newCourseSec,VideoQuestionLiveEntity videoQuestionLiveEntity) {
        // Gold and interact type come from the live entity and isAnswer from the section. The
        // single page holds the voice test and the entity id as sourceIds.
        CourseWarePageResponseEntity courseWarePageResponseEntity = new CourseWarePageResponseEntity();
        //转换课件实体
        courseWarePageResponseEntity.setGold(videoQuestionLiveEntity.gold);
        //互动类型
        courseWarePageResponseEntity.setInteractType(videoQuestionLiveEntity.getInteractType());
        //是否回答
        courseWarePageResponseEntity.setIsAnswer(newCourseSec.getIsAnswer());
        //处理pageList
        List<com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity> pageList = new ArrayList<>();
        com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity courseWarePageEntity = new com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity();
        VoiceTest voiceTest = new VoiceTest();
        voiceTest.setAssessRef(videoQuestionLiveEntity.assess_ref);
        if(null!= videoQuestionLiveEntity.type) {
            // Integer.valueOf throws NumberFormatException on a non-numeric type, and nothing here
            // catches it.
            voiceTest.setType(Integer.valueOf(videoQuestionLiveEntity.type));
        }
        courseWarePageEntity.setVoiceTest(voiceTest);
        courseWarePageEntity.setSourceIds(videoQuestionLiveEntity.id);
        pageList.add(courseWarePageEntity);
        courseWarePageResponseEntity.setPageList(pageList);

        return courseWarePageResponseEntity;
    }

    /**
     * Mirrors the method above for a recorded-video question. It sets courseWareId but not gold,
     * and parseInt throws NumberFormatException if the question id is not numeric.
     */
    public static CourseWarePageResponseEntity transformOldCourseWareResponseEntity(VideoQuestionEntity videoQuestionEntity) {
        CourseWarePageResponseEntity courseWarePageResponseEntity = new CourseWarePageResponseEntity();
        //转换课件实体
        courseWarePageResponseEntity.setCourseWareId(Integer.parseInt(videoQuestionEntity.getvQuestionID()));
        //互动类型
        courseWarePageResponseEntity.setInteractType(videoQuestionEntity.getInteractType());
        //是否回答
        courseWarePageResponseEntity.setIsAnswer(videoQuestionEntity.isAnswered()?1:0);
        //处理pageList
        List<com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity> pageList = new ArrayList<>();
        com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity courseWarePageEntity = new com.evrirex.parentsmeeting.modules.livebusiness.entity.CourseWarePageEntity();
        VoiceTest voiceTest = new VoiceTest();
        voiceTest.setAssessRef(videoQuestionEntity.getAssess_ref());
        if(null!= videoQuestionEntity.getVoiceQuestiontype()) {
            voiceTest.setType(Integer.valueOf(videoQuestionEntity.getVoiceQuestiontype()));
        }
        courseWarePageEntity.setVoiceTest(voiceTest);
        courseWarePageEntity.setSourceIds(videoQuestionEntity.getvQuestionID());
        pageList.add(courseWarePageEntity);
        courseWarePageResponseEntity.setPageList(pageList);

        return courseWarePageResponseEntity;
    }

    /**
     * Swaps 1 and 2 and returns every other value unchanged, so 0 stays 0.
     */
    private static int transformRightValue(int value) {
        if (value == 1) return 2;
        if (value == 2) return 1;
        return value;
    }

}
