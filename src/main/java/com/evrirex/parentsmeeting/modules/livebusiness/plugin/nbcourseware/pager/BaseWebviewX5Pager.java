/*
 * Runs the web view of an NB experiment page and switches its loading and error layers. inits
 * inflates the subclass layout into the page before initViews and initData run. initWebView must
 * come after that, since it looks up the views and turns on JavaScript and DOM storage. loadUrl
 * shows the loading layer and then loads. The two inner clients forward page-finished and error
 * callbacks to onPageFinished and onReceivedError, which subclasses may override.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * An NB experiment page on an X5 web view: the subclass's layout ({@link #getLayoutId()}) holds
 * R.id.wv_livevideo_subject_web with its loading (rl_livevideo_subject_loading) and error
 * (rl_livevideo_subject_error, a click reloads) layers; {@link #initWebView()} finds them.
 */
public abstract class BaseWebviewX5Pager extends BaseNbView {
    /**
     * Named after the runtime subclass, so each page's logs carry its own class name.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected WebView wvSubjectWeb;
    protected View errorView;
    protected View loadingView;
    /**
     * Both tips are kept so that showLoadingView and onReceivedError can put them back each time
     * their layer appears; a null tip leaves the layout's own text.
     */
    private String errorTip;
    private String loadTip;

    public BaseWebviewX5Pager(Context context) {
        super(context);
    }

    /** The layout is inflated before the subclass finds its views. */
    @Override
    protected void inits() {
        // The layout is attached to the page itself, which getInflateView returns, so the view
        // lookups below search this inflated tree.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initViews();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void reloadUrl();

    public void initWebView() {
        wvSubjectWeb = findViewById(R.id.wv_livevideo_subject_web);
        loadingView = findViewById(R.id.rl_livevideo_subject_loading);
        errorView = findViewById(R.id.rl_livevideo_subject_error);
        // The error layer is optional; without it there is no tap-to-retry. A tap hides the layer
        // first and then lets the subclass reload.
        if (errorView != null) {
            errorView.setOnClickListener(v -> {
                errorView.setVisibility(View.GONE);
                reloadUrl();
            });
        }
        // The web view is not null-checked, so the subclass layout must contain
        // wv_livevideo_subject_web before this runs.
        WebSettings settings = wvSubjectWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        wvSubjectWeb.setWebViewClient(new MyWebViewClient());
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient());
    }

    /** Sets up the page's data once the web view is there. */
    public void initNbData() {
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
        setTip(R.id.tv_livevideo_subject_error_tip, errorTip);
    }

    public void setLoadTip(String loadTip) {
        this.loadTip = loadTip;
        setTip(R.id.tv_data_loading_tip, loadTip);
    }

    private void setTip(int id, String tip) {
        View view = findViewById(id);
        // A null tip, or an id that is missing or not a TextView, leaves the current text
        // untouched.
        if (tip != null && view instanceof TextView) {
            ((TextView) view).setText(tip);
        }
    }

    public void loadUrl(String url) {
        // Before initWebView, or with a null url, nothing happens and the loading layer stays as
        // it was.
        if (wvSubjectWeb != null && url != null) {
            showLoadingView();
            wvSubjectWeb.loadUrl(url);
        }
    }

    protected void showLoadingView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        setTip(R.id.tv_data_loading_tip, loadTip);
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The base class never hides the loading layer when a page finishes. A subclass must call
     * hideLoadingView itself, for example from this hook.
     */
    protected void onPageFinished(WebView view, String url) {
    }

    /** The page or one of its files failed: the error layer is shown. */
    protected void onReceivedError(String failingUrl, int errorCode, String description) {
        // The loading layer goes first so the error layer is not left under it; the error tip is
        // then re-applied and the failure logged.
        hideLoadingView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        setTip(R.id.tv_livevideo_subject_error_tip, errorTip);
        logger.e("onReceivedError:url=" + failingUrl + ",code=" + errorCode + ",desc=" + description);
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BaseWebviewX5Pager.this.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BaseWebviewX5Pager.this.onReceivedError(failingUrl, errorCode, description);
        }

        /** A file of the page answered with an HTTP error code (200 is none). */
        public void onReceivedHttpError(WebView view, String url, int errorCode, String description) {
            // Only codes other than 200 count as failures. For example, a 404 on one file shows
            // the error layer for the whole page.
            if (errorCode != 200) {
                BaseWebviewX5Pager.this.onReceivedError(url, errorCode, description);
            }
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                logger.d("console:" + consoleMessage.message());
            }
            // Logs each non-null console line, then returns whatever the default client decides.
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
