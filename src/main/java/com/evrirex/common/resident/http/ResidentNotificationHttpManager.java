package com.evrirex.common.resident.http;

import android.content.Context;
import android.os.Build;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

import java.util.Locale;

/**
 * Requests of the resident notification: its content for this device.
 */
public class ResidentNotificationHttpManager extends BaseHttpBusiness {
    static final String URL_RESIDENT_NOTIFICATION = "/push/v1/residentNotification";

    public ResidentNotificationHttpManager(Context context) {
        super(context);
    }

    /** The device's brand in upper case, e.g. "HUAWEI"; "" when unknown. */
    public static String getDeviceBrand() {
        String brand = Build.BRAND;
        return brand == null ? "" : brand.toUpperCase(Locale.US);
    }

    /** Asks for the current resident notification. */
    public void getResidentNotification(HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("deviceBrand", getDeviceBrand());
        params.addBodyParam("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        sendPost(AppConfig.HTTP_HOST_MSG + URL_RESIDENT_NOTIFICATION, params, callBack);
    }
}
