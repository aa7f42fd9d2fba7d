package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

public class NewCourseLog {

    public static String getNewCourseTestIdSec(com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity p0, int p1) {
        return null;
    }
}
