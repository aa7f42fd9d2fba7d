package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.util.Log;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client of the courseware web view: writes the page's console to the log and answers
 * JavaScript alerts without showing a dialog (the courseware runs full screen).
 */
public class MyWebChromeClient extends WebChromeClient {

    private static final String TAG = "ExamWebChrome";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            Log.d(TAG, "console:" + consoleMessage.message() + " line=" + consoleMessage.lineNumber()
                    + " source=" + consoleMessage.sourceId());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        Log.d(TAG, "onJsAlert:" + message);
        if (jsResult != null) {
            jsResult.confirm();
        }
        return true;
    }
}
