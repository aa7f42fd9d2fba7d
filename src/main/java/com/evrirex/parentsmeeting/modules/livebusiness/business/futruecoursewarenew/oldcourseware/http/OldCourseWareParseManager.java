/*
 * Turns the JSON body of old-courseware HTTP responses into entity objects: group-game test sets,
 * two shapes of NewCourseSec test lists, and an answer result. Each static parser builds its
 * entity from scratch, walking the top-level object, then each test, then each test's answers. Any
 * JSONException drops the whole result: the static parsers report it through MobAgent and return
 * null. parseQuestionAnswer is the only instance method; it catches every Exception and still
 * returns the entity it was filling. No state is shared beyond TAG.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.http;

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
     * Passed to MobAgent with each parse error so the report names this class.
     */
    static final String TAG = "OldCourseWareParseManager";

    /**
     * Keys read with get* are required, so a missing or mistyped "list", "testId", "testType",
     * "previewPath", "answerLimitTime", "totalTime", "stemLength", "answers", "id" or "text"
     * throws. The whole response is then discarded and null is returned, never a partly filled
     * entity.
     */
    public static GroupGameTestInfosEntity parseCleanUpTestInfo(ResponseEntity responseEntity) {
        try {
            GroupGameTestInfosEntity groupGameTestInfosEntity = new GroupGameTestInfosEntity();
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            // Missing timestamps default to the device clock in milliseconds. Each optLong
            // evaluates System.currentTimeMillis() on its own, so the three defaults can differ by
            // a few milliseconds.
            groupGameTestInfosEntity.setReleaseTime(jsonObject.optLong("releaseTime", System.currentTimeMillis()));
            groupGameTestInfosEntity.setOperateTimeStamp(jsonObject.optLong("operateTimeStamp", System.currentTimeMillis()));
            groupGameTestInfosEntity.setTimeStamp(jsonObject.optLong("timeStamp", System.currentTimeMillis()));
            // optBoolean yields false when "isAnswered" is absent or not a boolean.
            groupGameTestInfosEntity.setAnswered(jsonObject.optBoolean("isAnswered"));
            List<GroupGameTestInfosEntity.TestInfoEntity> testInfoList = new ArrayList<>();
            JSONArray testInfoArray = jsonObject.getJSONArray("list");
            // An empty "list" gives an entity with an empty but non-null test list.
            for (int i = 0; i < testInfoArray.length(); i++) {
                JSONObject testInfo = testInfoArray.getJSONObject(i);
                GroupGameTestInfosEntity.TestInfoEntity testInfoEntity = new GroupGameTestInfosEntity.TestInfoEntity();
                testInfoEntity.setTestId(testInfo.getString("testId"));
                testInfoEntity.setTestType(testInfo.getInt("testType"));
                testInfoEntity.setPreviewPath(testInfo.getString("previewPath"));
                testInfoEntity.setAnswerLimitTime(testInfo.getInt("answerLimitTime"));
                testInfoEntity.setTotalTime(testInfo.getInt("totalTime"));
                testInfoEntity.setStemLength(testInfo.getInt("stemLength"));
                // "gameModel" is optional and falls back to LiveQueConfig.GAME_MODEL_1.
                testInfoEntity.setGameModel(testInfo.optInt("gameModel", LiveQueConfig.GAME_MODEL_1));
                List<GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity> answerList = new ArrayList<>();
                JSONArray answerArray = testInfo.getJSONArray("answers");
                // Answers keep the order of the JSON array.
                for (int k = 0; k < answerArray.length(); k++) {
                    JSONObject answer = answerArray.getJSONObject(k);
                    GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity answersEntity = new GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity();
                    answersEntity.setId(answer.getInt("id"));
                    answersEntity.setText(answer.getString("text"));
                    answerList.add(answersEntity);
                }
                testInfoEntity.setAnswerList(answerList);
                testInfoList.add(testInfoEntity);
            }
            groupGameTestInfosEntity.setTestInfoList(testInfoList);
            return groupGameTestInfosEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            MobAgent.httpResponseParserError(TAG, "parseCleanUpTestInfo", e.getMessage());
        }
        // Reached only after a JSONException was caught and reported.
        return null;
    }

    /**
     * Follows the same flow as parseCleanUpTestInfo, with three differences. It reads the required
     * "singleCount" instead of "answerLimitTime". Each answer must also carry "singleTime".
     * "gameOrder" is read only when pptType is "28".
     */
    public static GroupGameTestInfosEntity parseGroupGameTestInfo(ResponseEntity responseEntity, String pptType) {
        try {
            GroupGameTestInfosEntity groupGameTestInfosEntity = new GroupGameTestInfosEntity();
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            groupGameTestInfosEntity.setReleaseTime(jsonObject.optLong("releaseTime", System.currentTimeMillis()));
            groupGameTestInfosEntity.setOperateTimeStamp(jsonObject.optLong("operateTimeStamp", System.currentTimeMillis()));
            groupGameTestInfosEntity.setTimeStamp(jsonObject.optLong("timeStamp", System.currentTimeMillis()));
            groupGameTestInfosEntity.setAnswered(jsonObject.optBoolean("isAnswered"));
            List<GroupGameTestInfosEntity.TestInfoEntity> testInfoList = new ArrayList<>();
            JSONArray testInfoArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < testInfoArray.length(); i++) {
                JSONObject testInfo = testInfoArray.getJSONObject(i);
                GroupGameTestInfosEntity.TestInfoEntity testInfoEntity = new GroupGameTestInfosEntity.TestInfoEntity();
                testInfoEntity.setTestId(testInfo.getString("testId"));
                testInfoEntity.setTestType(testInfo.getInt("testType"));
                testInfoEntity.setPreviewPath(testInfo.getString("previewPath"));
                testInfoEntity.setSingleCount(testInfo.getInt("singleCount"));
                testInfoEntity.setTotalTime(testInfo.getInt("totalTime"));
                testInfoEntity.setStemLength(testInfo.getInt("stemLength"));
                testInfoEntity.setGameModel(testInfo.optInt("gameModel", LiveQueConfig.GAME_MODEL_1));
                // The literal is on the left of equals, so a null pptType simply skips "gameOrder"
                // instead of throwing.
                if ("28".equals(pptType)) {
                    testInfoEntity.setGameOrder(testInfo.optString("gameOrder"));
                }
                List<GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity> answerList = new ArrayList<>();
                JSONArray answerArray = testInfo.getJSONArray("answers");
                for (int k = 0; k < answerArray.length(); k++) {
                    JSONObject answer = answerArray.getJSONObject(k);
                    GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity answersEntity = new GroupGameTestInfosEntity.TestInfoEntity.AnswersEntity();
                    answersEntity.setId(answer.getInt("id"));
                    answersEntity.setText(answer.getString("text"));
                    // Required here, unlike in parseCleanUpTestInfo, so one answer without
                    // "singleTime" fails the whole parse.
                    answersEntity.setSingleTime(answer.getInt("singleTime"));
                    answerList.add(answersEntity);
                }
                testInfoEntity.setAnswerList(answerList);
                testInfoList.add(testInfoEntity);
            }
            groupGameTestInfosEntity.setTestInfoList(testInfoList);
            return groupGameTestInfosEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            MobAgent.httpResponseParserError(TAG, "parseGroupGameTestInfo", e.getMessage());
        }
        return null;
    }


    /**
     * Reads tests from "list", keeping testType as a string. Each test also stores its full raw
     * JSONObject through setJson, so later code can read fields not copied here.
     */
    public static NewCourseSec parseEn(ResponseEntity responseEntity) {
        try {
            NewCourseSec newCourseSec = new NewCourseSec();
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            newCourseSec.setIsAnswer(jsonObject.optInt("isAnswer"));
            newCourseSec.setReleaseTime(jsonObject.optLong("releaseTime", System.currentTimeMillis()));
            // Unlike releaseTime, a missing "operateTimeStamp" defaults to the constant 1, not the
            // current time.
            newCourseSec.setOperateTimeStamp(jsonObject.optLong("operateTimeStamp", 1l));
            // Tests are appended to the list that getTests returns; no new list is set afterwards.
            ArrayList<NewCourseSec.Test> tests = newCourseSec.getTests();
            JSONArray testInfoArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < testInfoArray.length(); i++) {
                JSONObject testInfo = testInfoArray.getJSONObject(i);
                NewCourseSec.Test test = new NewCourseSec.Test();
                test.setId(testInfo.getString("testId"));
                test.setTestType(testInfo.getString("testType"));
                test.setPreviewPath(testInfo.getString("previewPath"));
                test.setJson(testInfo);
                tests.add(test);
            }
            return newCourseSec;
        } catch (JSONException e) {
            // Unlike the group-game parsers, no stack trace is printed here.
            MobAgent.httpResponseParserError(TAG, "parseEn", e.getMessage());
        }
        return null;
    }

    /**
     * Reads a different shape from parseEn. It takes tests from "testInfos", with each id under
     * "id" and no testType. It also adds "isGame" and "endTime".
     */
    public static NewCourseSec parseSec(ResponseEntity responseEntity) {
        try {
            NewCourseSec newCourseSec = new NewCourseSec();
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            newCourseSec.setIsAnswer(jsonObject.optInt("isAnswer"));
            newCourseSec.setIsGame(jsonObject.optInt("isGame"));
            newCourseSec.setReleaseTime(jsonObject.optLong("releaseTime", System.currentTimeMillis()));
            // A missing "endTime" defaults to the current time, the same as releaseTime.
            newCourseSec.setEndTime(jsonObject.optLong("endTime", System.currentTimeMillis()));
            ArrayList<NewCourseSec.Test> tests = newCourseSec.getTests();
            JSONArray testInfoArray = jsonObject.getJSONArray("testInfos");
            for (int i = 0; i < testInfoArray.length(); i++) {
                JSONObject testInfo = testInfoArray.getJSONObject(i);
                NewCourseSec.Test test = new NewCourseSec.Test();
                test.setId(testInfo.getString("id"));
                test.setPreviewPath(testInfo.getString("previewPath"));
                test.setJson(testInfo);
                tests.add(test);
            }
            return newCourseSec;
        } catch (JSONException e) {
            MobAgent.httpResponseParserError(TAG, "parseSec", e.getMessage());
        }
        return null;
    }

    /**
     * Never returns null. On any exception, including a failed cast, it returns the entity with
     * whatever fields were set before the failure.
     */
    public VideoResultEntity parseQuestionAnswer(ResponseEntity responseEntity, boolean isVoice) {
        VideoResultEntity entity = new VideoResultEntity();
        try {
            JSONObject object = (JSONObject) responseEntity.getJsonObject();
            entity.setResultType(object.optInt("tip"));
            // The result type mirrors "tip", except that tip 4 is stored as 1. For example, tip 2
            // gives 2, tip 4 gives 1, and a missing tip gives 0.
            if (object.optInt("tip", 0) == 4) {
                entity.setResultType(1);
            }
            entity.setGoldNum(object.optInt("gold"));
            entity.setMsg(object.optString("msg"));
            entity.setRightNum(object.optInt("rightnum", 0));
            // The standard and user answers are copied only for voice questions; otherwise they
            // stay unset.
            if (isVoice) {
                entity.setStandardAnswer(object.optString("standardAnswer"));
                entity.setYourAnswer(object.optString("yourAnswer"));
            }
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parseQuestionAnswer", e.getMessage());
        }
        return entity;
    }

}
