/*
 * Builds the JSON POST that asks for a playback stream address, and turns a timeline of course
 * points into YwRtcCourseBean stream segments. parseJson reads each point's raw JSON and copies
 * its top-level, "properties" and "backUpInfo" fields. It then calls getNextCateGoryEntity to find
 * the segment's end in a later point. Segments shorter than 3, or with no backup URL at all, are
 * left out. The request and the parsing share only the LiveHttpAction given to the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bean.YwRtcCourseBean;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求云网回看流地址
 */
public class YwRtcCourseHttpManager {
    /** 网络请求 */
    private final LiveHttpAction mLiveHttpManager;
    private Logger logger = LoggerFactory.getLogger("YwRtcCourseBackDriver");


    public YwRtcCourseHttpManager(LiveHttpAction mLiveHttpAction) {
        mLiveHttpManager = mLiveHttpAction;
    }

    /**
     * 请求回看流地址
     *
     * @param url
     * @param bizId
     * @param planId
     * @param httpCallBack
     */
    public void getMetadataUrl(String url, int bizId, int planId,
                               HttpCallBack httpCallBack) {
        // sourceId is always sent as 1. The three fields become the JSON body, and the reply
        // reaches httpCallBack, not the caller.
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", bizId);
        params.put("sourceId", 1);
        params.put("planId", planId);
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }

    /**
     * 根据点的数据，解析推流的时间段
     *
     * @param videoQuestionLivePropertiess
     * @return
     */
    public List<YwRtcCourseBean> parseJson(final List<VideoQuestionEntity> videoQuestionLivePropertiess) {
        // An empty input gives an empty list. The catch is outside the loop, so one point whose
        // orgDataStr is not valid JSON stops the loop, and only the beans built before it are
        // returned.
        List<YwRtcCourseBean> ywRtcCourseBeans = new ArrayList<YwRtcCourseBean>();
        try {
            for (int i = 0; i < videoQuestionLivePropertiess.size(); i++) {
                YwRtcCourseBean ywRtcCourseBean = new YwRtcCourseBean();
                VideoQuestionEntity videoQuestionLiveEntity = videoQuestionLivePropertiess.get(i);
                JSONObject object = new JSONObject(videoQuestionLiveEntity.getOrgDataStr());
                ywRtcCourseBean.beginTime = object.optInt("beginTime");
                ywRtcCourseBean.category = object.optInt("category");
                JSONObject properties = object.optJSONObject("properties");
                // A point with no "properties" object adds nothing to the result.
                if (properties != null) {
                    ywRtcCourseBean.bizId = properties.optInt("bizId");
                    ywRtcCourseBean.blackBoardType = properties.optInt("blackBoardType");
                    ywRtcCourseBean.coursewareId = properties.optString("coursewareId");
                    /** 时间戳 */
                    ywRtcCourseBean.timeStamp = properties.optLong("timeStamp");
                    /** 资源地址 */
                    ywRtcCourseBean.imgUrl = properties.optString("imgUrl");
                    ywRtcCourseBean.pageId = properties.optString("pageId");
                    /** 是否推流 */
                    ywRtcCourseBean.pushStream = properties.optBoolean("pushStream");
                    ywRtcCourseBean.planId = properties.optInt("planId");
                    /** 备份流url */
                    JSONObject backUpInfo = properties.optJSONObject("backUpInfo");
                    // A point with no "backUpInfo" is skipped, so it never gets an end time.
                    if (backUpInfo != null) {
                        ywRtcCourseBean.rtmpBackUpUrl = backUpInfo.optString("rtmpBackUpUrl");
                        ywRtcCourseBean.backUpUrl = backUpInfo.optString("backUpUrl");
                        ywRtcCourseBean.videobeginTime = backUpInfo.optLong("videobeginTime");
                    } else {
                        continue;
                    }
                    // irrs[0] receives the end point's timeStamp and irrs[1] its beginTime. Both
                    // stay 0 when no later point qualifies, and the bean's end fields then keep
                    // their prior values.
                    long[] irrs = new long[2];
                    getNextCateGoryEntity(i, videoQuestionLivePropertiess, irrs);
                    if (irrs[0] != 0) {
                        ywRtcCourseBean.videoEndTime = irrs[0];
                        ywRtcCourseBean.endTime = irrs[1];
                    }
                    // Worked case: beginTime 100 and endTime 102 differ by 2, so the segment is
                    // dropped; endTime 103 keeps it. If endTime was never set and is 0, the
                    // difference is negative and the segment is dropped.
                    if (ywRtcCourseBean.endTime - ywRtcCourseBean.beginTime < 3) {
                        continue;
                    }
                    // At least one of the two backup URLs must be non-empty.
                    if (TextUtils.isEmpty(ywRtcCourseBean.backUpUrl) && TextUtils.isEmpty(ywRtcCourseBean.rtmpBackUpUrl)) {
                        continue;
                    }
                    ywRtcCourseBeans.add(ywRtcCourseBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ywRtcCourseBeans;
    }

    /**
     * 查找之后第一个 category 为 50 且带时间戳的点，作为结束时间
     *
     * @param i
     * @param videoQuestionLivePropertiess
     * @param irrs 结束时间和矫正结束时间
     */
    private void getNextCateGoryEntity(int i, List<VideoQuestionEntity> videoQuestionLivePropertiess, long[] irrs) {
        // Only points after index i are searched. Unlike parseJson, a point that fails to parse is
        // skipped here and the search goes on.
        for (int j = i + 1; j < videoQuestionLivePropertiess.size(); j++) {
            VideoQuestionEntity videoQuestionLiveEntity1 = videoQuestionLivePropertiess.get(j);
            JSONObject object1 = null;
            try {
                object1 = new JSONObject(videoQuestionLiveEntity1.getOrgDataStr());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (object1 == null) {
                continue;
            }
            if (object1.optInt("category") != 50) {
                continue;
            }
            JSONObject properties = object1.optJSONObject("properties");
            if (properties == null) {
                continue;
            }
            long timeStamp = properties.optLong("timeStamp");
            // A category-50 point whose timeStamp is 0 does not count, and the search moves on to
            // the next point. The first point that does count ends the search.
            if (timeStamp != 0) {
                /** 结束时间 */
                irrs[0] = timeStamp;
                /** 矫正结束时间 */
                irrs[1] = object1.optInt("beginTime");
                break;
            }
        }
    }
}
