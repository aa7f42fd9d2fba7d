/*
 * The native answer input of a question: it builds its view, returns the answer as JSON and says
 * whether it is a choice question.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import android.view.View;
import org.json.JSONObject;

public interface QuestionNativeAnswer {
    JSONObject getAnswer();

    View initView();

    boolean isChooseQuestion();

    void onDestroy();

    void requestFocus();

    void setKeyboardListener(KeyboardListener keyboardListener);

    void setQuestionAnswerListener(QuestionAnswerListener questionAnswerListener);
}
