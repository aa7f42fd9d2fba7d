package com.evrirex.parentsmeeting.modules.livebusiness.basepager.web;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between a courseware page and the app. It is added to the web view as the
 * JavaScript object "xesApp": the page calls xesApp.postMessage(...) and the message reaches
 * {@link OnMessage}; the app sends to the page through window.postMessage.
 */
public class StaticWeb {
    private static final String TAG = "StaticWeb";
    private static final String LOG_EVENT = "live_courseware_bridge";

    /** A message of the courseware page. */
    public interface OnMessage {
        void postMessage(String where, String type, JSONObject message, String origin);
    }

    private final DLLogger logger;
    private final WebView webView;
    private final String interactId;
    private final long createTime;
    private final OnMessage onMessage;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String loadUrl;

    public StaticWeb(DLLogger logger, WebView webView, String interactId, long createTime, OnMessage onMessage) {
        this.logger = logger;
        this.webView = webView;
        this.interactId = interactId;
        this.createTime = createTime;
        this.onMessage = onMessage;
    }

    /** The address of the loaded page, written in the logs. */
    public void setLoadUrl(String url) {
        this.loadUrl = url;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    /**
     * Called by the page: postMessage(message, origin). The message is JSON text; its "type"
     * tells what it is.
     */
    @JavascriptInterface
    public void postMessage(String message, String origin) {
        postMessage("", message, origin);
    }

    @JavascriptInterface
    public void postMessage(String where, String message, String origin) {
        JSONObject json;
        try {
            json = TextUtils.isEmpty(message) ? new JSONObject() : new JSONObject(message);
        } catch (JSONException e) {
            Log.w(TAG, "postMessage: not JSON: " + message);
            return;
        }
        final String type = json.optString("type");
        log("receive", type);
        if (onMessage != null) {
            final JSONObject finalJson = json;
            mainHandler.post(() -> onMessage.postMessage(where, type, finalJson, origin));
        }
    }

    /** Sends a message object to the page: window.postMessage(message, target). */
    public void sendToCourseware(JSONObject message, String target, String protocol) {
        if (message == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(protocol) && !message.has("protocol")) {
                message.put("protocol", protocol);
            }
        } catch (JSONException ignored) {
        }
        String targetOrigin = TextUtils.isEmpty(target) ? "*" : target;
        evaluate("window.postMessage(" + message.toString() + ", '" + escape(targetOrigin) + "');");
        log("send", message.optString("type"));
    }

    /** Sends JSON text, as it is, to the page. */
    public void transmitToCourseware(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        evaluate("window.postMessage(" + data + ", '*');");
    }

    /** Asks the page whether it answers, for debugging a courseware. */
    public void testCourseware() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "testCourseware");
            json.put("time", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        sendToCourseware(json, "*", "");
    }

    private void evaluate(final String script) {
        if (webView == null) {
            return;
        }
        Runnable run = () -> webView.evaluateJavascript(script, null);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

    private void log(String direction, String type) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap(direction);
        map.addInteractionId(interactId);
        map.put("msgType", type);
        map.put("url", loadUrl);
        map.put("pageTime", String.valueOf(System.currentTimeMillis() - createTime));
        logger.log2SnoSys(LOG_EVENT, map.getData());
    }
}
