/*
 * Posts home-page tab, grade and index requests through BaseHttpBusiness, gated by a switch read
 * once when the object is built. Each method builds body parameters, leaving out gradeId when it
 * is empty, and passes null as the last sendPost argument.
 */
package com.evrirex.common.widget.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.sharedata.ShareDataManager;

public class NewHostRequest extends BaseHttpBusiness {
    boolean newDomainSwitch = true;

    public NewHostRequest(Context context) {
        super(context);
        // Read as text under "NewDomainSwitch" with default "true". Boolean.parseBoolean turns any
        // value other than "true" (in any letter case) into false, which makes every request below
        // a no-op.
        String newTestDomainSwitch = ShareDataManager.getInstance().getString("NewDomainSwitch", "true", 2);
        newDomainSwitch = Boolean.parseBoolean(newTestDomainSwitch);
    }

    public void getYOUKEAppTabInfo(String gradeId, String provinceId, String isForce, String screenInfo, String tabType) {
        if (!newDomainSwitch) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // An empty or null grade ID drops the field entirely, while the other parameters are
        // always sent even when empty.
        if (!TextUtils.isEmpty(gradeId)) {
            httpRequestParams.addBodyParam("gradeId", gradeId);
        }
        httpRequestParams.addBodyParam("provinceId", provinceId);
        httpRequestParams.addBodyParam("isForce", isForce);
        httpRequestParams.addBodyParam("screen", screenInfo);
        httpRequestParams.addBodyParam("tabType", tabType);
        sendPost("/app/home/tab", httpRequestParams, null);
    }

    public void getYOUKEAppHomeGrade(String gradeId, String provinceId) {
        if (!newDomainSwitch) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        if (!TextUtils.isEmpty(gradeId)) {
            httpRequestParams.addBodyParam("gradeId", gradeId);
        }
        httpRequestParams.addBodyParam("provinceId", provinceId);
        sendPost("/app/home/sift", httpRequestParams, null);
    }

    public void getYOUKEAppHomeInfo(String gradeId, String provinceId, String isForce, String screenInfo) {
        if (!newDomainSwitch) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        if (!TextUtils.isEmpty(gradeId)) {
            httpRequestParams.addBodyParam("gradeId", gradeId);
        }
        httpRequestParams.addBodyParam("provinceId", provinceId);
        httpRequestParams.addBodyParam("isForce", isForce);
        httpRequestParams.addBodyParam("screen", screenInfo);
        sendPost("/app/home/index", httpRequestParams, null);
    }
}
