/*
 * Told through submitButtonEnable whether the submit button should be enabled, passing an
 * isSelector flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

public interface QuestionAnswerListener {
    void submitButtonEnable(boolean isSelector);
}
