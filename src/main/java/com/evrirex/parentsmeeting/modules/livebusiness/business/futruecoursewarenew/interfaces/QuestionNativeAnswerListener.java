/*
 * Receives the user's answer as JSON together with an int getAnswerType.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import org.json.JSONObject;

public interface QuestionNativeAnswerListener {
    void getQuestionAnswer(int getAnswerType, JSONObject userAnswer);
}
