/*
 * Exposes JavaScript-callable methods to a WebView page and sends every incoming message to the
 * single OnMessage callback supplied at construction. It also pushes data back into the page by
 * running a transmitToCourseware script. The postMessage overloads differ only in payload shape: a
 * JSON envelope string, a TalJsNativeParam whose data goes through with empty where and origin, or
 * a where plus a raw JSON string. Malformed JSON is printed and then dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.garrora.evrirex.hybrid.jsbridge.TalJsNativeParam;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.parentsmeeting.module.browser.provider.WxJsBridgeApi;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log.LCH5Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCommonH5JsBridgeApi extends WxJsBridgeApi {
    private Activity mActivity;
    private WebView webView;
    /**
     * Every postMessage overload uses this without a null check, so it must be non-null before the
     * page posts.
     */
    protected OnMessage onMessage;

    public NewCommonH5JsBridgeApi(Activity activity, WebView webView, OnMessage onMessage) {
        super(activity, webView);
        mActivity = activity;
        this.webView = webView;
        this.onMessage = onMessage;
    }

    @JavascriptInterface
    public void postMessage(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject message = jsonObject.optJSONObject("message");
            // Only an envelope with a "message" object is forwarded, so {"where":"a","message":{}}
            // goes through while {"where":"a"} is dropped silently.
            if (message != null) {
                String where = jsonObject.optString("where");
                String origin = jsonObject.optString("origin");
                onMessage.postMessage(where, message,origin );
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void postMessage(final TalJsNativeParam param) {
        JSONObject message = param.data;
        if (message != null) {
            onMessage.postMessage("", message, "");
        }
    }

    @Override
    @JavascriptInterface
    public void openNativeScheme(TalJsNativeParam param) {
        LCH5Log.log("openNativeScheme"+param.data);
        super.openNativeScheme(param);
    }

    @JavascriptInterface
    public void postMessage(String where,final String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The raw string is passed both as the parsed message and as origin.
            onMessage.postMessage(where, jsonObject, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface OnMessage {
        void postMessage(String s,JSONObject message,String origin);
    }

    public void transmitToCourseware(JSONObject type,String data)
    {
        // Backslashes are escaped first so that the backslashes added for quotes and line breaks
        // are not doubled; for example it's becomes it\'s.
        if(null!=webView) {
            // 转义后再放进单引号的JS字符串里
            String escaped = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // type is inserted through its JSON text without quotes, as a script object literal,
            // and null data ends up as the quoted text null.
            webView.loadUrl("javascript:transmitToCourseware(" +type+",'" + escaped
                    + "')");
        }
    }
}
