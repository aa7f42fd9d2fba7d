/*
 * Hosts the ranking list page in a WebView inside a transparent FrameLayout, both built in the
 * constructor; callers add getRootView to their layout and then call loadRankingListUrl. The
 * constructor also writes the interaction and module into static fields shared by every instance.
 * Close-button clicks and page calls both end at the Callback, and page calls are first posted to
 * the main looper. destroy drops pending posts, detaches the bridge and the web view, then
 * destroys it and nulls the field, so loadRankingListUrl must not follow it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * The ranking list (gold / pk list) that follows an interaction's result: an H5 page in a web view,
 * with a close button unless the caller hides it. The page talks back through the JS object
 * "rankList": closeWebPage() and showAnswer(modeType).
 */
public class RankingListResultView {
    private static final String TAG = "RankingListResultView";
    /** The interaction and module of the last list shown, to show it again. */
    public static String lastinteractId = "";
    public static int lastbusinessModuleId;

    private final Context context;
    private final LiveGetInfo getInfo;
    private final String interactId;
    private final int businessModuleId;
    private final boolean hideCloseButton;
    private final Callback callback;
    /**
     * Bound to the main looper so page calls reach the Callback on the UI thread; destroy clears
     * its queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout rootView;
    private WebView webView;

    public RankingListResultView(Context context, LiveGetInfo getInfo, String interactId, int businessModuleId, boolean hideCloseButton, Callback callback) {
        this.context = context;
        this.getInfo = getInfo;
        this.interactId = interactId;
        this.businessModuleId = businessModuleId;
        this.hideCloseButton = hideCloseButton;
        this.callback = callback;
        // Each new instance overwrites these statics, so they always name the most recently
        // created list.
        lastinteractId = interactId;
        lastbusinessModuleId = businessModuleId;
        initView();
    }

    private void initView() {
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.TRANSPARENT);
        webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        // The list page needs script and DOM storage to run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Only methods of JsBridge marked @JavascriptInterface are reachable from page script.
        webView.addJavascriptInterface(new JsBridge(), "rankList");
        rootView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!hideCloseButton) {
            TextView close = new TextView(context);
            // The close glyph is sized in sp, padded in raw pixels and pinned to the top end
            // corner over the page.
            close.setText("\u00d7");
            close.setTextSize(22);
            close.setTextColor(Color.WHITE);
            close.setPadding(24, 12, 24, 12);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeWebPage();
                }
            });
            rootView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Loads the list page. An absolute url is loaded with the live, student, interaction and module as
     * query parameters; anything else (an empty url: the module is not allowed) loads nothing.
     */
    public void loadRankingListUrl(String h5url) {
        // Null, empty or relative strings are only logged, leaving the view blank. A url that
        // already has a query keeps it and gets the new parameters appended after it.
        if (h5url == null || !(h5url.startsWith("http://") || h5url.startsWith("https://"))) {
            Log.w(TAG, "no ranking list page for " + h5url);
            return;
        }
        Uri.Builder builder = Uri.parse(h5url).buildUpon();
        // Live and student ids are added only when room data was given. interactId and the module
        // are always added, with a null interactId sent as an empty value.
        if (getInfo != null) {
            builder.appendQueryParameter("liveId", String.valueOf(getInfo.getId()));
            builder.appendQueryParameter("stuId", String.valueOf(getInfo.getStuId()));
        }
        builder.appendQueryParameter("interactId", interactId == null ? "" : interactId);
        builder.appendQueryParameter("businessModuleId", String.valueOf(businessModuleId));
        webView.loadUrl(builder.build().toString());
    }

    private void closeWebPage() {
        if (callback != null) {
            callback.closeWebPage();
        }
    }

    public void destroy() {
        // Cleared first, so a close or showAnswer posted by the page before destroy never reaches
        // the callback afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface("rankList");
            // The interface is removed and the view detached from its parent before
            // WebView.destroy is called.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Its methods run on the WebView's JavaScript thread rather than the UI thread, hence each one
     * posts its work.
     */
    private class JsBridge {
        /**
         * Routed to the outer closeWebPage, which is a no-op when no callback was given.
         */
        @JavascriptInterface
        public void closeWebPage() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    RankingListResultView.this.closeWebPage();
                }
            });
        }

        /**
         * modeType reaches Callback.showAnswer unchanged.
         */
        @JavascriptInterface
        public void showAnswer(final int modeType) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.showAnswer(modeType);
                    }
                }
            });
        }
    }

    /** What the page asks of the caller. */
    public interface Callback {
        void closeWebPage();

        void showAnswer(int modeType);
    }
}
