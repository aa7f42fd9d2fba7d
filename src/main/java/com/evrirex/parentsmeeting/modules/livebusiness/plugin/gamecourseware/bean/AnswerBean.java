package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean;

/**
 * AnswerBean
 */
public class AnswerBean {
    public java.lang.Object testId;
}
