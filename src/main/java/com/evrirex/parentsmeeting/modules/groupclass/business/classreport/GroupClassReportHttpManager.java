/*
 * Sends the class-report and virtual-classmate requests as POSTs to fixed URLs on
 * LiveVideoConfig.APP_ARTS_HTTP_HOST, and turns a class-report response into a ClassReportEntity.
 * Callers issue a request, then pass the ResponseEntity they get back to parseClassReport.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONObject;

public class GroupClassReportHttpManager {

    /**
     * Both URLs are built once, when the class loads, from the configured host.
     */
    private static final String URL_GET_CLASS_REPORT = LiveVideoConfig.APP_ARTS_HTTP_HOST + "/v2/onev2/getClassReport";
    /** The plan's virtual classmate (partner type 2), asked beside the class report. */
    private static final String URL_GET_VIRTUAL_STU_DATA = LiveVideoConfig.APP_ARTS_HTTP_HOST + "/v2/onev2/getVirtualStuData";

    /**
     * Every request goes through this injected action, and it is the only state the manager holds.
     */
    private final LiveHttpAction mLiveHttpAction;

    public GroupClassReportHttpManager(LiveHttpAction liveHttpAction) {
        mLiveHttpAction = liveHttpAction;
    }

    /**
     * 获取课堂报告
     */
    public void getClassReport(String planId, String stuCouId, String courseId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        try {
            params.addBodyParam("bizId", String.valueOf(3));
            params.addBodyParam("planId", planId);
            params.addBodyParam("stuCouId", stuCouId);
            params.addBodyParam("courseId", courseId);
            // This read/write timeout applies only to this request; get1V2VirtualStuData leaves
            // the default.
            params.setWriteAndreadTimeOut(5);
        }catch (Exception e) {
            e.printStackTrace();
        }
        mLiveHttpAction.sendPostDefault(URL_GET_CLASS_REPORT, params, callBack);
    }

    /**
     * 获取1v2虚拟学生数据
     */
    public void get1V2VirtualStuData(String planId, String stuCouId, HttpCallBack callBack) {
        // Sends the same bizId, planId and stuCouId as getClassReport, but no courseId and no
        // timeout override.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("bizId", String.valueOf(3));
        params.addBodyParam("planId", planId);
        params.addBodyParam("stuCouId", stuCouId);
        mLiveHttpAction.sendPostDefault(URL_GET_VIRTUAL_STU_DATA, params, callBack);
    }

    /**
     * Returns null when the response has no JSON object; otherwise it always returns an entity,
     * even if every field is blank.
     */
    public ClassReportEntity parseClassReport(ResponseEntity responseEntity) {
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        if (object != null) {
            ClassReportEntity entity = new ClassReportEntity();
            String participationRate = object.optString("participationRate");
            if (!TextUtils.isEmpty(participationRate)) {
                try {
                    // The rate is parsed as a float and then cast, which truncates, so "87.9"
                    // becomes 87. A blank or unparsable value leaves the setter uncalled.
                    entity.setParticipationRate((int)Float.parseFloat(participationRate));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String rightRate = object.optString("rightRate");
            if (!TextUtils.isEmpty(rightRate)) {
                try {
                    entity.setRightRate((int)Float.parseFloat(rightRate));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // These fields are copied as strings without checks, and optString yields an empty
            // string for a missing key.
            entity.setVoiceHighest(object.optString("voiceHighest"));
            entity.setGold(object.optString("gold"));
            entity.setFinishedPlanNum(object.optString("finishedPlanNum"));
            return entity;
        }
        return null;
    }

}
