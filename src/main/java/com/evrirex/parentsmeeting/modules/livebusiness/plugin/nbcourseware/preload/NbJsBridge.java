package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.config.NbCourseEvent;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "xesApp" bridge of an NB experiment page: the page's events (1 loaded, 3 load error, 4
 * submit failed, 5 submitted, 6 reset, 7 practice, 8 hide result) reach the listener on the main
 * thread; messages to the page are posted to its window.
 */
public class NbJsBridge {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NbMsgListener nbMsgListener;

    public void setNbMsgListener(NbMsgListener listener) {
        this.nbMsgListener = listener;
    }

    /** An event of the page, with the page's text (an error, or the submitted answer). */
    @JavascriptInterface
    public void onEvent(int eventType, String responseStr) {
        final NbCourseEvent event = new NbCourseEvent(eventType, responseStr);
        mainHandler.post(() -> {
            if (nbMsgListener != null) {
                nbMsgListener.onEvent(event);
            }
        });
    }

    /** Posts a message to the page's window for the given target origin. */
    public void sendMsg(WebView webView, JSONObject message, String targetOrigin) {
        if (webView != null && message != null) {
            webView.loadUrl("javascript:window.postMessage(" + message + ",'" + targetOrigin + "');");
        }
    }

    /** Tells the page that the teacher has taken the experiment back. */
    public void onTeachTakeUp(WebView webView) {
        try {
            sendMsg(webView, new JSONObject().put("type", "nobook.teachTakeUp"), "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface NbMsgListener {

        void onEvent(NbCourseEvent msg);
    }
}
