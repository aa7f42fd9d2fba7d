package com.evrirex.common.redpoint.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * Requests of the digit red point messages: the message list, the status sync of a cleared point
 * and the binding of this device for pushed messages.
 */
public class DigitRedPointMsgHttpManager extends BaseHttpBusiness {

    /** Red point message list. */
    public static final String URL_RED_POINT_LIST = AppConfig.HTTP_HOST_MSG + "/redpoint/list";
    /** Sync the consumed (shown, hidden or clicked) state of a red point. */
    public static final String URL_RED_POINT_SYNC = AppConfig.HTTP_HOST_MSG + "/redpoint/consume";
    /** Bind this device to receive red point messages. */
    public static final String URL_RED_POINT_BIND = AppConfig.HTTP_HOST_MSG + "/redpoint/bindClient";

    public DigitRedPointMsgHttpManager(Context context) {
        super(context);
    }

    /** Fetches the red point messages of every entrance. */
    public void getDigitRedPointMsgInfo(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        sendPost(URL_RED_POINT_LIST, params, httpCallBack);
    }

    /**
     * Syncs the state of the red point of an entrance.
     *
     * @param consumeType 2 hidden (bubble dismissed), 3 clicked by the user
     */
    public void syncDigitRedPointStaus(String functionId, String touchBizId, String msgId, String consumeType,
                                       HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("functionId", functionId == null ? "" : functionId);
        if (!TextUtils.isEmpty(touchBizId)) {
            params.addBodyParam("touchBizId", touchBizId);
        }
        params.addBodyParam("msgId", msgId == null ? "" : msgId);
        params.addBodyParam("consumeType", consumeType);
        sendPost(URL_RED_POINT_SYNC, params, httpCallBack);
    }

    /** Binds this device so that red point messages are pushed to it. */
    public void syncClient(HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("clientType", "android");
        sendPost(URL_RED_POINT_BIND, params, httpCallBack);
    }
}
