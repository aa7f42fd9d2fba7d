package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

public class QuestionManager {
    private static com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity instance;

    public static com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity getInstance() {
        return instance;
    }
}
