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

        void screenShotSuccess(java.lang.String arg0);

        void dismissMediaControl();

        void screenShotFailure(java.lang.String arg0);
    }

}
