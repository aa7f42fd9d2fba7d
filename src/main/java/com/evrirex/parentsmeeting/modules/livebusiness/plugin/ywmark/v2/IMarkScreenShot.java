/*
 * Declares a screenshot service: initialize takes a context and the callback that then hears from
 * startScreenShot, with a path on success or a message on failure, and onDestroy ends it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2;

/**
 * IMarkScreenShot
 */
public interface IMarkScreenShot {

    void onDestroy();

    void startScreenShot();

    void initialize(android.content.Context context, IMarkScreenShot.CallBack callBack);
    /**
     * CallBack
     */
    public interface CallBack {

        void screenShotSuccess(String path);

        void dismissMediaControl();

        void screenShotFailure(String message);
    }

}
