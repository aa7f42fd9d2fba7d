/*
 * Builds and sends the live room's HTTP requests on top of BaseHttpBusiness. Three manager-wide
 * maps, filled through addBodyParam, addHeaderParams and addBusinessParams, are merged into each
 * request by the "Default" send methods. A key the request already has keeps its own value. Form
 * posts get the body and header defaults, and JSON posts also get the business params written into
 * their JSON text. The endpoint helpers build a body and hand it to one of these send paths;
 * sendJsonPost(Object) routes any body into sendJsonPostDefault.
 */
package com.evrirex.parentsmeeting.modules.livevideo.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoSAConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the live room's requests. Shared body, header and JSON business parameters set on the
 * manager are added to every "Default" send without overwriting what the request already has.
 */
public class LiveHttpManager extends BaseHttpBusiness implements LiveHttpAction {

    /**
     * Body defaults for every Default send; adding an existing key replaces its value for all
     * later sends.
     */
    private final HashMap<String, String> defaultKey = new HashMap<>();
    private final HashMap<String, String> defaultHeaderParams = new HashMap<>();
    /**
     * Values stay as Objects so they go into the JSON body with their own type (number, string,
     * list) rather than as text.
     */
    private final HashMap<String, Object> defaultBusinessParams = new HashMap<>();
    /**
     * Runs delayed sends on the main thread, so a delayed request is merged and sent there, not on
     * the caller's thread.
     */
    private final Handler mDelayHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until set; getLiveVideoSAConfigInner creates one on first use.
     */
    private LiveVideoSAConfig liveVideoSAConfig;

    public LiveHttpManager(Context context) {
        super(context);
    }

    public void setLiveVideoSAConfig(LiveVideoSAConfig liveVideoSAConfig) {
        this.liveVideoSAConfig = liveVideoSAConfig;
    }

    @Override
    public LiveVideoSAConfig.Inner getLiveVideoSAConfigInner() {
        // The config created here is stored, so later calls reuse it instead of building a new one
        // each time.
        if (liveVideoSAConfig == null) {
            liveVideoSAConfig = new LiveVideoSAConfig();
        }
        return liveVideoSAConfig.getInner();
    }

    public void addBodyParam(String key, String value) {
        defaultKey.put(key, value);
    }

    public void addHeaderParams(String key, String value) {
        defaultHeaderParams.put(key, value);
    }

    public void addBusinessParams(String key, Object value) {
        defaultBusinessParams.put(key, value);
    }

    /**
     * Adds each default whose key the request's body lacks, and adds all of them when the body map
     * is null; e.g. defaults {a=1, b=2} and body {a=9} give {a=9, b=2}.
     */
    private void setDefaultParameter(HttpRequestParams params) {
        Map<String, String> body = params.getBodyParams();
        for (Map.Entry<String, String> e : defaultKey.entrySet()) {
            // The body map is read once before the loop, but the default keys are unique, so no
            // key is added twice.
            if (body == null || !body.containsKey(e.getKey())) {
                params.addBodyParam(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Same merge as the body: request headers win, and a null header map takes every default.
     */
    private void setDefaultHeaderParams(HttpRequestParams params) {
        Map<String, String> headers = params.getHeaderParams();
        for (Map.Entry<String, String> e : defaultHeaderParams.entrySet()) {
            if (headers == null || !headers.containsKey(e.getKey())) {
                params.addHeaderParam(e.getKey(), e.getValue());
            }
        }
    }

    /** Merges the business params into the JSON body; keys the body already has win. */
    private void setDefBusinessParams(HttpRequestParams params) {
        // With no JSON text or no business defaults the request is left as it is, so form-only
        // posts never get business params and an empty string is not parsed.
        if (TextUtils.isEmpty(params.getJson()) || defaultBusinessParams.isEmpty()) {
            return;
        }
        try {
            // Text that is not a JSON object (an array, say) throws here; the catch then leaves
            // the original JSON in place and the request is still sent.
            JSONObject json = new JSONObject(params.getJson());
            for (Map.Entry<String, Object> e : defaultBusinessParams.entrySet()) {
                // Existing keys win: JSON {"planId":1} with defaults {planId=5, psId="x"} becomes
                // {"planId":1,"psId":"x"}.
                if (!json.has(e.getKey())) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            params.setJson(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendPostDefault(String url, HttpRequestParams params, HttpCallBack callBack) {
        // These merges change the caller's params object itself, so a reused params object already
        // holds the defaults it got the first time.
        setDefaultParameter(params);
        setDefaultHeaderParams(params);
        sendPost(url, params, callBack);
    }

    @Override
    public void sendPostDefault(final String url, final HttpRequestParams params, long delayTime, final HttpCallBack callBack) {
        // A delay of zero or less sends at once on the caller's thread.
        if (delayTime > 0) {
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Goes through the three-argument overload at run time, so the defaults merged
                    // are the ones the manager holds when the delay ends, not when the call was
                    // made.
                    sendPostDefault(url, params, callBack);
                }
            }, delayTime);
        } else {
            sendPostDefault(url, params, callBack);
        }
    }

    @Override
    public void sendJsonPostDefault(String url, HttpRequestParams params, HttpCallBack callBack) {
        setDefaultParameter(params);
        setDefaultHeaderParams(params);
        // Business params are merged only on the JSON paths (here, the retry path and the Object
        // overload through this one).
        setDefBusinessParams(params);
        sendJsonPost(url, params, callBack);
    }

    @Override
    public void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams params, HttpCallBack callBack) {
        // Uses the base class's default retry settings.
        sendJsonPostDefaultWithAutoRetry(url, params, createDefaultRetryParams(), callBack);
    }

    @Override
    public void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams params, RetryerParams retryerParams, HttpCallBack callBack) {
        setDefaultParameter(params);
        setDefaultHeaderParams(params);
        setDefBusinessParams(params);
        sendJsonPost(url, params, retryerParams, callBack);
    }

    /**
     * Sends the object as the JSON body with the shared parameters. HttpRequestParams go as they
     * are; any other object (an entity, a map) is serialized.
     */
    @Override
    public void sendJsonPost(String url, Object body, HttpCallBack callBack) {
        // Request params are passed on as they are, keeping their own body and headers, instead of
        // being serialized as an object.
        if (body instanceof HttpRequestParams) {
            sendJsonPostDefault(url, (HttpRequestParams) body, callBack);
            return;
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        // A JSONObject is used as its own text; anything else goes through JsonUtil.toJson, so a
        // map {user_id=7, live_id=3} becomes {"user_id":"7","live_id":"3"} before the defaults are
        // merged.
        if (body instanceof JSONObject) {
            requestParams.setJson(body.toString());
        } else {
            requestParams.setJson(JsonUtil.toJson(body));
        }
        sendJsonPostDefault(url, requestParams, callBack);
    }

    @Override
    public void sendPost(String url, HttpRequestParams params, HttpCallBack callBack) {
        // Adds no defaults; only the *Default methods merge the shared maps.
        super.sendPost(url, params, callBack);
    }

    /** The honour (gold) record of a student in a class, at the address the room's plugin names. */
    public void requestHonour(String url, com.evrirex.parentsmeeting.modules.livevideo.entity.HonourRequestParams params,
                              HttpCallBack callBack) {
        // Goes through sendJsonPost(Object), which serializes the params unless they are an
        // HttpRequestParams.
        sendJsonPost(url, params, callBack);
    }

    /** The gold a student has won in a class (type "1": playback). */
    public void getStuGoldCount(String liveId, String type, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", liveId);
        params.addBodyParam("type", type);
        // Uses the plain sendPost, so the manager's default body and header params are not added
        // to this request.
        sendPost(LiveInterConfig.HTTP_HOST + "/v1/student/live/gold/count", params, callBack);
    }

    /** The pupil's answer to the lecture's chat interaction , on the lecture host (no project file names its address). */
    public void submitChatInteract(String interId, String answer, String userName, HttpCallBack callBack) {
        // A new ChatInteractHttpManager is made on each call and is given this manager, with the
        // address built from LiveInterConfig.HTTP_LECTURE.
        new com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.http.ChatInteractHttpManager(this)
                .submitChatInteract(LiveInterConfig.HTTP_LECTURE + "/v1/student/chatInteract/submit", interId, answer, userName, callBack);
    }

    /** The medal of a student, at the address the room's module properties give. */
    public void getUserMedal(String url, String stuId, HttpCallBack callBack) {
        Map<String, Object> json = new HashMap<>();
        // A one-element list, so the body carries "user_id_list" as a JSON array such as ["7"].
        json.put("user_id_list", java.util.Collections.singletonList(stuId));
        sendJsonPost(url, json, callBack);
    }

    /** The student's ban status in a live (ban_status 2: banned), at the address the room gives. */
    public void getUserBanYellowStatus(String url, String stuId, String liveId, HttpCallBack callBack) {
        Map<String, Object> json = new HashMap<>();
        json.put("user_id", stuId);
        json.put("live_id", liveId);
        sendJsonPost(url, json, callBack);
    }

    /** The student's study-room info (isNew: 1 for a first visit). */
    public void getUserStudyRoomInfo(String liveId, HttpCallBack callBack) {
        Map<String, Object> json = new HashMap<>();
        json.put("liveId", liveId);
        sendJsonPost(com.evrirex.parentsmeeting.modules.livebusiness.config.LiveVideoConfig.URL_STUDY_ROOM_USER_INFO, json, callBack);
    }

    /** The audited pupil's study info in the big class (the parent's audit room asks it every minute). */
    public void getBigStudentLiveInfo(String stuCouId, String liveId, String classId, String teamId, HttpCallBack callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("stuCouId", stuCouId);
            // The live id is sent under the key "planId".
            json.put("planId", liveId);
            json.put("classId", classId);
            json.put("teamId", teamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(json.toString());
        sendJsonPostDefault(LiveInterConfig.HTTP_HOST + "/v1/parent/audit/studentStudyInfo", params, callBack);
    }

    /** 大直播进入接口 */
    public void bigLiveEnter(int planId, int bizId, long stuCouId, int acceptPlanVersion, int userType, HttpCallBack callBack) {
        // The version is turned into text and parsed back in enterJson, so 3 goes in as "3" and
        // comes out as 3.
        bigLiveEnter(planId, bizId, stuCouId, String.valueOf(acceptPlanVersion), userType, callBack);
    }

    public void bigLiveEnter(int planId, int bizId, long stuCouId, String acceptPlanVersion, int userType, HttpCallBack callBack) {
        JSONObject json = enterJson(planId, bizId, stuCouId, acceptPlanVersion);
        try {
            json.put("userType", userType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These go into the manager-wide header map, so every later Default send from this manager
        // carries them until another enter call replaces them.
        addHeaderParams("planId", "" + planId);
        addHeaderParams("bizId", "" + bizId);
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(json.toString());
        // The enter address is picked by LiveInterConfig from the bizId.
        sendJsonPostDefault(LiveInterConfig.getLiveEnter(bizId), params, callBack);
    }

    /** 大直播回放进入接口; planId and bizId go only on this request's headers. */
    public void bigLivePlayBackEnter(int planId, int bizId, long stuCouId, String acceptPlanVersion, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(enterJson(planId, bizId, stuCouId, acceptPlanVersion).toString());
        // Set on this request only; because request headers win over defaults, they also override
        // any planId and bizId an earlier bigLiveEnter left in the shared headers.
        params.addHeaderParam("planId", "" + planId);
        params.addHeaderParam("bizId", "" + bizId);
        sendJsonPostDefault(LiveInterConfig.getLiveBackEnter(bizId), params, callBack);
    }

    /**
     * Builds the body shared by the live and playback enter calls.
     */
    private static JSONObject enterJson(int planId, int bizId, long stuCouId, String acceptPlanVersion) {
        JSONObject json = new JSONObject();
        try {
            json.put("planId", planId);
            json.put("bizId", bizId);
            // A stuCouId of zero or less is left out of the body.
            if (stuCouId > 0) {
                json.put("stuCouId", stuCouId);
            }
            int version = 0;
            try {
                // Null or non-numeric text ("", "v2") throws NumberFormatException and is sent as
                // 0, while "12" gives 12.
                version = Integer.parseInt(acceptPlanVersion);
            } catch (Exception ignored) {
                // a missing version is sent as 0
            }
            json.put("acceptPlanVersion", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** 超级演讲家：上传演讲视频地址和各项得分 */
    public void uploadSpeechShow(String url, String interactionId, int planId, int bizId, int teamId, int sourceId,
                                 int classId, long stuCouId, int testId, String courseWareId, int packageId,
                                 String pageIds, int answerTimeDuration, String videoUrl, int groupId, int isPlayback,
                                 int fluentScore, int emotionScore, int contentScore, int wordUseScore,
                                 int logicScore, int score, HttpCallBack callBack) {
        // Twenty-one fields are passed through as given; a null String value (videoUrl, pageIds
        // and so on) makes JSONObject.put drop that key instead of sending null.
        JSONObject json = new JSONObject();
        try {
            json.put("interactionId", interactionId);
            json.put("planId", planId);
            json.put("bizId", bizId);
            json.put("teamId", teamId);
            json.put("sourceId", sourceId);
            json.put("classId", classId);
            json.put("stuCouId", stuCouId);
            json.put("testId", testId);
            json.put("courseWareId", courseWareId);
            json.put("packageId", packageId);
            json.put("pageIds", pageIds);
            json.put("answerTimeDuration", answerTimeDuration);
            json.put("videoUrl", videoUrl);
            json.put("groupId", groupId);
            json.put("isPlayback", isPlayback);
            json.put("fluentScore", fluentScore);
            json.put("emotionScore", emotionScore);
            json.put("contentScore", contentScore);
            json.put("wordUseScore", wordUseScore);
            json.put("logicScore", logicScore);
            json.put("score", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(json.toString());
        // Being a Default JSON send, the body also gets any business params whose keys it lacks.
        sendJsonPostDefault(url, params, callBack);
    }
}
