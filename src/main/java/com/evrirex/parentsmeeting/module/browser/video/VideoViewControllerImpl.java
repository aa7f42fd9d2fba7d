package com.evrirex.parentsmeeting.module.browser.video;

/**
 * A video shown over the browser page, driven by the page's lifecycle.
 */
public interface VideoViewControllerImpl {
    /** @return true when the back key closed the video (the page must not go back) */
    boolean notCanBack();

    void onResume();

    void onPause();

    void onDestroy();
}
