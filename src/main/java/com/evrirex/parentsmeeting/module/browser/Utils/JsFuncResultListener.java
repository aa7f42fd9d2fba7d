package com.evrirex.parentsmeeting.module.browser.Utils;

/**
 * Receives the value a page function returned, as the string "true", "false" or the text the
 * function gave back; null when the function does not exist.
 */
public interface JsFuncResultListener {
    void jsFuncResult(String result);
}
