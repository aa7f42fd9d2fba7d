package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;

/** A native courseware view of the courseware area: shows the page that the teacher switches to. */
public interface ICourseWareView {
    void alignTimeStamp(long timeStamp);

    void cScrollTo(float dx, float dy);

    void cScrollToTop();

    void enableAlignTimeStamp(boolean alignTimeStamp);

    void failRetry();

    View getView();

    void resetSize(int width, int height);

    void setIsLocal(boolean islocal, String id);

    void setOnSwitchStatusListener(OnSwitchStatusListener onSwitchStatusListener);

    void switchCourseWare(CourseWareBean currentCourseWareBean, boolean forceShow);

    /** Told when a courseware page starts to switch in, and whether it loaded. */
    interface OnSwitchStatusListener {
        void onBegin(CourseWareBean courseWareBean);

        void onResult(boolean result, CourseWareBean courseWareBean);
    }
}
