/*
 * Fetches course-stream metadata over HTTP and turns the returned playback metadata events into
 * YwRtcCourseBean entries that carry backup stream URLs and time ranges. getMetadataUrl only sends
 * the request, and the caller's callback receives the response. parseJson walks the event list,
 * and for each event with backUpInfo it calls two forward scans. getNextCateGoryEntity finds where
 * the segment ends, and isLast50Point tells whether any later ircType 50 event exists. The
 * instance holds no state beyond the injected LiveHttpManager, so calls can come in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.http;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bean.YwRtcCourseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YwRtcCourseHttpManager {

    private Logger logger = LoggerFactory.getLogger("YwCourseStreamBack");
    private final LiveHttpManager mLiveHttpManager;

    public YwRtcCourseHttpManager(LiveHttpManager liveHttpManager) {
        mLiveHttpManager = liveHttpManager;
    }

    /**
     * Sends a JSON POST whose body holds bizId, planId and a fixed sourceId of 1; success and
     * failure handling is left entirely to the callback.
     */
    public void getMetadataUrl(String metadataUrl, int bizId, int planId, HttpCallBack callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", bizId);
        params.put("sourceId", 1);
        params.put("planId", planId);
        mLiveHttpManager.sendJsonPost(metadataUrl, params, callback);
    }

    /**
     * Each event is serialized back to JSON with JsonUtil so fields can be read with JSONObject's
     * opt getters, which give 0, false or an empty string for absent keys instead of throwing.
     * Events without properties or backUpInfo are skipped. Because the try wraps the whole loop,
     * one JSONException stops parsing and returns only the entries collected so far.
     */
    public List<YwRtcCourseBean> parseJson(List<MetaDataEvent> pointList) {
        List<YwRtcCourseBean> eggPointEntities = new ArrayList<>();
        try {
            for (int i = 0; i < pointList.size(); i++) {
                YwRtcCourseBean pointEntity = new YwRtcCourseBean();
                MetaDataEvent metaDataEvent = pointList.get(i);
                if (metaDataEvent != null && metaDataEvent.getProperties() != null) {
                    String json = JsonUtil.toJson(metaDataEvent);
                    JSONObject dataJson = new JSONObject(json);
                    pointEntity.beginTime = metaDataEvent.getBeginTime();
                    // category is read from the top level of the event, while every other field
                    // comes from its properties object.
                    pointEntity.category = dataJson.optInt("category");
                    JSONObject propertiesJson = dataJson.optJSONObject("properties");
                    if (propertiesJson != null) {
                        pointEntity.bizId = propertiesJson.optInt("bizId");
                        pointEntity.blackBoardType = propertiesJson.optInt("blackBoardType");
                        pointEntity.coursewareId = propertiesJson.optString("coursewareId");
                        pointEntity.timeStamp = propertiesJson.optLong("timeStamp");
                        pointEntity.imgUrl = propertiesJson.optString("imgUrl");
                        pointEntity.pageId = propertiesJson.optString("pageId");
                        pointEntity.pushStream = propertiesJson.optBoolean("pushStream");
                        pointEntity.planId = propertiesJson.optInt("planId");

                        JSONObject propertiesJsonBackUpInfo = propertiesJson.optJSONObject("backUpInfo");
                        if (propertiesJsonBackUpInfo != null) {
                            pointEntity.rtmpBackUpUrl = propertiesJsonBackUpInfo.optString("rtmpBackUpUrl");
                            pointEntity.backUpUrl = propertiesJsonBackUpInfo.optString("backUpUrl");
                            pointEntity.videobeginTime = propertiesJsonBackUpInfo.optLong("videobeginTime");
                            // Out array filled by getNextCateGoryEntity: index 0 gets the next
                            // ircType 50 event's timeStamp and index 1 gets its beginTime.
                            long[] endTimes = new long[2];
                            getNextCateGoryEntity(i, pointList, endTimes);
                            // Only non-zero timestamps are ever written, so a zero here means no
                            // later ircType 50 event was found and endTime keeps the bean's own
                            // value.
                            if (endTimes[0] != 0) {
                                pointEntity.videoEndTime = endTimes[0];
                                pointEntity.endTime = endTimes[1];
                            }
                            //判断是否是50点的最后一个点
                            boolean isLast50Point = isLast50Point(i, pointList);
                            if (isLast50Point) {
                                pointEntity.isLast50Point = true;
                            }

                            // Keeps segments lasting at least 3 time units, or the final segment,
                            // and only when a backup URL exists. Example: beginTime 100 with the
                            // next ircType 50 event at 102 gives 2, so it is dropped unless it is
                            // the last one.
                            if (((pointEntity.endTime - pointEntity.beginTime) >= 3 || pointEntity.isLast50Point) &&
                                    (!TextUtils.isEmpty(pointEntity.backUpUrl)
                                            || !TextUtils.isEmpty(pointEntity.rtmpBackUpUrl))) {
                                eggPointEntities.add(pointEntity);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eggPointEntities;
    }

    /**
     * Scans forward from index+1 and stops at the first ircType 50 event with a non-zero
     * timeStamp. Events whose properties fail to parse, or that are ircType 50 with timeStamp 0,
     * are passed over and the scan continues. Each call rescans the rest of the list, so parseJson
     * does work quadratic in the list length.
     */
    private void getNextCateGoryEntity(int index, List<MetaDataEvent> pointList, long[] pointEntity) {
        for (int i = (index + 1); i < pointList.size(); i++) {
            MetaDataEvent metaDataEvent = pointList.get(i);

            if (metaDataEvent != null && metaDataEvent.getProperties() != null) {
                JSONObject propertiesJson = null;

                try {
                    String propertiesStr = JsonUtil.toJson(metaDataEvent.getProperties());
                    propertiesJson = new JSONObject(propertiesStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (propertiesJson != null) {
                    if (metaDataEvent.getIrcType() == 50) {
                        long videoEngTime = propertiesJson.optLong("timeStamp");
                        if (videoEngTime != 0) {
                            pointEntity[0] = videoEngTime;
                            pointEntity[1] = metaDataEvent.getBeginTime();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false at the first later ircType 50 event whose properties parse, whatever its
     * timeStamp. It returns true when there is none, including when index is the last position.
     * This means a point can count as last even though getNextCateGoryEntity found no end time.
     */
    private boolean isLast50Point(int index, List<MetaDataEvent> pointList) {
        for (int i = (index + 1); i < pointList.size(); i++) {
            MetaDataEvent metaDataEvent = pointList.get(i);

            if (metaDataEvent != null && metaDataEvent.getProperties() != null) {
                JSONObject propertiesJson = null;

                try {
                    String propertiesStr = JsonUtil.toJson(metaDataEvent.getProperties());
                    propertiesJson = new JSONObject(propertiesStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (propertiesJson != null) {
                    if (metaDataEvent.getIrcType() == 50) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


}
