package com.evrirex.parentsmeeting.module.browser.Utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.regex.Pattern;

/**
 * Helpers around the X5 web view: calling a page function for its result, and tearing a web view
 * down without leaking its activity.
 */
public class WebviewUtil {

    /** A page function name such as "wxAppRightButtonClick" or "xrsApp.backListener". */
    private static final Pattern FUNC_NAME = Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    /**
     * Calls the page function funcName without arguments and hands its result to listener on the
     * main thread: "true"/"false" for booleans, the text for strings, and null when the name is
     * empty, not a plain function name, or no such function exists on the page.
     */
    public static void getJsFuncResult(WebView webView, String funcName, final JsFuncResultListener listener) {
        if (listener == null) {
            return;
        }
        if (webView == null || TextUtils.isEmpty(funcName) || !FUNC_NAME.matcher(funcName).matches()) {
            listener.jsFuncResult(null);
            return;
        }
        String script = "(function(){try{if(typeof " + funcName + "==='function'){var r=" + funcName
                + "();return r===undefined||r===null?null:String(r);}}catch(e){}return null;})()";
        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                listener.jsFuncResult(unquote(value));
            }
        });
    }

    /** evaluateJavascript returns JSON: a string result arrives quoted, null as "null". */
    static String unquote(String value) {
        if (value == null || "null".equals(value)) {
            return null;
        }
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        return value;
    }

    /**
     * Stops the web view, detaches it from its parent and destroys it. Safe to call with a view
     * already destroyed.
     */
    public static void releaseWebview(Activity activity, WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.stopLoading();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.setWebChromeClient(null);
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
