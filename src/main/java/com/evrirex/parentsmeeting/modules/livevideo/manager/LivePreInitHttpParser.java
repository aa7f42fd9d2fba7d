/*
 * Turns the JSON array returned by the pre-initialization endpoints into lists of live or playback
 * pre-init entities. parseLivePreInit and parseBackPreInfo walk the array and hand each element to
 * parseLive or parseBack. Those read the "planInfo" and "configs" sub-objects mostly through opt
 * getters, so absent fields fall back to defaults. Both list methods return null when the body is
 * not a non-empty array. If an exception interrupts the loop, the catch prints it and the method
 * returns the entities collected before the failing element.
 */
package com.evrirex.parentsmeeting.modules.livevideo.manager;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PsIjkParameter;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BigBackPreInitInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BigLivePreInitInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LivePreInitHttpParser extends HttpResponseParser {
    public List<BigLivePreInitInfo> parseLivePreInit(ResponseEntity entity) {
        List<BigLivePreInitInfo> items = null;
        try {
            Object object = entity.getJsonObject();
            // Only an array body is accepted; any other shape leaves items null rather than empty.
            if (object instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) entity.getJsonObject();
                if (jsonArray != null && jsonArray.length() > 0) {
                    items = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An element that is not a JSONObject throws ClassCastException here,
                        // which the outer catch handles; later elements are then not parsed.
                        BigLivePreInitInfo preInitInfo = parseLive((JSONObject) jsonArray.get(i));
                        //跳过1v6和录播弹幕模式
                        if (preInitInfo != null
                                && !LiveVideoConfig.is1v6(preInitInfo.getPattern())
                                && !LiveVideoConfig.isRecordDanmu(preInitInfo.getPattern())) {
                            items.add(preInitInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Every field is optional. A missing planInfo or configs leaves the entity's own defaults, and
     * opt getters supply "" for strings and 0 for ints.
     */
    private BigLivePreInitInfo parseLive(JSONObject jsonObject) {
        BigLivePreInitInfo preInitInfo = new BigLivePreInitInfo();
        JSONObject planInfo = jsonObject.optJSONObject("planInfo");
        if (planInfo != null) {
            preInitInfo.setLiveTypeId(planInfo.optString("liveTypeId"));
            preInitInfo.setMode(planInfo.optInt("mode"));
            preInitInfo.setPattern(planInfo.optInt("pattern"));
            preInitInfo.setPlanId(planInfo.optString("id"));
        }
        JSONObject configs = jsonObject.optJSONObject("configs");
        if (configs != null) {
            preInitInfo.setSkinType(configs.optInt("skinType"));
            preInitInfo.setMainTeacherVieo(configs.optString("mainTeacherVideo"));
            preInitInfo.setMainTeacherVideoSD(configs.optString("mainTeacherVideoSD"));
            preInitInfo.setCounselorTeacherVideo(configs.optString("counselorTeacherVideo"));
            preInitInfo.setCourselorTeacherVideoSD(configs.optString("counselorTeacherVideoSD"));
            // Inside "reseeding", maxWaterMark and minWaterMark are read with getLong, so they are
            // required. If either is missing, the JSONException is caught and no video config is
            // attached at all. duration defaults to 0.
            if (configs.has("reseeding")) {
                try {
                    VideoConfigEntity entity = new VideoConfigEntity();
                    PsIjkParameter ijkParameter = entity.getPsIjkParameter();
                    JSONObject object = configs.getJSONObject("reseeding");
                    ijkParameter.setMaxWaterMark(object.getLong("maxWaterMark"));
                    ijkParameter.setMinWaterMark(object.getLong("minWaterMark"));
                    ijkParameter.setDuration(object.optLong("duration"));
                    preInitInfo.setVideoConfigEntity(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The stuIrcId is stored even when absent, as an empty string, and only when configs
            // itself exists.
            String stuIrcId = configs.optString("stuIrcId");
            JSONArray array = configs.optJSONArray("ircRooms");
            // When "ircRooms" is absent the room list is left unset; an empty array yields an
            // empty list.
            if (array != null) {
                List<String> rooms = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // An element that getString rejects is skipped, and the remaining rooms are
                    // still collected.
                    try {
                        rooms.add(array.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                preInitInfo.setIrcRooms(rooms);
            }
            preInitInfo.setStuIrcId(stuIrcId);
        }
        return preInitInfo;
    }


    public List<BigBackPreInitInfo> parseBackPreInfo(ResponseEntity responseEntity) {
        List<BigBackPreInitInfo> items = null;
        try {
            // Unlike parseLivePreInit, there is no instanceof check and no pattern filtering. A
            // non-array body throws ClassCastException, which is caught below, so the method
            // returns null.
            JSONArray jsonArray = (JSONArray) responseEntity.getJsonObject();
            if (jsonArray != null && jsonArray.length() > 0) {
                items = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    BigBackPreInitInfo preInitInfo = parseBack((JSONObject) jsonArray.get(i));
                    if (preInitInfo != null) {
                        items.add(preInitInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Reads the same planInfo fields as parseLive, but only skinType, fileId and protocol from
     * configs. Missing values become "" or 0.
     */
    private BigBackPreInitInfo parseBack(JSONObject jsonObject) {
        BigBackPreInitInfo preInitInfo = new BigBackPreInitInfo();
        JSONObject planInfo = jsonObject.optJSONObject("planInfo");
        if (planInfo != null) {
            preInitInfo.setLiveTypeId(planInfo.optString("liveTypeId"));
            preInitInfo.setMode(planInfo.optInt("mode"));
            preInitInfo.setPattern(planInfo.optInt("pattern"));
            preInitInfo.setPlanId(planInfo.optString("id"));
        }
        JSONObject configs = jsonObject.optJSONObject("configs");
        if (configs != null) {
            preInitInfo.setSkinType(configs.optInt("skinType"));
            preInitInfo.setFileId(configs.optString("fileId"));
            preInitInfo.setProtocol(configs.optInt("protocol"));
        }
        return preInitInfo;
    }
}
