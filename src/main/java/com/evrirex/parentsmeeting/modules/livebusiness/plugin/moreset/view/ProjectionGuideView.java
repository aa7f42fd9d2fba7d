/*
 * Shows a closable panel with a title and an embedded X5 web view that displays a projection guide
 * page. initViews looks up the child views and wires the close taps, and the constructor then
 * gives the web view its client and settings. After that, callers size the panel with setViewWidth
 * from the live room's "all" anchor rectangle and show a page with loadUrl. The url passed to the
 * constructor is only stored, so nothing is requested until loadUrl runs. Tapping the title or the
 * blank area destroys the web view first and then asks the registered onRemoveViewListener to
 * remove the panel.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class ProjectionGuideView extends BaseLivePluginView {
    private TextView tvTitle;
    private LinearLayout layoutContent;
    private XesWebView mWebView;
    private View viewBlank;
    /**
     * Holds the URL last given to the constructor or to loadUrl; a null or empty value makes
     * loadUrl show the built-in guide page instead.
     */
    private String mUrl;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Optional; when it is null, a close tap still destroys the web view but nothing removes the
     * panel.
     */
    private onRemoveViewListener mOnRemoveViewListener;

    public ProjectionGuideView(Context context, ILiveRoomProvider liveRoomProvider, String url) {
        super(context);
        mUrl = url;
        mLiveRoomProvider = liveRoomProvider;
        // setWebView dereferences mWebView, so initViews must already have found the web view when
        // the constructor reaches this call.
        setWebView();
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle = findViewById(R.id.tvTitle);
        layoutContent = findViewById(R.id.layoutContent);
        mWebView = findViewById(R.id.guideWebView);
        mWebView.setBackgroundColor(0);
        viewBlank = findViewById(R.id.viewBlank);
        // Destroy runs before onRemove, so the web view is released before the panel is detached;
        // the blank-area listener below repeats the same two steps.
        tvTitle.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mWebView.destroy();
                if (mOnRemoveViewListener != null) {
                    //移除view
                    mOnRemoveViewListener.onRemove();
                }
            }
        });
        viewBlank.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mWebView.destroy();
                if (mOnRemoveViewListener != null) {
                    //移除view
                    mOnRemoveViewListener.onRemove();
                }
            }
        });

    }

    private void setWebView() {
        // The custom client keeps the base client's behaviour and only adds info logging for page
        // finish, errors and SSL errors.
        mWebView.setWebViewClient(new MyWebClient());
        setWebSetings();
    }

    public void setViewWidth(){
        if(mLiveRoomProvider != null){
            // layoutContent comes from initViews, so this needs the views to be bound before it is
            // called.
            ViewGroup.LayoutParams params = layoutContent.getLayoutParams();
            // Width is 31% of the anchor rect, truncated: a 1280 px rect gives 396 px (1280 × 0.31
            // = 396.8). A zero-width rect yields 0, which the check below skips, so the layout
            // keeps its own width.
            int width = (int) (mLiveRoomProvider.getAnchorPointViewRect("all").width() * 0.31);
            if(width > 0){
                params.width = width;
                layoutContent.setLayoutParams(params);
            }
        }
    }

    public void loadUrl(String urlStr){
        mUrl = urlStr;
        // TextUtils.isEmpty treats null and "" alike, so either one loads the fixed fallback guide
        // page.
        if(TextUtils.isEmpty(mUrl)){
            mWebView.loadUrl("https://tips.example/airplay-tips/#/android");
        }else{
            mWebView.loadUrl(mUrl);
        }
    }

    private void setWebSetings() {
        WebSettings webSetting = mWebView.getSettings();
        mWebView.setInitialScale(0);
        // 设置支持缩放
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);

        webSetting.setTextZoom(100);
        // 自适应屏幕
        webSetting.setUseWideViewPort(true);
        // JavaScript, DOM storage and database storage are on for the page's scripts, and saved
        // passwords are off.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSavePassword(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setLoadWithOverviewMode(true);

        if (mContext != null) {
            // Appends the app version code and the app's web UA suffix to the existing user agent;
            // this is skipped when no context is available.
            webSetting.setUserAgentString(webSetting.getUserAgentString() + " Version/" +
                AppUtils.getAppVersionCode(mContext) + AppBaseInfo.getWebUa(true));
        }
        // Mixed-content mode exists only from API 21, hence the guard.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(0);
        }
        // From API 17 on, media in the page may start playing without a user tap.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_projection_screen_guide;
    }

    public void setOnRemoveViewListener(onRemoveViewListener onRemoveViewListener) {
        this.mOnRemoveViewListener = onRemoveViewListener;
    }

    public interface onRemoveViewListener {
        void onRemove();
    }

    private class MyWebClient extends XesWebViewClient {
        /**
         * Each override calls the base client and writes an info log under the
         * "ProjectionGuideView" tag.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LoggerFactory.getLogger("ProjectionGuideView").i("onPageFinish");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LoggerFactory.getLogger("ProjectionGuideView").i("onError:" + description + failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LoggerFactory.getLogger("ProjectionGuideView").i("onError:" + error.toString());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Logs before delegating, so how the SSL error is resolved is left entirely to the
            // base client.
            LoggerFactory.getLogger("ProjectionGuideView").i("onSslError:" + error.getPrimaryError());
            super.onReceivedSslError(view, handler, error);
        }
    }
}
