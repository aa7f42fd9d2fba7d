/*
 * One callback, questionClip, with no arguments.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

public interface QuestionAnswerBoardListener {
    void questionClip();
}
