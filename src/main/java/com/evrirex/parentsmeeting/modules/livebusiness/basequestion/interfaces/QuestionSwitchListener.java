package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/** The buttons of the bar that moves between the questions of a courseware. */
public interface QuestionSwitchListener {
    void switchPreQuestion();

    void switchNextQuestion();

    void submit();
}
