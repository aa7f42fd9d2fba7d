/*
 * Implements the contract's data layer. It posts a voice message and requests history as JSON
 * bodies through LiveHttpManager, and both requests report only through the caller's HttpCallBack.
 * parseHistory separately turns a history response into DanmakuEntity lists keyed by relativeTime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.model;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp.VoiceBarrageContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务请求数据层
 */
public class VoiceBarrageModel implements VoiceBarrageContract.Model {

    private LiveHttpManager mLiveHttpManager;

    public VoiceBarrageModel(LiveHttpManager liveHttpManager) {
        mLiveHttpManager = liveHttpManager;
    }

    @Override
    public void uploadVoiceBarrage(String url, int bizId, int planId, String interactionId, String message, String stuIrcId, String ircRooms, String psId, String imgPath, String name, int duration, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Everything goes into one JSONObject whose text becomes the body. With org.json, putting
        // a null String removes the key, so a null message, name or path is left out of the body
        // rather than sent as null.
        JSONObject jsonObject = new JSONObject();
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
            jsonObject.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    @Override
    public void getHistory(String url, int bizId, int planId, String ircRooms, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", planId);
            jsonObject.put("ircRooms", ircRooms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same flow as uploadVoiceBarrage, with only bizId, planId and ircRooms in the body.
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    @Override
    public Map<Integer, ArrayList<DanmakuEntity>> parseHistory(ResponseEntity responseEntity) {
        // Expects a top-level JSON array whose objects may hold a "msgData" array. Each message is
        // keyed by its relativeTime, with 0 when that is missing or not numeric, and missing
        // strings become empty.
        Map<Integer, ArrayList<DanmakuEntity>> map = new HashMap<>();
        try {
            String jsonStr = responseEntity.getJsonObject().toString();
            // A null entity or payload, a non-array payload or a non-object element throws into
            // the catch, which returns null instead of a partial map.
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray arr = jsonObject.optJSONArray("msgData");
                if (null != arr) {
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject item = arr.getJSONObject(j);
                        DanmakuEntity entry = new DanmakuEntity();
                        entry.setStuId(item.optString("stuId"));
                        entry.setMessage(item.optString("msg"));
                        entry.setRelativeTime(item.optInt("relativeTime"));
                        entry.setName(item.optString("name"));
                        entry.setImgPath(item.optString("headImgPath"));
                        int relativeTime = entry.getRelativeTime();
                        // For relativeTime values 5, 8 and 5 in that order, the map ends as
                        // {5=[first, third], 8=[second]}. Lists keep response order, but HashMap
                        // keeps no key order.
                        if (map.containsKey(relativeTime)) {
                            ArrayList<DanmakuEntity> arrayList = map.get(relativeTime);
                            // Only non-null lists are ever put into the map below, so for a
                            // present key the message is appended.
                            if (arrayList != null) {
                                arrayList.add(entry);
                            }
                        } else {
                            ArrayList<DanmakuEntity> arrayList = new ArrayList<>();
                            arrayList.add(entry);
                            map.put(relativeTime, arrayList);
                        }
                    }
                }
            }
            return map;
        } catch (Exception e) {
            // Callers must tell this null apart from the empty map returned when no messages are
            // present.
            return null;
        }
    }
}
