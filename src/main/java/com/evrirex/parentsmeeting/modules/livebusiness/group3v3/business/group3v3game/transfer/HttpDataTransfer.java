/*
 * Relays HTTP requests from the courseware web page and sends their results back to that page.
 * sendData takes a "sendRequest" message, waits a random delay, then posts its "arguments" as a
 * JSON body to the given url on the main handler. Each callback outcome passes through
 * onReceiveData, which wraps the result or error text, together with the request id, into a
 * "postRequestData" message for the WebView. bind sets the HTTP action and the WebView; release
 * clears both, so later requests and replies are dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDataTransfer implements DataTransfer<LiveHttpAction, WebView> {
    LiveHttpAction liveHttpManager;
    WebView webView;
    Logger logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);

    @Override
    public void onReceiveData(JSONObject data, final String requestId, String errMsg, int errCode) {
        // Replies that arrive before bind or after release are discarded here, because there is no
        // page to deliver them to.
        if (webView == null) {
            return ;
        }

        // {\"data\":{\"requestId\":\"requestQuestionOptions\",\"errMsg\":null,\"result\":\"...JSON Data...\"},\"type\":\"postRequestData\"}
        final JSONObject jsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject();
        // If a put throws, the exception is only printed and the partly filled envelope is still
        // sent below.
        try {
            jsonData.put("requestId", requestId);
            jsonData.put("errMsg", errMsg);
            jsonData.put("result", data);
            jsonObject.put("type", "postRequestData");
            jsonObject.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logger.d("sendToCourseware(): type = " + jsonObject);
        StaticWeb.sendToCourseware(webView, jsonObject, "*", "2");
    }

    @Override
    public void sendData(JSONObject data) {
        // sendData can make requests even without bind, using the shared application context, but
        // replies still need a bound WebView.
        if (liveHttpManager == null) {
            liveHttpManager = new LiveHttpManager(ContextManager.getContext());
        }

        // Only "sendRequest" messages are handled; any other type returns here, after the HTTP
        // manager has already been created above.
        if (!"sendRequest".equals(data.optString("type"))) {
            return ;
        }
        JSONObject jsonObject = data.optJSONObject("data");
        final String url = jsonObject.optString("url"); // 接口
        final String requestId = jsonObject.optString("requestId"); // 请求id

        // 随机延迟
        int maxDelayMS = jsonObject.optInt("maxDelayMS");
        // For example, maxDelayMS 500 gives a delay from 0 to 499 ms. A missing, zero or negative
        // value gives no delay, and the check also keeps nextInt away from a non-positive bound,
        // which it rejects.
        int delayTime = maxDelayMS > 0 ? new Random().nextInt(maxDelayMS) : 0;

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject arguments = jsonObject.optJSONObject("arguments");
        // Without "arguments", the request goes out with no JSON body set.
        if (arguments != null) {
            httpRequestParams.setJson(arguments.toString());
        }

        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is checked again when the task runs, because release may have cleared the
                // field during the delay.
                if (liveHttpManager == null) {
                    return ;
                }
                // 请求接口
                liveHttpManager.sendJsonPostDefault(url, httpRequestParams,new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        try {
                            JSONObject data = new JSONObject(responseEntity.getResult());
                            // On success, the parsed body is passed with a null errMsg. If the
                            // body is not valid JSON, the exception text is sent instead, with a
                            // null result.
                            onReceiveData(data, requestId, null, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onReceiveData(null, requestId, e.getMessage(), 0);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        try {
                            // Error responses are parsed and forwarded just like successes, so the
                            // page gets errMsg null and must read the result itself. Every
                            // callback passes errCode 0.
                            JSONObject data = new JSONObject(responseEntity.getResult());
                            onReceiveData(data, requestId, null, 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onReceiveData(null, requestId, e.getMessage(), 0);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // On a transport failure, there is no body, only the failure message.
                        onReceiveData(null, requestId, msg, 0);
                    }
                });
            }
        }, delayTime);
    }

    @Override
    public void bind(LiveHttpAction liveHttpAction, WebView webView) {
        // Must be called before replies can reach the page.
        this.liveHttpManager = liveHttpAction;
        this.webView = webView;
    }

    @Override
    public void release() {
        this.liveHttpManager = null;
        this.webView = null;
    }
}
