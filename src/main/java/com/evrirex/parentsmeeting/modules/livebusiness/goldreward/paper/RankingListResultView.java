/*
 * Hosts a transparent WebView that loads the ranking page for one interaction and bridges it to
 * the app. Each resource request is first offered to RankingListCacheManager. Page messages come
 * in through StaticWeb, which is exposed to JavaScript as "xesApp", and are handled in
 * onPageMessage. When the page reports loadComplete, the stored result and answer duration are
 * sent back; close and answer requests go to the Callback, and data requests go to the
 * HttpDataTransfer. Each of these values is read only when its page message arrives, so a value
 * set later misses messages that were already handled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.RankingListCacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer.HttpDataTransfer;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gold ranking of a question, a web page: it gets the result of the student when it has
 * loaded, asks for data through the HTTP transfer, and asks the result page to close or to
 * show the answer of a page.
 */
public class RankingListResultView {
    /** What the ranking page asks of the result page. */
    public interface Callback {
        void closeWebPage();

        void showAnswer(int pageId);
    }

    /**
     * This key is looked up first under "properties" and then at the top level of the plugin's
     * module configuration.
     */
    private static final String URL_KEY = "rankingListUrl";
    private final Context context;
    private final ILiveRoomProvider liveRoomProvider;
    private final String interactId;
    private final int pluginId;
    private final boolean isPlayBack;
    private final Callback callback;
    private final WebView webView;
    private final StaticWeb staticWeb;
    private final RankingListCacheManager cacheManager;
    /**
     * Read only when the page reports loadComplete; if it is still null then, an empty object is
     * sent in its place.
     */
    private JSONObject resultJson;
    private int answerTimeDuration;
    /**
     * Stays null until setHttpDataTransfer is called; "request" messages that arrive before then
     * are dropped.
     */
    private HttpDataTransfer httpDataTransfer;

    @SuppressLint("SetJavaScriptEnabled")
    public RankingListResultView(Context context, ILiveRoomProvider liveRoomProvider, DLLogger logger, String interactId,
                                 int pluginId, boolean isPlayBack, Callback callback) {
        this.context = context;
        this.liveRoomProvider = liveRoomProvider;
        this.interactId = interactId;
        this.pluginId = pluginId;
        this.isPlayBack = isPlayBack;
        this.callback = callback;
        this.cacheManager = new RankingListCacheManager(context);
        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null request or URL skips the cache. When the cache manager returns null, the
                // default client behaviour handles the request.
                WebResourceResponse response = request == null || request.getUrl() == null ? null
                        : cacheManager.shouldInterceptRequest(view, request.getUrl().toString());
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }
        });
        // Takes its start time at construction, and routes every page message to onPageMessage.
        staticWeb = new StaticWeb(logger, webView, interactId, System.currentTimeMillis(), this::onPageMessage);
        webView.addJavascriptInterface(staticWeb, "xesApp");
    }

    /**
     * A null type is ignored, and so is any type not listed below.
     */
    private void onPageMessage(String where, String type, JSONObject message, String origin) {
        if (type == null) {
            return;
        }
        switch (type) {
            case "loadComplete":
                sendResult();
                break;
            case "close":
            case "closeWebPage":
                if (callback != null) {
                    callback.closeWebPage();
                }
                break;
            case "showAnswer":
                if (callback != null) {
                    JSONObject data = message.optJSONObject("data");
                    // pageId is read from message.data when that object exists, else from the
                    // message itself; optInt gives 0 when the key is absent.
                    callback.showAnswer(data != null ? data.optInt("pageId") : message.optInt("pageId"));
                }
                break;
            case "request":
                if (httpDataTransfer != null) {
                    JSONObject data = message.optJSONObject("data");
                    // The same unwrapping rule applies: the data object is forwarded when present,
                    // else the whole message.
                    httpDataTransfer.sendData(data != null ? data : message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a "resultData" message from the fields as they stand at this moment and sends it to
     * the page.
     */
    private void sendResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "resultData");
            json.put("interactId", interactId);
            json.put("pluginId", pluginId);
            // The page receives 1 or 0 here, not a boolean.
            json.put("isPlayBack", isPlayBack ? 1 : 0);
            json.put("answerTimeDuration", answerTimeDuration);
            json.put("data", resultJson == null ? new JSONObject() : resultJson);
        } catch (JSONException ignored) {
        }
        staticWeb.sendToCourseware(json, "*", "");
    }

    public void setResultJson(JSONObject resultJson) {
        this.resultJson = resultJson;
    }

    public void setAnswerTimeDuration(int answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }

    public void setHttpDataTransfer(HttpDataTransfer httpDataTransfer) {
        this.httpDataTransfer = httpDataTransfer;
    }

    public StaticWeb getStaticWeb() {
        return staticWeb;
    }

    public ViewGroup getRootView() {
        return webView;
    }

    /** The ranking page's address from the plugin's configuration ("rankingListUrl"). */
    private String rankingUrl() {
        // The plugin's module configuration is JSON text, looked up by the plugin id as a string;
        // empty or missing text means there is no URL.
        String module = liveRoomProvider.getModule(String.valueOf(pluginId));
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(module);
            JSONObject properties = json.optJSONObject("properties");
            String url = properties != null ? properties.optString(URL_KEY) : "";
            // A blank nested value falls back to the top level. For example,
            // properties.rankingListUrl "" with a top-level rankingListUrl "u" gives "u"; if both
            // are blank the result is empty.
            return TextUtils.isEmpty(url) ? json.optString(URL_KEY) : url;
        } catch (JSONException e) {
            // Unparseable configuration also means no URL, so loadRankingListUrl then does
            // nothing.
            return null;
        }
    }

    public void loadRankingListUrl() {
        String url = rankingUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The cache manager and StaticWeb are set up, in that order, before the WebView starts
        // loading the same URL.
        cacheManager.loadUrl();
        staticWeb.setLoadUrl(url);
        webView.loadUrl(url);
    }

    /** Passes data (JSON text) from the room to the page. */
    public void transmitToCourseWare(String data) {
        staticWeb.transmitToCourseware(data);
    }

    public void destroy() {
        if (httpDataTransfer != null) {
            httpDataTransfer.release();
        }
        // The transfer is released first. Loading is then stopped, and the WebView is detached
        // from any parent before destroy(), as Android expects for a WebView.
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
