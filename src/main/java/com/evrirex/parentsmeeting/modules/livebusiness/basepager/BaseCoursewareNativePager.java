package com.evrirex.parentsmeeting.modules.livebusiness.basepager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * Base of the plugin pagers that show a courseware page in an X5 web view: it sets the web view
 * up, and its clients pass the loading progress and errors to {@link #onProgressChanged} and
 * {@link #onReceivedError}.
 */
public abstract class BaseCoursewareNativePager extends BaseLivePluginView {
    protected final String TAG = getClass().getSimpleName();
    protected DLLoggerToDebug mLogtf;
    protected final DLLogger dlLogger;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The web view of the courseware; subclasses find it in their layout. */
    protected WebView wvSubjectWeb;
    protected long loadStartTime;
    protected long loadEndTime;
    /** When the pager was created, ms; the bridge logs time from it. */
    protected long creattime = System.currentTimeMillis();
    protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    public BaseCoursewareNativePager(Context context, DLLogger dlLogger) {
        super(context);
        this.dlLogger = dlLogger;
        this.mLogtf = new DLLoggerToDebug(dlLogger, getClass());
    }

    /** Settings the courseware pages need: scripts, storage, media without a gesture. */
    @SuppressLint("SetJavaScriptEnabled")
    protected void addJavascriptInterface() {
        if (wvSubjectWeb == null) {
            return;
        }
        WebSettings settings = wvSubjectWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
    }

    /** No long press (text selection) on the courseware. */
    protected void initWebViewClick() {
        if (wvSubjectWeb == null) {
            return;
        }
        wvSubjectWeb.setOnLongClickListener(v -> true);
        wvSubjectWeb.setLongClickable(false);
        wvSubjectWeb.setHorizontalScrollBarEnabled(false);
        wvSubjectWeb.setVerticalScrollBarEnabled(false);
    }

    /** Loading progress of the page (0..100). */
    protected void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 100 && loadEndTime == 0) {
            loadEndTime = System.currentTimeMillis();
        }
    }

    /** The page failed to load. */
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mLogtf != null) {
            mLogtf.d("onReceivedError: " + errorCode + " " + description + " " + failingUrl);
        }
    }

    /** Passes the page's progress to the pager, and logs its console errors. */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            BaseCoursewareNativePager.this.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                File local = getLocalFile(consoleMessage);
                if (mLogtf != null) {
                    mLogtf.d("console error: " + consoleMessage.message() + " line " + consoleMessage.lineNumber()
                            + (local != null ? " local=" + local.getPath() : ""));
                }
            }
            return super.onConsoleMessage(consoleMessage);
        }

        /** The local copy of the file named in a console error, if known. */
        protected File getLocalFile(ConsoleMessage consoleMessage) {
            return null;
        }
    }

    /** Passes the page's errors to the pager; errors are logged with {@link #otherMsg}. */
    public class MyWebViewClient extends ErrorWebViewClient {
        public MyWebViewClient() {
            super(BaseCoursewareNativePager.this.TAG);
        }

        /** Adds the pager's own values to the log of an error. */
        protected void otherMsg(StableLogHashMap logHashMap, String loadUrl) {
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int statusCode, String description) {
            super.onReceivedHttpError(view, url, statusCode, description);
            StableLogHashMap map = new StableLogHashMap("httpError");
            map.put("url", url);
            map.put("code", String.valueOf(statusCode));
            map.put("msg", description);
            otherMsg(map, url);
            if (dlLogger != null) {
                dlLogger.log2SnoSys("live_courseware_page", map.getData());
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadEndTime = 0;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BaseCoursewareNativePager.this.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    /** Stops the page and frees the web view. */
    public void destroyWebView() {
        mainHandler.removeCallbacksAndMessages(null);
        if (wvSubjectWeb != null) {
            wvSubjectWeb.stopLoading();
            wvSubjectWeb.setVisibility(View.GONE);
            wvSubjectWeb.destroy();
            wvSubjectWeb = null;
        }
    }
}
