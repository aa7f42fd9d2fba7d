/*
 * Eagerly created singleton, reached through getInstance, through which the question classes send
 * debug text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

/**
 * 答疑 日志
 */
public class ShowQuestionLog {
    private static final ShowQuestionLog instance = new ShowQuestionLog();

    private ShowQuestionLog() {

    }

    public static ShowQuestionLog getInstance() {
        return instance;
    }

    public void d(String log) {
    }
}
