package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

public interface ICourseWareView {
    void alignTimeStamp(long timeStamp);

    void cScrollTo(float dx, float dy);

    void cScrollToTop();

    void enableAlignTimeStamp(boolean alignTimeStamp);

    void failRetry();

    Object getView();

    default void init(IDataProvider dataProvider) {
    }

    void resetSize(int width, int height);

    void setIsLocal(boolean islocal, String id);

    void setOnSwitchStatusListener(OnSwitchStatusListener onSwitchStatusListener);

    default void switchCourseWare(CourseWareBean currentCourseWareBean, boolean flag) {
    }


    public interface OnSwitchStatusListener {
        default void onBegin(CourseWareBean courseWareBean) {
        }

        default void onResult(boolean result, CourseWareBean courseWareBean) {
        }
    }
}
