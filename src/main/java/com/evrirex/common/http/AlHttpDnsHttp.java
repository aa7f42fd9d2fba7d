package com.evrirex.common.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;

/**
 * Asks the configuration service for the HTTP DNS settings. The answer carries
 * data.{configType}.configdata.data, a JSON text with "isopen", "dnslist" and the backup ip.
 */
public class AlHttpDnsHttp extends BaseHttpBusiness {
    static final String URL_GET_CONFIGURE = "/config/v1/getConfigure";

    public AlHttpDnsHttp(Context context) {
        super(context);
    }

    /**
     * @param configType    key of the configuration, e.g. "yk_httpdns"
     * @param appVersion    version code of the app
     * @param configVersion version of the configuration held, "0" for none
     */
    public void requestConfigure(String configType, String appVersion, String configVersion, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("configType", configType);
        params.addBodyParam("appVersion", appVersion);
        params.addBodyParam("configVersion", configVersion);
        sendPost(AppConfig.HOST_MAIN_STANDARD + URL_GET_CONFIGURE, params, callBack);
    }
}
