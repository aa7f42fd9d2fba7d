package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity;

/**
 * QuestionEntity: the room's question (parsed by CommenFunction.parseQuestionJson), with the id of
 * the interaction that sent it.
 */
public class QuestionEntity extends com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity {
    private java.lang.String interactId;

    public void setInteractId(java.lang.String arg0) {
        this.interactId = arg0;
    }

    public java.lang.String getInteractId() {
        return interactId;
    }
}
