/*
 * Bridge between the H5 page's JavaScript and native code. JSON strings from the page are parsed
 * and forwarded to the OnMessage callback. Permission queries run on the main thread and answer
 * the named JS callback with "1" when granted and "2" when denied. transmitToCourseware sends data
 * back into the page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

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
    /**
     * Bound to the main looper, so every permission check and request runs on the UI thread
     * whichever JS thread calls in.
     */
    private Handler uiHandler;

    public interface OnMessage {
        public void postMessage(String where, JSONObject message, String origin);
    }

    public LiveCommonH5JsProvider(WebView mWebView, OnMessage onMessage) {
        super(mWebView);
        this.onMessage = onMessage;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Expects an envelope whose "message" field is an object. Envelopes without it are dropped,
     * and text that is not valid JSON is logged and dropped.
     */
    @Override
    @JavascriptInterface
    public void postMessage(String data) {
        try {
            final JSONObject message = new JSONObject(data);
            final JSONObject inmessage = message.optJSONObject("message");
            if (inmessage != null) {
                String where = message.optString("where");
                String origin = message.optString("origin");
                onMessage.postMessage(where, inmessage, origin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The whole data string is the message, and the raw string is also passed as the origin
     * argument.
     */
    @Override
    @JavascriptInterface
    public void postMessage(String coursewareToNative, String data) {
        try {
            JSONObject inmessage = new JSONObject(data);
            onMessage.postMessage(coursewareToNative, inmessage, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void applyPermission(final int permissionType, final String callMethod) {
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
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean havePermission = XesPermission.checkPermissionHave(mActivity, permissionType);
                jsCallBack(callMethod, havePermission ? "1" : "2");
            }
        });
    }
    @Override
    public void transmitToCourseware(JSONObject type, String data) {
        if(mWebView != null){
            // 转义为JS字符串字面量，防止脚本注入
            mWebView.loadUrl("javascript:transmitToCourseware("+type+","+JSONObject.quote(String.valueOf(data))+")");
        }
    }
}
