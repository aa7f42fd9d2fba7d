/*
 * Fetches grade options for a province and high-school app info for a grade through
 * LoginHttpManager, turning each JSON reply into an entity for the caller. Each method gives the
 * manager an anonymous HttpCallBack. Success replies are parsed with JsonUtil, and transport
 * failures and error replies both end in the caller's failure callback.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.business;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.GradleDataCallBack;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.AreaGradeEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;

import java.util.Objects;

public class GradleBll{

    private LoginHttpManager mHttpManager;

    public GradleBll(Context context) {
        mHttpManager = new LoginHttpManager(context);
    }

    /**
     * 根据填写的省份获取年级数据
     * @param province
     * @param dataCallBack
     */
    public void getGradesByProvince(String province, final GradleDataCallBack<AreaGradeEntity, String> dataCallBack) {
        // Throws NullPointerException before any request is sent when dataCallBack is null;
        // province is not checked here.
        Objects.requireNonNull(dataCallBack, "request or dataCallBack is null");
        mHttpManager.requestGradesByProvince(province, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AreaGradeEntity areaGradeEntity;
                // Only JsonParseException becomes onFailure, and the return keeps onSuccess from
                // running without an entity. Other exceptions, such as the NullPointerException
                // from a null JSON body, leave onPmSuccess through its throws clause.
                try {
                    areaGradeEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), AreaGradeEntity.class);
                } catch (JsonParseException e) {
                    dataCallBack.onFailure(e.getMessage());
                    e.printStackTrace();
                    return;
                }
                dataCallBack.onSuccess(areaGradeEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                dataCallBack.onFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                dataCallBack.onFailure(responseEntity.getErrorMsg());
            }
        });
    }


    public void getHighSchoolAppInfo(String gradeId,final AbstractBusinessDataCallBack callBack){
        if(mHttpManager ==null){
            return;
        }
        mHttpManager.getHighSchoolDialogInfo(gradeId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Parse errors are not caught here; they leave onPmSuccess through its throws
                // clause without reaching callBack.
                HighSchoolAppEntity highSchoolAppEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), HighSchoolAppEntity.class);
                callBack.onDataSucess(highSchoolAppEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failures report code 0. Error responses also go to callBack through onPmError.
                callBack.onDataFail(0,msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(0,responseEntity.getErrorMsg());
            }
        });
    }

}
