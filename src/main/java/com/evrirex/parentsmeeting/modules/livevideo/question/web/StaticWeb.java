package com.evrirex.parentsmeeting.modules.livevideo.question.web;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The courseware bridge of the older live pages: the live room's bridge
 * (livebusiness.basepager.web.StaticWeb, the page's "xesApp" object), without the room's logger.
 */
public class StaticWeb extends com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb {

    /** A message of the courseware page. */
    public interface OnMessage extends com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb.OnMessage {
    }

    public StaticWeb(Context context, WebView webView, String interactId, long createTime, OnMessage onMessage) {
        super(null, webView, interactId, createTime, onMessage);
    }

    /** Sends a message object to the page in the web view: window.postMessage(message, target). */
    public static void sendToCourseware(WebView webView, JSONObject message, String target, String protocol) {
        if (webView == null || message == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(protocol) && !message.has("protocol")) {
                message.put("protocol", protocol);
            }
        } catch (JSONException ignored) {
        }
        String origin = TextUtils.isEmpty(target) ? "*" : target.replace("\\", "\\\\").replace("'", "\\'");
        webView.evaluateJavascript("window.postMessage(" + message + ", '" + origin + "');", null);
    }
}
