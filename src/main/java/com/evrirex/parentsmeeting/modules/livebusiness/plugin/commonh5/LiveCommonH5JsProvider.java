/*
 * JavaScript bridge for the H5 WebView. It parses messages the page posts and forwards them to an
 * OnMessage listener. It answers permission checks and requests through jsCallBack, with "1" for
 * granted and "2" otherwise. It pushes data into the page by running a script. Permission work is
 * posted to the main looper because JavascriptInterface methods are called on a WebView thread,
 * not the UI thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveCommonH5JsProvider extends WebFunctionProvider {

    protected OnMessage onMessage;
    private Handler uiHandler;

    public LiveCommonH5JsProvider(WebView webView, OnMessage onMessage) {
        super(webView);
        this.onMessage = onMessage;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    @Override
    public void postMessage(String argument) {
        // Expects an object with a "message" object plus "where" and "origin"; "where" is passed
        // as the type and "origin" as the third argument. A post without an object "message" is
        // dropped, and malformed JSON is only printed.
        try {
            JSONObject object = new JSONObject(argument);
            JSONObject message = object.optJSONObject("message");
            if(message != null) {
                String where = object.optString("where");
                String origin = object.optString("origin");
                onMessage.postMessage(where, message, origin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void postMessage(String type, String jsonStr) {
        // The whole string must be a JSON object; the raw string is passed along as the third
        // argument.
        try {
            JSONObject message = new JSONObject(jsonStr);
            onMessage.postMessage(type, message, jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void applyPermission(final int permissionType, final String callMethod) {
        // If the permission is already granted, it answers "1" without prompting. Otherwise it
        // asks the user and answers "2" on deny and "1" on grant; onFinish sends nothing.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (XesPermission.checkPermissionHave(mActivity, permissionType)) {
                    jsCallBack(callMethod, "1");
                } else {
                    XesPermission.checkPermission(mActivity, new PermissionCallback() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onDeny(String permission, int position) {
                            jsCallBack(callMethod, "2");
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            jsCallBack(callMethod, "1");
                        }
                    }, new int[]{permissionType});
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void checkPermission(final int permissionType, final String callMethod) {
        // Only reports the current state; it never prompts the user.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean havePer = XesPermission.checkPermissionHave(mActivity, permissionType);
                String state = havePer ? "1" : "2";
                jsCallBack(callMethod, state);
            }
        });
    }

    @Override
    public void transmitToCourseware(JSONObject data, String callback) {
        // data is inserted as its JSON text, while callback is passed through JSONObject.quote so
        // quotes in it cannot break the script; for example, cb becomes "cb". With no WebView
        // nothing is sent.
        if (mWebView != null) {
            // 字符串参数转义后再拼入脚本
            mWebView.loadUrl("javascript:transmitToCourseware(" + data + "," + JSONObject.quote(callback) + ")");
        }
    }

    /**
     * Receives page messages from both postMessage overloads.
     */
    public interface OnMessage {
        void postMessage(String type, JSONObject data, String jsonStr);
    }
}
