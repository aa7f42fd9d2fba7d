package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

public class NewCourseLog {

    public static String getNewCourseTestIdSec(com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity p0, int p1) {
        return null;
    }

    public static void sno8(String p0, String p1, boolean p2, long p3, boolean p4) {
    }
}
