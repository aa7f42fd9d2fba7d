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

    void setOnSwitchStatusListener(com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.OnSwitchStatusListener onSwitchStatusListener);
    /**
     * OnSwitchStatusListener
     */
    public interface OnSwitchStatusListener extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.OnSwitchStatusListener {

        void onBegin(com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean arg0);

        void onResult(boolean arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean arg1);
    }

}
