package com.evrirex.parentsmeeting.modules.livevideo.question.business;

public interface QuestionShowAction {
}
