package com.evrirex.parentsmeeting.module.browser.provider;

import android.webkit.JavascriptInterface;

import com.evrirex.common.MainEnter;
import com.tencent.smtt.sdk.WebView;

/**
 * The "xesAppStudyCenter" bridge: gives the page the interactive log the browser was opened with
 * and lets it go to the study tab of the home screen.
 */
public class StudyCenterProvider extends WebFunctionProvider {
    private String interactiveLog;

    public StudyCenterProvider(WebView webView) {
        super(webView);
    }

    public void setInteractiveLog(String interactiveLog) {
        this.interactiveLog = interactiveLog;
    }

    /** The "interactiveLog" extra of the opening intent, "" when there was none. */
    @JavascriptInterface
    public String getInteractiveLog() {
        return interactiveLog == null ? "" : interactiveLog;
    }

    /** Opens the study tab of the home screen and closes the page. */
    @JavascriptInterface
    public void gotoStudyCenter() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mActivity == null) {
                    return;
                }
                MainEnter.gotoHomeStudyTab(mActivity);
                mActivity.finish();
            }
        });
    }
}
