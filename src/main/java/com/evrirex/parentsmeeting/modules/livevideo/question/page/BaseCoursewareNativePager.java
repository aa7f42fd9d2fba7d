package com.evrirex.parentsmeeting.modules.livevideo.question.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * Base of the pagers that show an interactive courseware in an X5 web view
 * ({@link #wvSubjectWeb}, found by the subclass in its layout): it sets the web view up for the
 * courseware ({@link #addJavascriptInterface()}), passes the page's progress and errors to
 * {@link #onProgressChanged} and {@link #onReceivedError} through {@link MyWebChromeClient} and
 * {@link MyWebViewClient}, and follows the pager's life (pause, resume, destroy) in the web view.
 */
public class BaseCoursewareNativePager extends LiveBasePager {
    protected final String TAG = getClass().getSimpleName();
    /** The courseware's web view. */
    protected WebView wvSubjectWeb;
    /** When the pager was created, ms; the bridge logs times from it. */
    protected long creattime = System.currentTimeMillis();
    /** When the page started and finished loading, ms (0 while not known). */
    protected long loadStartTime;
    protected long loadEndTime;
    /** The business that opened the pager (told of its creation for playback). */
    protected LivePagerBack livePagerBack;
    /** The page's state (3: its result is out, later speech results are dropped). */
    protected int mState;
    private View loadingView;
    private boolean progressActive;

    public BaseCoursewareNativePager(Context context) {
        super(context);
        initLog();
    }

    public BaseCoursewareNativePager(Context context, boolean isNewView) {
        super(context, isNewView);
        initLog();
    }

    private void initLog() {
        if (mLogtf == null) {
            mLogtf = new LogToFile(mContext, TAG);
        }
    }

    /** Sets the web view up for the courseware: scripts, storage, media that plays by itself. */
    @SuppressLint("SetJavaScriptEnabled")
    public void addJavascriptInterface() {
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
        settings.setBuiltInZoomControls(false);
        wvSubjectWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        wvSubjectWeb.setHorizontalScrollBarEnabled(false);
        wvSubjectWeb.setVerticalScrollBarEnabled(false);
    }

    public void setLivePagerBack(LivePagerBack livePagerBack) {
        this.livePagerBack = livePagerBack;
    }

    public LivePagerBack getLivePagerBack() {
        return livePagerBack;
    }

    /**
     * Whether the page's progress is being watched (the loading view follows it); the subclass
     * sets it when it starts loading.
     */
    public void getProgressActive(Boolean active) {
        this.progressActive = active != null && active;
    }

    public boolean isProgressActive() {
        return progressActive;
    }

    /** The view shown while the courseware loads; hidden when it finished. */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /** Hides the loading view of the courseware. */
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** The courseware failed to load: the loading view gives way (the subclass shows its failure). */
    public void showFailView() {
        hideLoadingView();
    }

    /** Loading progress of the page (0..100). */
    protected void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 100) {
            if (loadEndTime == 0) {
                loadEndTime = System.currentTimeMillis();
            }
            if (progressActive) {
                hideLoadingView();
            }
        }
    }

    /** The page failed to load. */
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mLogtf != null) {
            mLogtf.d("onReceivedError:code=" + errorCode + ",description=" + description + ",url=" + failingUrl);
        }
    }

    /** The page's HTTP error: logged for the room. */
    protected void onReceivedHttpError(WebView view, String url, int statusCode, String description) {
        if (mLogtf != null) {
            mLogtf.d("onReceivedHttpError:code=" + statusCode + ",description=" + description + ",url=" + url);
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wvSubjectWeb != null) {
            wvSubjectWeb.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wvSubjectWeb != null) {
            wvSubjectWeb.onResume();
        }
    }

    /** Stops the page and frees the web view. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        if (wvSubjectWeb != null) {
            wvSubjectWeb.stopLoading();
            if (wvSubjectWeb.getParent() instanceof ViewGroup) {
                ((ViewGroup) wvSubjectWeb.getParent()).removeView(wvSubjectWeb);
            }
            wvSubjectWeb.destroy();
        }
    }

    /** Passes the page's progress to the pager and logs its console errors. */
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
                    mLogtf.d("onConsoleMessage:" + consoleMessage.message() + ",source=" + consoleMessage.sourceId()
                            + ",line=" + consoleMessage.lineNumber()
                            + (local != null ? ",local=" + local.getPath() + ",exists=" + local.exists() : ""));
                }
            }
            return super.onConsoleMessage(consoleMessage);
        }

        /** The local (cached) copy of the file that a console error names, when there is one. */
        protected File getLocalFile(ConsoleMessage consoleMessage) {
            return null;
        }
    }

    /** Passes the page's errors to the pager; subclasses add their values to the log. */
    public class MyWebViewClient extends ErrorWebViewClient {
        public MyWebViewClient() {
            super(BaseCoursewareNativePager.this.TAG);
        }

        /** Adds the pager's own values to the log of a failed load. */
        protected void otherMsg(StableLogHashMap logHashMap, String loadUrl) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadStartTime = System.currentTimeMillis();
            loadEndTime = 0;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            StableLogHashMap logHashMap = new StableLogHashMap("loadError");
            logHashMap.put("url", failingUrl);
            logHashMap.put("code", String.valueOf(errorCode));
            logHashMap.put("msg", description);
            otherMsg(logHashMap, failingUrl);
            BaseCoursewareNativePager.this.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int statusCode, String description) {
            super.onReceivedHttpError(view, url, statusCode, description);
            StableLogHashMap logHashMap = new StableLogHashMap("httpError");
            logHashMap.put("url", url);
            logHashMap.put("code", String.valueOf(statusCode));
            logHashMap.put("msg", description);
            otherMsg(logHashMap, url);
            BaseCoursewareNativePager.this.onReceivedHttpError(view, url, statusCode, description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
