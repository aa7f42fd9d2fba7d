package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view;

/**
 * ICourseWareView
 */
public interface ICourseWareView {

    void init(com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider arg0);

    void setIsLocal(boolean arg0, java.lang.String arg1);

    void enableAlignTimeStamp(boolean arg0);

    void alignTimeStamp(long arg0);

    android.view.View getView();

    void switchCourseWare(com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean arg0, boolean arg1);

    void failRetry();

    void resetSize(int arg0, int arg1);

    void cScrollTo(float arg0, float arg1);

    void cScrollToTop();

    void setOnSwitchStatusListener(ICourseWareView.OnSwitchStatusListener onSwitchStatusListener);
    /**
     * OnSwitchStatusListener
     */
    /** Told when a courseware page starts to switch in, and whether it loaded. */
    interface OnSwitchStatusListener {

        void onBegin(com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean arg0);

        void onResult(boolean arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean arg1);
    }

}
