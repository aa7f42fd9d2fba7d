/*
 * Bridges page messages into native code. postMessage, close and addMessageListener each build a
 * JSONObject and forward it with a type string to the OnMessage listener given at construction.
 * addMessageListener also stores the page's callback name. sendToWeb later uses that name to push
 * JSON back into the page through the base class's jsCallBack, and it does nothing until a name is
 * registered.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsProvider extends WebFunctionProvider {
    private static String TAG = "WebJsProvider";
    private com.tencent.smtt.sdk.WebView wvSubjectWeb;
    /**
     * Holds the name from the latest addMessageListener call; each call replaces it.
     */
    private String callback;
    /**消息触发通知*/
    protected OnMessage onMessage;
    private Activity mContext;

    public WebJsProvider(Activity activity,com.tencent.smtt.sdk.WebView webView, OnMessage onMessage) {
        super(webView);
        this.wvSubjectWeb = webView;
        this.onMessage = onMessage;
        mContext = activity;
    }

    /**接受来自页面的消息*/
    @Override
    @JavascriptInterface
    public void postMessage(String msg) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(msg);
            // The forwarded type is read from the message's own "type" field and is an empty
            // string when that field is absent.
            onMessage.postMessage(obj, obj.optString("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void close() {
        try {
            // org.json's lenient parser accepts '=' as a separator and unquoted text, giving an
            // object whose type is "close".
            JSONObject obj = new JSONObject("{type = close}");
            onMessage.postMessage(obj, "close");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void addMessageListener(String callback) {
        this.callback = callback;
        Log.d(TAG,"OperationH5Pager addMessageListener: callback " + callback);
        try {
            // The name is spliced in unquoted, so a name containing JSON delimiters fails to parse
            // and nothing is posted, though the name is already stored.
            JSONObject obj = new JSONObject("{type = " + callback + "}");
            onMessage.postMessage(obj, "callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**发送消息到页面*/
    public void sendToWeb(String json) {
        // Anything sent before the page registers a callback is discarded.
        if (callback != null) {
            jsCallBack(callback, json);
        }
    }

    public interface OnMessage {
        /**消息触发通知*/
        void postMessage(JSONObject json, String type);
    }
}
