/*
 * Single shared logger for the question feature that forwards debug text to a LogToFile tagged
 * "ShowQuestionLog"; the private constructor keeps the eager static instance the only one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

public class ShowQuestionLog {
    private static final ShowQuestionLog instance = new ShowQuestionLog();

    public static ShowQuestionLog getInstance() {
        return instance;
    }

    private final LogToFile logger = new LogToFile("ShowQuestionLog");

    private ShowQuestionLog() {

    }

    public void d(String msg) {
        logger.d(msg);
    }
}
