package com.evrirex.parentsmeeting.modules.livevideo.question.business;

import com.evrirex.common.entity.BaseVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseSpeechAssessmentPager;

/** The room's side of a speech assessment page (role play, read aloud). */
public interface SpeechEvalAction {

    /** The page stopped evaluating the question (its id): the room closes it. */
    void stopSpeech(BaseSpeechAssessmentPager speechPager, BaseVideoQuestionEntity questionEntity, String id);
}
