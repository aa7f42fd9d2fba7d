package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;

public class OnSwitchStatusListener {
    public void onBegin(CourseWareBean currentCourseWareBean) {
    }

    public void onResult(boolean result, CourseWareBean courseWareBean) {
    }
}
