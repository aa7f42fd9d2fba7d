package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

public class QuestionCacheConfig {

    public static void debugToast(Object p0) {
    }
}
