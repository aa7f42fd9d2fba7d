/*
 * Base JavaScript bridge that turns page calls into OnMessage events and keeps the name of a page
 * callback so native code can answer through sendToWeb. postMessage, close and addMessageListener
 * each parse or build a JSON object and post it with a type string. sendToWeb does nothing until
 * addMessageListener has stored a callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsProvider extends WebFunctionProvider {

    private static String TAG = "WebJsProvider";

    protected OnMessage onMessage;
    private WebView wvSubjectWeb;
    /**
     * Set by addMessageListener, where the last call wins; read by sendToWeb.
     */
    private String callback;
    private Activity mContext;

    public WebJsProvider(Activity context, WebView wvSubjectWeb, OnMessage onMessage) {
        super(wvSubjectWeb);
        this.wvSubjectWeb = wvSubjectWeb;
        this.onMessage = onMessage;
        mContext = context;
    }


    @Override
    @JavascriptInterface
    public void postMessage(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A missing type key yields an empty type string; unparsable input is only logged, and
            // nothing is posted.
            String type = jsonObject.optString("type");
            onMessage.postMessage(jsonObject, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void close() {
        try {
            JSONObject jsonObject = new JSONObject("{" + "type = close" + "}");
            onMessage.postMessage(jsonObject, "close");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void addMessageListener(String s) {
        callback = s;
        Log.d(TAG, "OperationH5Pager addMessageListener: callback " + s);
        try {
            // The name is posted under the fixed message callback; the stored name is kept for
            // sendToWeb whatever the parse outcome.
            JSONObject jsonObject = new JSONObject("{" + "type = " + s + "}");
            onMessage.postMessage(jsonObject, "callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendToWeb(String data){
        // Copied to a local so one value is both checked and used, even if addMessageListener
        // replaces the field meanwhile.
        String callback = this.callback;
        if (callback != null) {
            jsCallBack(callback, data);
        }
    }


    public interface OnMessage{

        /**
         * value is the parsed or built JSON, and msg names the event, such as close, callback or
         * rect_change.
         */
        void postMessage(JSONObject value, String msg);
    }
}
