/*
 * Requests voice-barrage history through a LiveHttpManager and turns a history response into
 * LiveDanmakuEntity lists grouped by relativeTime. The two request methods only send; results
 * reach the caller through its HttpCallBack. parseHistory works synchronously on whatever
 * ResponseEntity the caller passes in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.model;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音弹幕
 */
public class OldVoiceBarrageModel {

    private LiveHttpManager liveHttpManager;

    public OldVoiceBarrageModel(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * 获取历史弹幕记录
     * @param url
     * @param liveId
     * @param stuCouId
     * @param callBack
     */
    public void getHistory(String url, String liveId, String stuCouId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("liveId", liveId);
        requestParams.addBodyParam("stuCouId", stuCouId);
        liveHttpManager.sendJsonPostDefault(url, requestParams, callBack);
    }

    /**
     * 获取英文历史弹幕记录
     * @param url
     * @param groupId
     * @param startTime
     * @param callBack
     */
    public void getEnHistory(String url, String groupId, String startTime, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("groupId", groupId);
        requestParams.addBodyParam("startTime", startTime);
        // Unlike getHistory, this sends through sendPostDefault rather than sendJsonPostDefault.
        liveHttpManager.sendPostDefault(url, requestParams, callBack);
    }

    /**
     * 解析数据
     * @param responseEntity 历史数据
     * @return Map
     */
    public Map<Integer, ArrayList<LiveDanmakuEntity>> parseHistory(ResponseEntity responseEntity) {
        Map<Integer, ArrayList<LiveDanmakuEntity>> map = new HashMap<>();
        try {
            // The payload is serialized and reparsed as an array. A null entity or payload, a
            // non-array payload or a non-object element throws into the catch below, which returns
            // null.
            String jsonStr = responseEntity.getJsonObject().toString();
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray arr = jsonObject.optJSONArray("msgData");
                // Objects whose "msgData" is missing or not an array are skipped rather than
                // failing the parse.
                if (null != arr) {
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject item = arr.getJSONObject(j);
                        LiveDanmakuEntity entry = new LiveDanmakuEntity();
                        entry.setStuId(item.optString("stuId"));
                        entry.setMessage(item.optString("msg"));
                        // optInt gives 0 when "relativeTime" is missing or not numeric, so such
                        // messages share key 0. Missing strings come back from optString as empty
                        // strings.
                        entry.setRelativeTime(item.optInt("relativeTime"));
                        entry.setName(item.optString("name"));
                        entry.setImgPath(item.optString("headImgPath"));
                        int relativeTime = entry.getRelativeTime();
                        // Messages at relativeTime 12, 12 and 30 give {12=[first, second],
                        // 30=[third]}. HashMap keeps no key order, so callers that need time order
                        // must sort the keys.
                        if (map.containsKey(relativeTime)) {
                            map.get(relativeTime).add(entry);
                        } else {
                            ArrayList<LiveDanmakuEntity> arrayList = new ArrayList<>();
                            arrayList.add(entry);
                            map.put(relativeTime, arrayList);
                        }
                    }
                }
            }
            return map;
        } catch (Exception e) {
            // Callers must tell null (any failure) apart from an empty map, which is returned when
            // no messages are present.
            return null;
        }
    }

}
