package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

public class QuestionCacheConfig {

    public static void debugToast(Object p0) {
    }

    public static void debugView(String p0, com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction p1) {
    }
}
