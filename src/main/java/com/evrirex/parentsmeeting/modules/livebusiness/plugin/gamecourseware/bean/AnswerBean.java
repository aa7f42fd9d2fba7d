/*
 * A plain data holder with one public field, the test id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean;

/**
 * AnswerBean
 */
public class AnswerBean {
    public String testId;
}
