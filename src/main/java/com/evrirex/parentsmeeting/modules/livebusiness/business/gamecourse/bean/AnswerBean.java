package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean;

/** One answer of the game page (GSON), handed back to the page in answerInfo. */
public class AnswerBean {
    public String testId;
}
