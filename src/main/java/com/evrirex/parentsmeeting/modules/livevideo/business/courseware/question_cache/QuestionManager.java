package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the questions of the live room's coursewares, fetched ahead of time (when the room turns
 * prefetching on), and the students' answers until they are submitted. An answer left unsent
 * (the page closed, the network failed) is sent by {@link #submitUnAnswer}.
 */
public class QuestionManager {
    /** Paths of the question prefetch interfaces on the live host. */
    public static final String PATH_COURSEWARE_GET = "/v1/student/courseware/questions";
    public static final String PATH_SELF_COURSEWARE_GET = "/v1/student/courseware/selfQuestions";

    private static QuestionManager instance;

    private Context mContext;
    private boolean openQuestionGet;
    /** Question JSON by key (plan, courseware, package, page[, interaction, dot]). */
    private final Map<String, String> questions = new ConcurrentHashMap<>();
    /** Pre-loaded question of a package, by key (plan, courseware, package). */
    private final Map<String, String> proLoadQuestions = new ConcurrentHashMap<>();
    /** Self-made coursewares by key (plan, test, interaction). */
    private final Map<String, String> selfCoursewares = new ConcurrentHashMap<>();
    private final Map<String, AnswerStateEntity> answerStates = new ConcurrentHashMap<>();
    private String lastProLoadQuestion;
    private String lastCoursewareId;

    public static synchronized QuestionManager getInstance() {
        if (instance == null) {
            instance = new QuestionManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.mContext = context == null ? null : context.getApplicationContext();
    }

    /** Whether the questions are fetched ahead of time. */
    public void setOpenQuestionGet(boolean openQuestionGet) {
        this.openQuestionGet = openQuestionGet;
        if (!openQuestionGet) {
            questions.clear();
            proLoadQuestions.clear();
            selfCoursewares.clear();
        }
    }

    public boolean isOpenQuestionGet() {
        return openQuestionGet;
    }

    private static String key(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part).append('_');
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- prefetch

    /** Fetches the questions of the plan's coursewares. */
    public void coursewareGet(LiveHttpManager httpManager, final String planId) {
        if (!openQuestionGet || httpManager == null) {
            return;
        }
        httpManager.sendJsonPostDefault(LiveInterConfig.HTTP_HOST + PATH_COURSEWARE_GET, planParams(planId), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                parseCoursewares(planId, responseEntity.getJsonObject());
            }
        });
    }

    /** Fetches the plan's self-made coursewares (teacher's own tests). */
    public void selfCoursewareGet(LiveHttpManager httpManager, final String planId) {
        if (!openQuestionGet || httpManager == null) {
            return;
        }
        httpManager.sendJsonPostDefault(LiveInterConfig.HTTP_HOST + PATH_SELF_COURSEWARE_GET, planParams(planId), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                parseSelfCoursewares(planId, responseEntity.getJsonObject());
            }
        });
    }

    private static HttpRequestParams planParams(String planId) {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("planId", planId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(json.toString());
        return params;
    }

    private static JSONArray listOf(Object data) {
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        }
        if (data instanceof JSONObject) {
            return ((JSONObject) data).optJSONArray("list");
        }
        return null;
    }

    /** Keeps each item under its courseware, package and page (and interaction and dot). */
    void parseCoursewares(String planId, Object data) {
        JSONArray list = listOf(data);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String coursewareId = item.optString("coursewareId");
            String packageId = item.optString("packageId");
            String pageIds = item.optString("pageIds", item.optString("pageId"));
            String interactId = item.optString("interactId");
            String text = item.toString();
            questions.put(key(planId, coursewareId, packageId, pageIds, interactId), text);
            if (item.has("dotId")) {
                questions.put(key(planId, coursewareId, packageId, pageIds, interactId, item.optInt("dotId")), text);
            }
            if (item.optBoolean("preload") || item.optInt("isPreload") == 1) {
                proLoadQuestions.put(key(planId, coursewareId, packageId), text);
                lastProLoadQuestion = text;
                lastCoursewareId = coursewareId;
            }
        }
    }

    void parseSelfCoursewares(String planId, Object data) {
        JSONArray list = listOf(data);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                selfCoursewares.put(key(planId, item.optString("testId"), item.optString("interactId")), item.toString());
            }
        }
    }

    /** The fetched question of the page; null when it was not fetched. */
    public String getQuestion(String planId, String coursewareId, String packageId, String pageIds, String interactId) {
        return questions.get(key(planId, coursewareId, packageId, pageIds, interactId));
    }

    /** The fetched question of a dot (point) of the page; null when it was not fetched. */
    public String getQuestion(String planId, String coursewareId, String packageId, String pageIds, String interactId, int dotId) {
        String question = questions.get(key(planId, coursewareId, packageId, pageIds, interactId, dotId));
        return question != null ? question : getQuestion(planId, coursewareId, packageId, pageIds, interactId);
    }

    public String getProLoadQuestion(String planId, String coursewareId, String packageId) {
        return proLoadQuestions.get(key(planId, coursewareId, packageId));
    }

    /** The question pre-loaded last. */
    public String getProLoadQuestion() {
        return lastProLoadQuestion;
    }

    /** The courseware of the question pre-loaded last. */
    public String getCoursewareId() {
        return lastCoursewareId;
    }

    public String getSelfCourseWare(String planId, String testId, String interactId) {
        return selfCoursewares.get(key(planId, testId, interactId));
    }

    // ---------------------------------------------------------------- answers

    public void saveAnswerState(AnswerStateEntity entity) {
        if (entity != null && !TextUtils.isEmpty(entity.getInterectionId())) {
            answerStates.put(entity.getInterectionId(), entity);
        }
    }

    public AnswerStateEntity getAnswerState(String interactionId) {
        return interactionId == null ? null : answerStates.get(interactionId);
    }

    /**
     * Sends the answers given but not submitted: the one of the interaction, or all of them when
     * the id is empty. A sent answer is marked submitted.
     */
    public void submitUnAnswer(LiveHttpManager httpManager, String interactionId) {
        if (httpManager == null) {
            return;
        }
        List<AnswerStateEntity> toSend = new ArrayList<>();
        if (TextUtils.isEmpty(interactionId)) {
            toSend.addAll(answerStates.values());
        } else {
            AnswerStateEntity entity = answerStates.get(interactionId);
            if (entity != null) {
                toSend.add(entity);
            }
        }
        for (final AnswerStateEntity entity : toSend) {
            if (entity.getIsAnswer() != 1 || entity.getIsSubmit() == 1
                    || TextUtils.isEmpty(entity.getSubmitUrl()) || TextUtils.isEmpty(entity.getAnswerData())) {
                continue;
            }
            HttpRequestParams params = new HttpRequestParams();
            params.setJson(entity.getAnswerData());
            httpManager.sendJsonPostDefault(entity.getSubmitUrl(), params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    entity.setIsSubmit(1);
                }
            });
        }
    }
}
