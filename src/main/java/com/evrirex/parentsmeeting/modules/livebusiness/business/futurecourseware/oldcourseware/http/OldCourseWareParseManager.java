/*
 * Turns the JSON bodies of HTTP responses into entities for group game tests, courseware test
 * sections and question-answer results. Each parser reads the JSONObject held by the
 * ResponseEntity. It fills optional top-level fields, falling back to defaults such as the current
 * time, then walks a required array and builds one child object per element. In the static
 * parsers, a JSONException drops the whole result: the error is reported through MobAgent under
 * TAG and null is returned. parseQuestionAnswer instead catches every exception and returns
 * whatever it filled so far, and no state is kept between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.entity.GroupGameTestInfosEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.config.LiveQueConfig;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldCourseWareParseManager {
    /**
     * Passed as the first argument of every MobAgent parse-error report, next to the method name.
     */
    final static String TAG = "OldCourseWareParseManager";

    /**
     * Unlike parseGroupGameTestInfo, this reads answerLimitTime instead of singleCount, and its
     * answers carry no singleTime.
     */
    public static GroupGameTestInfosEntity parseCleanUpTestInfo(ResponseEntity responseEntity) {
        try {
            GroupGameTestInfosEntity entity = new GroupGameTestInfosEntity();

            // The body must already be a JSONObject; the catch below handles only JSONException.
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            // optLong uses the fallback when the key is absent or not numeric, so a missing
            // releaseTime becomes the moment of parsing.
            entity.setReleaseTime(jsonObject.optLong("releaseTime", System.currentTimeMillis()));
            entity.setOperateTimeStamp(jsonObject.optLong("operateTimeStamp", System.currentTimeMillis()));
            entity.setTimeStamp(jsonObject.optLong("timeStamp", System.currentTimeMillis()));
            // optBoolean yields false when isAnswered is absent.
            entity.setAnswered(jsonObject.optBoolean("isAnswered"));
            List<GroupGameTestInfosEntity.TestInfoEntity> testInfoList = new ArrayList<>();
            // A missing "list" throws, so the whole result becomes null rather than an empty list;
            // an empty array gives an empty test list.
            JSONArray testInfoJsonArr = jsonObject.getJSONArray("list");
            for (int i = 0; i < testInfoJsonArr.length(); i++) {
                JSONObject testInfoJson = testInfoJsonArr.getJSONObject(i);
                GroupGameTestInfosEntity.TestInfoEntity testInfo = new GroupGameTestInfosEntity.TestInfoEntity();
                // getString and getInt are strict, so one test missing any of these fields
                // discards every test in the response.
                testInfo.setTestId(testInfoJson.getString("testId"));
                testInfo.setTestType(testInfoJson.getInt("testType"));
                testInfo.setPreviewPath(testInfoJson.getString("previewPath"));

                testInfo.setAnswerLimitTime(testInfoJson.getInt("answerLimitTime"));
                testInfo.setTotalTime(testInfoJson.getInt("totalTime"));
                testInfo.setStemLength(testInfoJson.getInt("stemLength"));
                // gameModel is the only optional per-test field and defaults to
                // LiveQueConfig.GAME_MODEL_1.
                testInfo.setGameModel(testInfoJson.optInt("gameModel", LiveQueConfig.GAME_MODEL_1));

                List<GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity> answerList = new ArrayList<>();
                // Every test needs an "answers" array, though it may be empty.
                JSONArray answerJsonArr = testInfoJson.getJSONArray("answers");
                for (int j = 0; j < answerJsonArr.length(); j++) {
                    JSONObject answerJson = answerJsonArr.getJSONObject(j);
                    GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity answers = new GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity();
                    answers.setId(answerJson.getInt("id"));
                    answers.setText(answerJson.getString("text"));
                    answerList.add(answers);
                }
                // A fresh answer list is built per test, so no two tests share one.
                testInfo.setAnswerList(answerList);
                testInfoList.add(testInfo);
            }
            entity.setTestInfoList(testInfoList);
            return entity;
        } catch (JSONException e) {
            // The stack trace is printed here and in parseGroupGameTestInfo, but not in parseEn or
            // parseSec.
            e.printStackTrace();
            MobAgent.httpResponseParserError(TAG, "parseCleanUpTestInfo", e.getMessage());
            return null;
        }
    }

    /**
     * 解析小组互动试题列表
     */
    public static GroupGameTestInfosEntity parseGroupGameTestInfo(ResponseEntity responseEntity, String type) {
        // Same flow as parseCleanUpTestInfo, except that singleCount is required instead of
        // answerLimitTime and each answer must also carry singleTime.
        try {
            GroupGameTestInfosEntity entity = new GroupGameTestInfosEntity();

            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            entity.setReleaseTime(jsonObject.optLong("releaseTime", System.currentTimeMillis()));
            entity.setOperateTimeStamp(jsonObject.optLong("operateTimeStamp", System.currentTimeMillis()));
            entity.setTimeStamp(jsonObject.optLong("timeStamp", System.currentTimeMillis()));
            entity.setAnswered(jsonObject.optBoolean("isAnswered"));
            List<GroupGameTestInfosEntity.TestInfoEntity> testInfoList = new ArrayList<>();
            JSONArray testInfoJsonArr = jsonObject.getJSONArray("list");
            for (int i = 0; i < testInfoJsonArr.length(); i++) {
                JSONObject testInfoJson = testInfoJsonArr.getJSONObject(i);
                GroupGameTestInfosEntity.TestInfoEntity testInfo = new GroupGameTestInfosEntity.TestInfoEntity();
                testInfo.setTestId(testInfoJson.getString("testId"));
                testInfo.setTestType(testInfoJson.getInt("testType"));
                testInfo.setPreviewPath(testInfoJson.getString("previewPath"));
                testInfo.setSingleCount(testInfoJson.getInt("singleCount"));
                testInfo.setTotalTime(testInfoJson.getInt("totalTime"));
                testInfo.setStemLength(testInfoJson.getInt("stemLength"));
                testInfo.setGameModel(testInfoJson.optInt("gameModel", LiveQueConfig.GAME_MODEL_1));

                // The literal comes first, so a null type simply skips gameOrder; optString leaves
                // it as an empty string when the key is absent.
                if ("28".equals(type)) {
                    testInfo.setGameOrder(testInfoJson.optString("gameOrder"));
                }

                List<GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity> answerList = new ArrayList<>();
                JSONArray answerJsonArr = testInfoJson.getJSONArray("answers");
                for (int j = 0; j < answerJsonArr.length(); j++) {
                    JSONObject answerJson = answerJsonArr.getJSONObject(j);
                    GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity answers = new GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity();
                    answers.setId(answerJson.getInt("id"));
                    answers.setText(answerJson.getString("text"));
                    // A missing singleTime on any answer fails the whole parse.
                    answers.setSingleTime(answerJson.getInt("singleTime"));
                    answerList.add(answers);
                }
                testInfo.setAnswerList(answerList);
                testInfoList.add(testInfo);
            }
            entity.setTestInfoList(testInfoList);
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
            MobAgent.httpResponseParserError(TAG, "parseGroupGameTestInfo", e.getMessage());
            return null;
        }
    }

    /**
     * Tests are appended to the list from getTests() and never set back, so this relies on that
     * getter returning the entity's own list.
     */
    public static NewCourseSec parseEn(ResponseEntity responseEntity) {
        try {
            NewCourseSec newCourseSec = new NewCourseSec();
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            newCourseSec.setIsAnswer(jsonObject.optInt("isAnswer"));
            newCourseSec.setReleaseTime(jsonObject.optLong("releaseTime", System.currentTimeMillis()));
            // Unlike releaseTime, a missing operateTimeStamp defaults to 1, not to the current
            // time.
            newCourseSec.setOperateTimeStamp(jsonObject.optLong("operateTimeStamp", 1));
            ArrayList<NewCourseSec.Test> tests = newCourseSec.getTests();
            JSONArray list = jsonObject.getJSONArray("list");
            for (int j = 0; j < list.length(); j++) {
                JSONObject obj = list.getJSONObject(j);
                NewCourseSec.Test en = new NewCourseSec.Test();
                en.setId(obj.getString("testId"));
                // testType is kept as a string here, while the group game parsers read it as an
                // int.
                en.setTestType(obj.getString("testType"));
                en.setPreviewPath(obj.getString("previewPath"));
                // The raw element is stored so callers can read fields this parser does not
                // extract.
                en.setJson(obj);
                tests.add(en);
            }
            return newCourseSec;
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "parseEn", e.getMessage());
            return null;
        }
    }

    /**
     * Reads the "testInfos" array and each element's "id" key, where parseEn uses "list" and
     * "testId"; it also records isGame and endTime and sets no testType.
     */
    public static NewCourseSec parseSec(ResponseEntity responseEntity) {
        try {
            NewCourseSec newCourseSec = new NewCourseSec();
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            newCourseSec.setIsAnswer(jsonObject.optInt("isAnswer"));
            newCourseSec.setIsGame(jsonObject.optInt("isGame"));
            newCourseSec.setReleaseTime(jsonObject.optLong("releaseTime", System.currentTimeMillis()));
            // A missing endTime, like releaseTime, becomes the current time, so both can be equal
            // when the server omits them.
            newCourseSec.setEndTime(jsonObject.optLong("endTime", System.currentTimeMillis()));
            ArrayList<NewCourseSec.Test> tests = newCourseSec.getTests();
            JSONArray list = jsonObject.getJSONArray("testInfos");
            for (int j = 0; j < list.length(); j++) {
                JSONObject obj = list.getJSONObject(j);
                NewCourseSec.Test en = new NewCourseSec.Test();
                en.setId(obj.getString("id"));
                en.setPreviewPath(obj.getString("previewPath"));
                en.setJson(obj);
                tests.add(en);
            }
            return newCourseSec;
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "parseSec", e.getMessage());
            return null;
        }
    }


    /**
     * An instance method that never returns null; on failure the caller gets an entity with only
     * the fields set before the error.
     */
    public VideoResultEntity parseQuestionAnswer(ResponseEntity responseEntity, boolean isVoice) {
        VideoResultEntity entity = new VideoResultEntity();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            // optInt yields 0 when tip is absent or not numeric.
            entity.setResultType(jsonObject.optInt("tip"));

            // For example, tip 2 stays result type 2, while tip 4 is first stored as 4 and then
            // overwritten with 1.
            if (jsonObject.optInt("tip", 0) == 4) {
                // tip 4 is reported as result type 1
                entity.setResultType(1);
            }

            entity.setGoldNum(jsonObject.optInt("gold"));
            entity.setMsg(jsonObject.optString("msg"));
            // A missing rightnum is reported as zero correct answers.
            entity.setRightNum(jsonObject.optInt("rightnum", 0));
            // The two answer texts are set only for voice questions and otherwise keep the
            // entity's defaults.
            if (isVoice) {
                entity.setStandardAnswer(jsonObject.optString("standardAnswer"));
                entity.setYourAnswer(jsonObject.optString("yourAnswer"));
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parseQuestionAnswer", e.getMessage());
        }
        return entity;
    }

}
