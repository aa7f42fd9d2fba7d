// Stand-in for TalJsBridge: the maker's hybrid web SDK (not served).
package com.garrora.evrirex.hybrid.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Bridges page calls to a native API object: {@link #inject} exposes to the page an object with
 * {@code call(method, jsonData, callbackId)}, which runs the API's public method of that name
 * taking a {@link TalJsNativeParam} on the main thread; the answer goes back to the page through
 * {@code window.<name>.onCallback(callbackId, {code, msg, data})}.
 */
public class TalJsBridge {
    private static final String TAG = "TalJsBridge";
    private final WebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TalJsBridge(WebView webView) {
        this.webView = webView;
    }

    public static TalJsBridge createHolder(WebView webView) {
        return new TalJsBridge(webView);
    }

    public void inject(final Object api, final String name) {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void call(final String method, final String jsonData, final String callbackId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(api, name, method, jsonData, callbackId);
                    }
                });
            }
        }, name);
    }

    private void dispatch(Object api, final String name, String method, String jsonData, final String callbackId) {
        JSONObject data;
        try {
            data = jsonData == null || jsonData.isEmpty() ? new JSONObject() : new JSONObject(jsonData);
        } catch (JSONException e) {
            data = new JSONObject();
        }
        TalJsNativeParam.CallBack cb = new TalJsNativeParam.CallBack() {
            @Override
            public void complete(Map<String, ?> result) {
                answer(name, callbackId, 0, "", result == null ? new JSONObject() : new JSONObject(result));
            }

            @Override
            public void error(int code, String message) {
                answer(name, callbackId, code == 0 ? -1 : code, message, new JSONObject());
            }

            @Override
            public void progress(Object result) {
                JSONObject data;
                if (result instanceof Map) {
                    data = new JSONObject((Map<?, ?>) result);
                } else {
                    data = new JSONObject();
                    try {
                        data.put("data", result);
                    } catch (JSONException ignored) {
                        // the key is a plain string
                    }
                }
                answer(name, callbackId, 0, "progress", data);
            }
        };
        TalJsNativeParam param = new TalJsNativeParam(data, cb);
        try {
            Method m = api.getClass().getMethod(method, TalJsNativeParam.class);
            m.invoke(api, param);
        } catch (NoSuchMethodException e) {
            cb.error(-404, "no native method " + method);
        } catch (Exception e) {
            Log.e(TAG, "call " + method, e);
            cb.error(-500, String.valueOf(e.getMessage()));
        }
    }

    private void answer(final String name, final String callbackId, int code, String msg, JSONObject data) {
        final JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("msg", msg == null ? "" : msg);
            o.put("data", data);
        } catch (JSONException ignored) {
            // keys are plain strings
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                String js = "window." + name + " && window." + name + ".onCallback && window." + name
                        + ".onCallback(" + JSONObject.quote(String.valueOf(callbackId)) + "," + o + ")";
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
