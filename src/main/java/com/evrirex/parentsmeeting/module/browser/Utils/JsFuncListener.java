package com.evrirex.parentsmeeting.module.browser.Utils;

/**
 * Lets the page register named callbacks with the browser (goBack, callbackMethodName,
 * callbackForResultMethodName).
 */
public interface JsFuncListener {
    void setJsFunc(String jsFuncName, String jsFuncValue);
}
