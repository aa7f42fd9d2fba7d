/*
 * Hosts an X5 web page inside a live pager and switches between loading, error and page views
 * around it. initWebView must run after the subclass has set mView; it finds the web view and
 * status views, turns on JavaScript and DOM storage, and installs the two inner clients. Those
 * clients feed progress, finish and errors back into the pager's hooks. loadUrl and reloadUrl show
 * the loading view, progress reaching 100 hides it, and an error replaces it with an error view
 * that reloads the page when tapped.
 */
package com.evrirex.parentsmeeting.modules.livepublic.page;

import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;

/**
 * 以 X5 WebView 为主体的页面：子类在 {@link #initView()} 中填充含
 * R.id.wv_livevideo_subject_web 的布局，随后调用 {@link #initWebView()}。
 * 加载中、加载失败两种状态分别由 rl_livevideo_subject_loading、rl_livevideo_subject_error 显示。
 */
public class BaseWebviewX5Pager extends LiveBasePager {
    protected WebView wvSubjectWeb;
    protected View errorView;
    protected View loadingView;
    protected LivePagerBack livePagerBack;
    protected String mLiveId = "";
    /**
     * Both tip texts are kept in fields because the tip views may not exist when the setters run;
     * showLoadingView and onReceivedError write them again each time their view is shown.
     */
    private String errorTip = "加载失败，请重试";
    private String loadTip = "正在加载，请稍候";

    public BaseWebviewX5Pager(Context context) {
        super(context);
    }

    /** 找到 WebView 与状态视图，设置默认客户端 */
    public void initWebView() {
        // Without a layout nothing is looked up and every view field stays null; the methods below
        // check for null, so calls made before this point do nothing.
        if (mView == null) {
            return;
        }
        wvSubjectWeb = (WebView) mView.findViewById(R.id.wv_livevideo_subject_web);
        loadingView = mView.findViewById(R.id.rl_livevideo_subject_loading);
        errorView = mView.findViewById(R.id.rl_livevideo_subject_error);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            // Tapping the error view is the retry path: it hides itself and reloads the current
            // page, which brings the loading view back.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    reloadUrl();
                }
            });
        }
        if (wvSubjectWeb != null) {
            WebSettings settings = wvSubjectWeb.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            // These default clients are what route page events into onPageFinished and
            // onReceivedError; a client set later with setWebViewClient replaces them and those
            // hooks no longer fire.
            wvSubjectWeb.setWebViewClient(new MyWebViewClient());
            wvSubjectWeb.setWebChromeClient(new MyWebChromeClient());
        }
    }

    public void setLivePagerBack(LivePagerBack livePagerBack) {
        this.livePagerBack = livePagerBack;
    }

    public LivePagerBack getLivePagerBack() {
        return livePagerBack;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
        // Updates the visible text only if the view already exists; otherwise the stored value is
        // used the next time an error is shown.
        setTip(R.id.tv_livevideo_subject_error_tip, errorTip);
    }

    public void setLoadTip(String loadTip) {
        this.loadTip = loadTip;
        setTip(R.id.tv_data_loading_tip, loadTip);
    }

    private void setTip(int id, String tip) {
        if (mView != null) {
            View view = mView.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setText(tip);
            }
        }
    }

    /** 加载地址 */
    public void loadUrl(String url) {
        // A null url or a missing web view is ignored, and the loading view is then not shown
        // either.
        if (wvSubjectWeb != null && url != null) {
            showLoadingView();
            wvSubjectWeb.loadUrl(url);
        }
    }

    /** 重新加载当前页 */
    public void reloadUrl() {
        if (wvSubjectWeb != null) {
            showLoadingView();
            wvSubjectWeb.reload();
        }
    }

    protected void showLoadingView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // Re-applying the tip here covers the case where setLoadTip ran before the layout had its
        // tip view.
        setTip(R.id.tv_data_loading_tip, loadTip);
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** 页面加载完成 */
    protected void onPageFinished(WebView view, String url) {
    }

    /** 加载出错：显示错误视图 */
    protected void onReceivedError(String failingUrl, int errorCode, String description) {
        // The loading view is hidden before the error view appears, so the two are never shown
        // together by this path; the error view stays until tapped or until loadUrl or reloadUrl
        // runs.
        hideLoadingView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        setTip(R.id.tv_livevideo_subject_error_tip, errorTip);
        logger.e("onReceivedError:url=" + failingUrl + ",code=" + errorCode + ",desc=" + description);
    }

    /** 默认的 WebViewClient：完成和出错时回到页面 */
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

        /** 资源返回 HTTP 错误码 */
        public void onReceivedHttpError(WebView view, String url, int errorCode, String description) {
            // HTTP error codes for resources are sent into the same error hook, so they show the
            // same error view as a failed page load.
            BaseWebviewX5Pager.this.onReceivedError(url, errorCode, description);
        }
    }

    /** 默认的 WebChromeClient：把控制台输出写入日志，进度到 100 时隐藏加载视图 */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                logger.d("console:" + consoleMessage.message());
            }
            // The base client's result is returned, so logging here does not change how the web
            // view itself handles console output.
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Success hides the loading view here rather than in onPageFinished, whose default
            // body is empty; for example a load reporting 30, 80, then 100 hides the view only on
            // the final call.
            if (newProgress >= 100) {
                hideLoadingView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
