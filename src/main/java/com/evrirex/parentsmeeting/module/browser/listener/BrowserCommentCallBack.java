package com.evrirex.parentsmeeting.module.browser.listener;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a comment written in the native input box back to the page:
 * nativeCommentCallBack({"resourceId":..., "content":..., "extra":<the page's keyboard json>}).
 */
public class BrowserCommentCallBack {
    private final WebView webView;

    public BrowserCommentCallBack(WebView webView) {
        this.webView = webView;
    }

    public void onCommentSubmit(String resourceId, String content, String pageJson) {
        if (webView == null) {
            return;
        }
        final JSONObject data = new JSONObject();
        try {
            data.put("resourceId", resourceId == null ? "" : resourceId);
            data.put("content", content == null ? "" : content);
            if (pageJson != null) {
                try {
                    data.put("extra", new JSONObject(pageJson));
                } catch (JSONException e) {
                    data.put("extra", pageJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:nativeCommentCallBack(" + data + ")");
            }
        });
    }

    /** Tells the page the input box closed (nativeAudioStatus(0)). */
    public void onInputClosed() {
        if (webView == null) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:nativeAudioStatus(0)");
            }
        });
    }
}
