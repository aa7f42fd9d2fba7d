package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Two-way messages between the app and the courseware page: the page calls
 * xesApp.postMessage(where, json, origin), which reaches {@link OnMessage}; the app sends with
 * {@link #sendToCourseware(WebView, JSONObject, String)}, which calls window.postMessage in the page.
 */
public class ExamStaticWeb {

    private static final String TAG = "ExamStaticWeb";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private final WebView mWebView;
    private final OnMessage mOnMessage;

    public ExamStaticWeb(Context context, WebView webView, OnMessage onMessage) {
        this.mContext = context;
        this.mWebView = webView;
        this.mOnMessage = onMessage;
    }

    /** Called by the page (from a JavaScript thread). */
    @JavascriptInterface
    public void postMessage(String where, String message, String origin) {
        if (mOnMessage == null) {
            return;
        }
        try {
            mOnMessage.postMessage(where, new JSONObject(message), origin);
        } catch (Exception e) {
            Log.w(TAG, "bad message from " + where + ": " + message, e);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    /** Posts the message to the page on the main thread. */
    public static void sendToCourseware(final WebView webView, JSONObject message, String origin) {
        if (webView == null || message == null) {
            return;
        }
        final String script = "window.postMessage(" + message.toString() + ",'"
                + (origin == null ? "*" : origin.replace("'", "\\'")) + "')";
        Runnable load = new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            MAIN.post(load);
        }
    }

    /** A message that the courseware page sent. */
    public interface OnMessage {
        void postMessage(String where, JSONObject message, String origin);
    }
}
