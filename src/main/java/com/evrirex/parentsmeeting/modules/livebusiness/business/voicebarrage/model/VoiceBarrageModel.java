/*
 * Implements the contract's model for voice barrages: uploading one barrage, requesting a plan's
 * history, and turning a history response into messages grouped by relative time. The caller
 * supplies each URL. Each request body is one JSON object set on the params with setJson and sent
 * through the injected LiveHttpAction's JSON post. Responses arrive on the caller's HttpCallBack,
 * and parseHistory is a separate synchronous step the caller runs on that response.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceBarrageModel implements VoiceBarrageContract.Model {

    /**
     * Every request method dereferences this, so the constructor must receive a non-null instance.
     */
    private LiveHttpAction mLiveHttpAction;

    public VoiceBarrageModel(LiveHttpAction liveHttpAction) {
        this.mLiveHttpAction = liveHttpAction;
    }

    @Override
    public void uploadVoiceBarrage(String url, int bizId, int planId, String interactionId,
        String message, String stuIrcId, String ircRooms, String psId, String imgPath, String name,
        int duration, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        // All fields go into this one JSONObject, which becomes the whole request body instead of
        // separate body parameters.
        JSONObject jsonObject = new JSONObject();
        // With org.json, put with a null String value removes the key, so a null message, name or
        // other string field is left out of the body rather than sent as null.
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", planId);
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("message", message);
            jsonObject.put("stuIrcId", stuIrcId);
            jsonObject.put("ircRooms", ircRooms);
            jsonObject.put("psId", psId);
            jsonObject.put("imgPath", imgPath);
            jsonObject.put("name", name);
            // bizId, planId and duration go out as JSON numbers, and every other field goes out as
            // a string.
            jsonObject.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is serialised once here, after all puts, so any field added later would not
        // reach the request.
        params.setJson(jsonObject.toString());
        mLiveHttpAction.sendJsonPostDefault(url, params, httpCallBack);

    }

    @Override
    public void getHistory(String url, int bizId, int planId, String ircRoomsJson,
        HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", planId);
            // ircRoomsJson is stored as a string value, so an already serialised array is sent as
            // a quoted string inside the body, not as a nested JSON array.
            jsonObject.put("ircRooms", ircRoomsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(jsonObject.toString());
        mLiveHttpAction.sendJsonPostDefault(url, params, httpCallBack);
    }

    @Override
    public Map<Integer, ArrayList<LiveDanmakuEntity>> parseHistory(ResponseEntity responseEntity) {
        Map<Integer, ArrayList<LiveDanmakuEntity>> contents = new HashMap<>();
        try {
            JSONArray datasData = new JSONArray(responseEntity.getJsonObject().toString());
            for (int j = 0; j < datasData.length(); j++) {
                JSONObject datas = datasData.getJSONObject(j);
                JSONArray msgData = datas.optJSONArray("msgData");
                // Objects without msgData, or whose msgData is not an array, are skipped rather
                // than aborting the whole parse.
                if (msgData != null && msgData instanceof JSONArray) {
                    for (int i = 0; i < msgData.length(); i++) {
                        JSONObject danmakuJson = msgData.getJSONObject(i);
                        LiveDanmakuEntity liveDanmakuEntity = new LiveDanmakuEntity();
                        liveDanmakuEntity.setStuId(danmakuJson.optString("stuId"));
                        liveDanmakuEntity.setMessage(danmakuJson.optString("msg"));
                        // optInt falls back to 0, so messages without a usable relativeTime are
                        // grouped under key 0.
                        liveDanmakuEntity.setRelativeTime(danmakuJson.optInt("relativeTime"));
                        liveDanmakuEntity.setName(danmakuJson.optString("name"));
                        liveDanmakuEntity.setImgPath(danmakuJson.optString("headImgPath"));

                        int relativeTime = liveDanmakuEntity.getRelativeTime();
                        // The list stored in the map is appended to in place, so this branch needs
                        // no second put. Only a new key creates and stores a list.
                        if (contents.containsKey(relativeTime)) {
                            ArrayList<LiveDanmakuEntity> liveDanmakuEntities = contents.get(relativeTime);
                            liveDanmakuEntities.add(liveDanmakuEntity);
                        } else {
                            ArrayList<LiveDanmakuEntity> liveDanmakuEntities = new ArrayList<>();
                            liveDanmakuEntities.add(liveDanmakuEntity);
                            contents.put(relativeTime, liveDanmakuEntities);
                        }
                    }
                }
            }
            return contents;
        } catch (Exception e) {
            return null;
        }
    }

}
