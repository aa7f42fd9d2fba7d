/*
 * Exposes JavaScript-callable methods on a WebView bridge. Messages from the page are parsed and
 * handed to an OnMessage callback, and messages to the page are sent by running
 * transmitToCourseware. The three postMessage overloads accept different shapes: a JSON envelope
 * with message, where and origin; a TalJsNativeParam whose data is forwarded with empty where and
 * url; or a separate where plus a JSON string. openNativeScheme logs the call and then defers to
 * the parent bridge.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.garrora.evrirex.hybrid.jsbridge.TalJsNativeParam;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.parentsmeeting.module.browser.provider.WxJsBridgeApi;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommonH5JsBridgeApi extends WxJsBridgeApi {

    private WebView webView;
    private Activity mActivity;
    protected OnMessage onMessage;

    /**
     * onMessage must not be null, because each postMessage overload calls it without checking.
     */
    public NewCommonH5JsBridgeApi(Activity pActivity, WebView pWebView, OnMessage onMessage) {
        super(pActivity, pWebView);
        mActivity = pActivity;
        webView = pWebView;
        this.onMessage = onMessage;
    }

    public interface OnMessage {
        void postMessage(String where, JSONObject message, String url);
    }

    @JavascriptInterface
    public void postMessage(String json) {
        // Envelopes without a "message" object are dropped. where and origin become "" when
        // absent, and invalid JSON is only printed.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject message = jsonObject.optJSONObject("message");
            if (message != null) {
                String where = jsonObject.optString("where");
                String url = jsonObject.optString("origin");
                onMessage.postMessage(where, message, url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void postMessage(TalJsNativeParam param) {
        JSONObject jsonObject = param.data;
        if (jsonObject != null) {
            onMessage.postMessage("", jsonObject, "");
        }
    }

    @Override
    @JavascriptInterface
    public void openNativeScheme(TalJsNativeParam param) {
        LCH5Log.log("openNativeScheme" + param.data);
        super.openNativeScheme(param);
    }

    /**
     * The second argument is parsed as the message; the raw string is passed on as well.
     */
    @JavascriptInterface
    public void postMessage(String where, String json) {
        // If the JSON is invalid, onMessage is not called.
        try {
            JSONObject jsonObj = new JSONObject(json);
            onMessage.postMessage(where, jsonObj, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The messages object is inserted as its JSON text, and where is escaped by JSONObject.quote
     * into a JavaScript string literal. For example, {"k":1} with where x produces
     * javascript:transmitToCourseware({"k":1},"x"). Nothing is sent when webView is null.
     */
    public void transmitToCourseware(JSONObject messages, String where) {
        if (webView != null) {
            webView.loadUrl("javascript:transmitToCourseware(" + messages + "," + JSONObject.quote(where) + ")");
        }
    }


}
