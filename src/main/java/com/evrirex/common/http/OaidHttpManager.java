/*
 * Sends the device's advertising id, an account id and phone details as form fields of one POST to
 * the account host, and the answer goes to the given callback.
 */
package com.evrirex.common.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;

/**
 * Reports the advertising id (OAID) of the device together with the account id.
 */
public class OaidHttpManager extends BaseHttpBusiness {
    static final String URL_SET_DEVICE_OAID = "/Users/setDeviceOaid";

    public OaidHttpManager(Context context) {
        super(context);
    }

    public void setDeviceOaid(String talId, String oaid, String phoneVersion, String phoneModel, String deviceName,
                              HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // A null value is sent as an empty string, because addBodyParam replaces null; a field is
        // never dropped.
        params.addBodyParam("tal_id", talId);
        params.addBodyParam("oaid", oaid);
        params.addBodyParam("phone_version", phoneVersion);
        params.addBodyParam("phone_model", phoneModel);
        params.addBodyParam("device_name", deviceName);
        sendPost(AppConfig.HTTP_HOST_ACCOUNT + URL_SET_DEVICE_OAID, params, callBack);
    }
}
