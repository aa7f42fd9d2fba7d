/*
 * Builds JSON request bodies for two playback calls and sends both through the injected
 * LiveHttpAction's sendJsonPost, leaving the results to the caller's HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.BackEventsDataParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity.CourseRemindEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class LiveBusinessHttpManager {

    private LiveHttpAction mHttpManager;

    public LiveBusinessHttpManager(LiveHttpAction httpManager) {
        this.mHttpManager = httpManager;
    }

    /**
     * The caller supplies the endpoint here, unlike getCourseStatus, which always posts to the
     * fixed LIVE_PLAY_BACK_GET_COURSESTATUS address.
     */
    public void getEventsData(String backUrl, int planId, int bizId, HttpCallBack requestCallBack) {
        BackEventsDataParams params = new BackEventsDataParams();
        params.setBizId(bizId);
        params.setPlanId(planId);
        mHttpManager.sendJsonPost(backUrl, params, requestCallBack);

    }

    /**
     * planId arrives here as a String, whereas getEventsData takes it as an int.
     */
    public void getCourseStatus(int bizId, String planId, String classId, String stuId, HttpCallBack callBack) {
        CourseRemindEntity entity = new CourseRemindEntity();
        entity.setBizId(bizId);
        entity.setPlanId(planId);
        entity.setClassId(classId);
        entity.setStuId(stuId);
        mHttpManager.sendJsonPost(LiveInterConfig.LIVE_PLAY_BACK_GET_COURSESTATUS, entity, callBack);
    }
}
