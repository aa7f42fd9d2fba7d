package com.evrirex.parentsmeeting.modules.livevideo.question.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;

/** Told when a question shows or hides, so that other views can make room for it. */
public interface QuestionShowAction {
    default void onQuestionShow(VideoQuestionLiveEntity videoQuestionLiveEntity, boolean isVoice) {
    }

    default void onQuestionShow() {
    }

    default void onQuestionHide() {
    }
}
