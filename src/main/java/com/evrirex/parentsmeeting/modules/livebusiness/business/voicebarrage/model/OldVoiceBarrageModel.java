/*
 * Requests voice-barrage history over HTTP and groups the returned messages by relative time. One
 * request posts liveId and stuCouId as JSON to a URL read from the live-video config of the
 * injected LiveHttpAction. The other posts groupId and startTime with sendPostDefault to the fixed
 * LiveHttpConfig address. Both deliver the response to the caller's HttpCallBack, and the caller
 * can then pass the ResponseEntity to parseHistory to get the messages keyed by relativeTime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldVoiceBarrageModel {
    /**
     * Every request method dereferences this field for its config or its sender, so it must be
     * non-null before any request.
     */
    private LiveHttpAction mLiveHttpAction;

    public OldVoiceBarrageModel(LiveHttpAction liveHttpAction) {
        this.mLiveHttpAction = liveHttpAction;
    }

    public void getHistory(String liveId, String stuCouId, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", liveId);
        params.addBodyParam("stuCouId", stuCouId);
        // The URL is read from the config on each call, so a changed config applies to the next
        // request.
        String url = mLiveHttpAction.getLiveVideoSAConfigInner().URL_GET_VOICE_BARRAGE_MSG;
        mLiveHttpAction.sendJsonPostDefault(url, params, httpCallBack);
    }

    public void getEnHistory(String groupId, String startTime, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("groupId", groupId);
        params.addBodyParam("startTime", startTime);
        // This call takes a static URL and sends with sendPostDefault, whereas getHistory uses
        // sendJsonPostDefault, so the two history requests go through different send methods.
        String url = LiveHttpConfig.URL_ENGLISH_GET_VOICE_BARRAGE_MSG;
        mLiveHttpAction.sendPostDefault(url, params, httpCallBack);
    }



    /**
     * Expects the response data to be an array of objects, each with an optional msgData array.
     * Each message becomes a LiveDanmakuEntity appended to the list for its relativeTime. For
     * example, messages at 5, 12 and 5 give key 5 with two entries in arrival order and key 12
     * with one. If anything throws, the partial map is discarded and null is returned.
     */
    public Map<Integer, ArrayList<LiveDanmakuEntity>> parseHistory(ResponseEntity responseEntity) {
        Map<Integer, ArrayList<LiveDanmakuEntity>> contents = new HashMap<>();
        try {
            // The data's string form is re-parsed as a JSONArray, so a payload that is a plain
            // JSON object throws here and the method returns null.
            JSONArray datasData = new JSONArray(responseEntity.getJsonObject().toString());
            for (int j = 0; j < datasData.length(); j++) {
                JSONObject datas = datasData.getJSONObject(j);
                JSONArray msgData = datas.optJSONArray("msgData");
                // Entries that lack msgData, or whose msgData is not an array, are skipped without
                // failing the parse. A msgData element that is not an object still throws in
                // getJSONObject.
                if (msgData != null && msgData instanceof JSONArray) {
                    for (int i = 0; i < msgData.length(); i++) {
                        JSONObject danmakuJson = msgData.getJSONObject(i);
                        LiveDanmakuEntity liveDanmakuEntity = new LiveDanmakuEntity();
                        liveDanmakuEntity.setStuId(danmakuJson.optString("stuId"));
                        liveDanmakuEntity.setMessage(danmakuJson.optString("msg"));
                        // optInt yields 0 for a missing or non-numeric relativeTime, so such
                        // messages all land in the list under key 0.
                        liveDanmakuEntity.setRelativeTime(danmakuJson.optInt("relativeTime"));
                        liveDanmakuEntity.setName(danmakuJson.optString("name"));
                        liveDanmakuEntity.setImgPath(danmakuJson.optString("headImgPath"));

                        int relativeTime = liveDanmakuEntity.getRelativeTime();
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
