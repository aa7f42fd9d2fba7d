/*
 * Relays HTTP requests asked for by the courseware page and returns the answers to it. sendData
 * accepts only "sendRequest" messages: it waits a random delay, posts the "arguments" JSON to the
 * given URL and hands the reply, tagged with its requestId, to onReceiveData. onReceiveData wraps
 * the reply as a "postRequestData" message for the page. The HTTP client and the page come from
 * bind() and are cleared by release(), and each method does nothing while the reference it needs
 * is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络消息转发
 *
 */
public class HttpDataTransfer implements DataTransfer<LiveHttpAction, StaticWeb> {
    LiveHttpAction liveHttpManager;
    StaticWeb staticWeb;

    public HttpDataTransfer() {
    }

    @Override
    public void onReceiveData(JSONObject dataObj, String requestId, String errMsg, int priority) {
        if (staticWeb == null) {
            return;
        }
        JSONObject message = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            // org.json's put removes a key when its value is null. On success the reply therefore
            // carries result without errMsg; on a parse error or failed request it carries errMsg
            // without result.
            dataObject.put("requestId", requestId);
            dataObject.put("errMsg", errMsg);
            dataObject.put("result", dataObj);

            message.put("type", "postRequestData");
            message.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The wrapped reply goes to the page with the same "*" and "2" arguments that the IRC
        // transfer uses.
        staticWeb.sendToCourseware(message, "*", "2");
    }

    @Override
    public void sendData(JSONObject data) {
        if (liveHttpManager == null) {
            return;
        }
        String type = data.optString("type");
        if (!"sendRequest".equals(type)) {
            return;
        }
        final JSONObject dataObject = data.optJSONObject("data");
        final String httpUrl = dataObject.optString("url");
        final String requestId = dataObject.optString("requestId");
        int maxDelayMS = dataObject.optInt("maxDelayMS");
        // 随机延迟发送请求
        int nextInt = 0;
        // The delay is drawn from 0 to maxDelayMS - 1 milliseconds, e.g. 0 to 499 for 500. A zero,
        // negative or missing value posts the request with no delay.
        if (maxDelayMS > 0) {
            nextInt = new Random().nextInt(maxDelayMS);
        }
        final HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject arguments = dataObject.optJSONObject("arguments");
        // Without an "arguments" object the request is posted with no JSON body set.
        if (arguments != null) {
            httpRequestParams.setJson(arguments.toString());
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is checked again inside the delayed task because release() may have run
                // during the wait; in that case the request is skipped and no reply is sent.
                if (liveHttpManager != null) {
                    liveHttpManager.sendJsonPostDefault(httpUrl, httpRequestParams, new HttpCallBack(false) {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            try {
                                // A body that is not a JSON object becomes a null result together
                                // with the parse error message.
                                JSONObject jsonObject = new JSONObject(responseEntity.getResult());
                                onReceiveData(jsonObject, requestId, null, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onReceiveData(null, requestId, e.getMessage(), 0);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            // Error responses are handled like successes: their body is still
                            // parsed and passed on, so the page must inspect the result itself.
                            try {
                                JSONObject jsonObject = new JSONObject(responseEntity.getResult());
                                onReceiveData(jsonObject, requestId, null, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onReceiveData(null, requestId, e.getMessage(), 0);
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            // A transport failure passes only the library's message, so the page
                            // receives errMsg and no result.
                            onReceiveData(null, requestId, msg, 0);
                        }
                    });
                }
            }
        }, nextInt);
    }

    @Override
    public void bind(LiveHttpAction liveHttpManager, StaticWeb staticWeb) {
        this.liveHttpManager = liveHttpManager;
        this.staticWeb = staticWeb;
    }

    @Override
    public void release() {
        this.liveHttpManager = null;
        this.staticWeb = null;
    }
}
