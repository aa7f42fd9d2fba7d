/*
 * Turns a playback metadata response into VideoQuestionEntity items and announces the class start
 * time. parseLiveBackMetadata reads the "event" array and keeps the elements whose category is in
 * the caller's list. For each kept element it copies the timing and role-play fields plus the raw
 * JSON text. It then posts a LiveBackMessageStartTimeEvent on the default EventBus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageStartTimeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveBusinessBackHttpParser {
    private static final String TAG = "LiveBusinessBackHttpParser";
    /**
     * Never returns null. If the response body is not a JSONObject, the outer catch returns the
     * list empty and the start-time event is not posted.
     */
    public List<VideoQuestionEntity> parseLiveBackMetadata(List<Integer> categorys, ResponseEntity responseEntity){
        List<VideoQuestionEntity> videoQuestionLiveEntities = new ArrayList<>();
        try {
            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
            JSONArray jsonArray = jsonObject.optJSONArray("event");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element has its own try, so a non-object entry or a failing setter is
                    // logged and skipped without dropping the other elements.
                    try {
                        if (jsonArray.getJSONObject(i) != null) {
                            JSONObject jsonElement = jsonArray.getJSONObject(i);
                            // 只保留类别在给定列表中的课件，其它的过滤掉
                            if (categorys.contains(jsonElement.optInt("category"))) {
                                VideoQuestionEntity videoQuestion = new VideoQuestionEntity();
                                // optInt falls back to 0 for a missing or non-numeric key, so an
                                // element without beginTime gets insert time 0. For example, with
                                // categorys [1, 2] an element with category 3 or with no category
                                // is dropped.
                                videoQuestion.setvCategory(jsonElement.optInt("category"));
                                videoQuestion.setvQuestionInsretTime(jsonElement.optInt("beginTime"));
                                videoQuestion.setvEndTime(jsonElement.optInt("endTime", 0));// 课件结束时间
                                // The old role play's question: its id, the pupil's role and answer time.
                                videoQuestion.setvQuestionID(jsonElement.optString("id"));
                                videoQuestion.setRoles(jsonElement.optString("roles"));
                                videoQuestion.setTimer(jsonElement.optInt("time"));

                                videoQuestion.setOrgDataStr(jsonElement.toString());
                                videoQuestionLiveEntities    .add(videoQuestion);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobAgent.httpResponseParserError(TAG, "deductStuGoldParser:id=,i=", e.getMessage());
                    }
                }
            }
            // Runs even when "event" is absent; optLong gives 0 if gotoClassTime is missing, and
            // the event is posted with that 0.
            long gotoclasstime = jsonObject.optLong("gotoClassTime");
            EventBus.getDefault().post(new LiveBackMessageStartTimeEvent(1, gotoclasstime));
        }catch (Exception e){
            e.printStackTrace();
        }
        return videoQuestionLiveEntities;
    }

}
