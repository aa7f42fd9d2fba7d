package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;

public interface ICourseWareView {
    void alignTimeStamp(long timeStamp);

    void cScrollTo(float dx, float dy);

    void cScrollToTop();

    void enableAlignTimeStamp(boolean alignTimeStamp);

    void failRetry();

    Object getView();

    void resetSize(int width, int height);

    void setIsLocal(boolean islocal, String id);

    void setOnSwitchStatusListener(OnSwitchStatusListener onSwitchStatusListener);

    void switchCourseWare(CourseWareBean currentCourseWareBean, boolean flag);


    public interface OnSwitchStatusListener {
        void onBegin(CourseWareBean courseWareBean);

        void onResult(boolean result, CourseWareBean courseWareBean);
    }
}
