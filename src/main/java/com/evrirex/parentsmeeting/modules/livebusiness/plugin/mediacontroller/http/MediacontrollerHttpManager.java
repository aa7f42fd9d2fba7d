/*
 * Wraps a LiveHttpManager to ask for a course's status. It packs the business, plan, course and
 * student ids into a CourseRemindEntity, sends that as a JSON POST to the course-status endpoint,
 * and passes the caller's callback through unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity.CourseRemindEntity;

public class MediacontrollerHttpManager {


    private LiveHttpManager mHttpManager;

    public MediacontrollerHttpManager(LiveHttpManager httpManager) {
        mHttpManager = httpManager;
    }


    public void getCourseStatus(int bizId, String planId, int courseId, String stuId, HttpCallBack requestCallBack) {
        CourseRemindEntity courseRemindEntity = new CourseRemindEntity();
        courseRemindEntity.setBizId(bizId);
        courseRemindEntity.setPlanId(planId);
        // The int course id fills the class id field as a decimal string: 1024 becomes "1024".
        courseRemindEntity.setClassId(String.valueOf(courseId));
        courseRemindEntity.setStuId(stuId);
        mHttpManager.sendJsonPost(LiveInterConfig.LIVE_PLAY_BACK_GET_COURSESTATUS, courseRemindEntity, requestCallBack);
    }


}
