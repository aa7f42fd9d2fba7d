package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity;

/**
 * QuestionEntity: the room's question (parsed by CommenFunction.parseQuestionJson), with the id of
 * the interaction that sent it.
 */
public class QuestionEntity extends com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity {
    private String interactId;

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public String getInteractId() {
        return interactId;
    }
}
