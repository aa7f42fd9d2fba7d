/*
 * Sends a lecturer search as a JSON POST through a shared LiveHttpManager, packing badge id,
 * search text and class id into one body.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LecturerHttpManager {
    public LiveHttpManager mLiveHttpManager;

    public LecturerHttpManager(LiveHttpManager mLiveHttpManager) {
        this.mLiveHttpManager = mLiveHttpManager;
    }

    public void searchLecturer(String url, String badgeId, int classId, String searchKey, HttpCallBack httpCallBack) {
        try {
            // With no LiveHttpManager the call returns at once and httpCallBack is never invoked.
            if (mLiveHttpManager == null) {
                return;
            }
            HttpRequestParams requestParams = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            // In Android's org.json, a null badgeId or searchKey removes that key rather than
            // sending a null value.
            jsonObject.put("badgeIds", badgeId);
            jsonObject.put("filter", searchKey);
            jsonObject.put("bizId", classId);
            requestParams.setJson(jsonObject.toString());
            mLiveHttpManager.sendJsonPost(url, requestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
