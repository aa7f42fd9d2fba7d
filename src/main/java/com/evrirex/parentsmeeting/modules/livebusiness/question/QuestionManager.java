package com.evrirex.parentsmeeting.modules.livebusiness.question;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, for the live room, the question data that was fetched ahead of time (by courseware,
 * package, pages and interaction) and the answer state of each interaction. Answers that were
 * given but not submitted are sent by {@link #submitUnAnswer}.
 */
public class QuestionManager {
    private static final String TAG = "QuestionManager";
    private static volatile QuestionManager sInstance;

    private final Map<String, String> mQuestions = new ConcurrentHashMap<>();
    private final Map<String, String> mSelfCourseWares = new ConcurrentHashMap<>();
    private final Map<String, AnswerStateEntity> mAnswerStates = new ConcurrentHashMap<>();

    public static QuestionManager getInstance() {
        if (sInstance == null) {
            synchronized (QuestionManager.class) {
                if (sInstance == null) {
                    sInstance = new QuestionManager();
                }
            }
        }
        return sInstance;
    }

    private static String key(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part == null ? "" : part).append('|');
        }
        return sb.toString();
    }

    /** Stores the question JSON of one interaction of a courseware. */
    public void putQuestion(String liveId, String coursewareId, String packageId, String pageIds, String interactId,
                            String questionJson) {
        if (questionJson != null) {
            mQuestions.put(key(liveId, coursewareId, packageId, pageIds, interactId), questionJson);
        }
    }

    /** The question JSON stored for these ids, or null. */
    public String getQuestion(String liveId, String coursewareId, String packageId, String pageIds, String interactId) {
        return mQuestions.get(key(liveId, coursewareId, packageId, pageIds, interactId));
    }

    /** Stores the question JSON of one interaction at one dot (the point of the lesson). */
    public void putQuestion(String liveId, String coursewareId, String packageId, String pageIds, String interactId,
                            int dotId, String questionJson) {
        if (questionJson != null) {
            mQuestions.put(key(liveId, coursewareId, packageId, pageIds, interactId, String.valueOf(dotId)), questionJson);
        }
    }

    /** The question JSON stored for these ids and dot, or null. */
    public String getQuestion(String liveId, String coursewareId, String packageId, String pageIds, String interactId,
                              int dotId) {
        return mQuestions.get(key(liveId, coursewareId, packageId, pageIds, interactId, String.valueOf(dotId)));
    }

    /** Stores the JSON of a self-made (teacher's own) courseware question. */
    public void putSelfCourseWare(String planId, String testId, String interactId, String questionJson) {
        if (questionJson != null) {
            mSelfCourseWares.put(key(planId, testId, interactId), questionJson);
        }
    }

    public String getSelfCourseWare(String planId, String testId, String interactId) {
        return mSelfCourseWares.get(key(planId, testId, interactId));
    }

    public void saveAnswerState(AnswerStateEntity state) {
        if (state != null && state.getInterectionId() != null) {
            mAnswerStates.put(state.getInterectionId(), state);
        }
    }

    public AnswerStateEntity getAnswerState(String interactionId) {
        return interactionId == null ? null : mAnswerStates.get(interactionId);
    }

    /**
     * Submits the answers that were given but not submitted yet: that of the interaction given,
     * or all of them when the id is empty.
     */
    public void submitUnAnswer(LiveHttpAction httpAction, String interactionId) {
        if (httpAction == null) {
            return;
        }
        List<AnswerStateEntity> states = new ArrayList<>();
        for (AnswerStateEntity state : mAnswerStates.values()) {
            if (!TextUtils.isEmpty(interactionId) && !interactionId.equals(state.getInterectionId())) {
                continue;
            }
            if (state.getIsAnswer() == 1 && state.getIsSubmit() != 1 && !TextUtils.isEmpty(state.getSubmitUrl())) {
                states.add(state);
            }
        }
        for (final AnswerStateEntity state : states) {
            Object params;
            try {
                params = TextUtils.isEmpty(state.getAnswerData()) ? new JSONObject() : new JSONObject(state.getAnswerData());
            } catch (JSONException e) {
                params = state.getAnswerData();
            }
            Log.d(TAG, "submitUnAnswer " + state.getInterectionId());
            httpAction.sendJsonPost(state.getSubmitUrl(), params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    state.setIsSubmit(1);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    Log.w(TAG, "submitUnAnswer failed " + state.getInterectionId() + ": " + msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    Log.w(TAG, "submitUnAnswer error " + state.getInterectionId() + ": "
                            + (responseEntity == null ? "" : responseEntity.getErrorMsg()));
                }
            });
        }
    }

    /** Forgets everything, when the live room closes. */
    public void clear() {
        mQuestions.clear();
        mSelfCourseWares.clear();
        mAnswerStates.clear();
    }
}
