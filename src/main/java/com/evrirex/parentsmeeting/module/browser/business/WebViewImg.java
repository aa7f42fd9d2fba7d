package com.evrirex.parentsmeeting.module.browser.business;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrirex.common.util.ScreenShot;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Saves a long picture of a report page ("primaryReport=1"): the share version of the page is
 * loaded in a second web view laid out behind the page, and once it has rendered the whole
 * content is saved to the gallery. If that page cannot load, the visible page is saved instead
 * when it finishes loading.
 */
public class WebViewImg {
    private static final String TAG = "WebViewImg";
    /** Time for the share page's scripts and images to settle before drawing. */
    private static final long RENDER_DELAY_MS = 1500;

    private final Activity activity;
    private WebView cutWebView;
    private boolean saved;
    private boolean cutFailed;

    public WebViewImg(Activity activity) {
        this.activity = activity;
    }

    public void cutWebView(WebView pageView, String cutUrl) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            cutFailed = true;
            return;
        }
        cutWebView = new WebView(activity);
        cutWebView.getSettings().setJavaScriptEnabled(true);
        cutWebView.getSettings().setDomStorageEnabled(true);
        cutWebView.setAlpha(0f);
        cutWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        save(view);
                        releaseCutView();
                    }
                }, RENDER_DELAY_MS);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                XesLog.e(TAG, "cut page failed: " + description);
                cutFailed = true;
                releaseCutView();
            }
        });
        content.addView(cutWebView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cutWebView.loadUrl(cutUrl);
    }

    private void save(WebView view) {
        if (saved || activity.isFinishing()) {
            return;
        }
        saved = ScreenShot.saveWebViewScreenShot(activity, view);
        XesToastUtils.showToast(activity, saved ? "图片已保存到相册" : "图片保存失败");
    }

    private void releaseCutView() {
        if (cutWebView == null) {
            return;
        }
        WebView view = cutWebView;
        cutWebView = null;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.destroy();
    }

    /** The visible page finished loading: used as the picture when the share page failed. */
    public void onPagerFinish(WebView view, String url) {
        if (cutFailed && !saved && view != null) {
            save(view);
        }
    }
}
