/*
 * The contract of a courseware display. It receives a data provider, is told whether its content
 * is local, switches between courseware pages, is resized and scrolled, and can align to
 * timestamps. It reports each page switch through OnSwitchStatusListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view;

/**
 * ICourseWareView
 */
public interface ICourseWareView {

    void init(com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider dataProvider);

    /**
     * The plan id goes with the local flag, so the view knows which plan local content belongs to.
     */
    void setIsLocal(boolean isLocal, String planId);

    /**
     * alignTimeStamp is paired with this switch, which turns timestamp alignment on or off.
     */
    void enableAlignTimeStamp(boolean enable);

    void alignTimeStamp(long timeStamp);

    android.view.View getView();

    /**
     * forceShow asks the view to show the given courseware even where it would not by default.
     */
    void switchCourseWare(com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean courseWareBean, boolean forceShow);

    void failRetry();

    /**
     * The view's size is given in explicit width and height values, not taken from layout.
     */
    void resetSize(int width, int height);

    void cScrollTo(float x, float y);

    void cScrollToTop();

    void setOnSwitchStatusListener(ICourseWareView.OnSwitchStatusListener onSwitchStatusListener);
    /**
     * OnSwitchStatusListener
     */
    /** Told when a courseware page starts to switch in, and whether it loaded. */
    interface OnSwitchStatusListener {

        /**
         * onBegin comes first for a switch, then onResult with the same bean.
         */
        void onBegin(com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean courseWareBean);

        void onResult(boolean result, com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean courseWareBean);
    }

}
