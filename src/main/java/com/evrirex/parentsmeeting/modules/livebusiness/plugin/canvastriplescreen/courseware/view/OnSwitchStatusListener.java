package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view;

/**
 * OnSwitchStatusListener
 */
public interface OnSwitchStatusListener {

    void onBegin(com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean arg0);

    void onResult(boolean arg0, com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean arg1);
}
