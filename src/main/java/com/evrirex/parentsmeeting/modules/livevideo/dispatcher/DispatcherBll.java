package com.evrirex.parentsmeeting.modules.livevideo.dispatcher;

import android.app.Activity;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests the live dispatcher makes before it opens a room: which version of the lesson
 * plan protocol the plan uses (it decides the room that opens).
 */
public class DispatcherBll {
    /** The plan-version request, on the student live host. */
    public static final String PLAN_VERSION = "/v1/student/classroom/plan/version";

    private final LiveHttpManager httpManager;

    public DispatcherBll(Activity activity) {
        httpManager = new LiveHttpManager(activity);
    }

    /**
     * Asks the plan's protocol version; the callback gets a {@link BigLiveGrayEntity}, or the
     * server's message when the request fails.
     */
    public void bigLivePlanVersion(int planId, int bizId, final AbstractBusinessDataCallBack callBack,
                                   DataLoadEntity dataLoadEntity) {
        JSONObject json = new JSONObject();
        try {
            json.put("planId", planId);
            json.put("bizId", bizId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(json.toString());
        params.addHeaderParam("planId", "" + planId);
        params.addHeaderParam("bizId", "" + bizId);
        httpManager.sendJsonPost(LiveInterConfig.HTTP_HOST + PLAN_VERSION, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                BigLiveGrayEntity entity = new BigLiveGrayEntity();
                Object data = responseEntity.getJsonObject();
                if (data instanceof JSONObject) {
                    entity.setPlanVersion(((JSONObject) data).optInt("planVersion"));
                }
                callBack.onDataSucess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }
}
