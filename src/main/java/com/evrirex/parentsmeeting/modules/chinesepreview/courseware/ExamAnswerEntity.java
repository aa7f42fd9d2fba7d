package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import com.evrirex.parentsmeeting.share.business.practice.entity.StuAnswer;

/**
 * The student's answer to a courseware question: the page's raw message, the answer itself and
 * whether it is right ("0") or wrong ("1").
 */
public class ExamAnswerEntity {

    private String testId;
    private String rawStuAnswer;
    private StuAnswer stuAnswer = new StuAnswer();
    private String result;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getRawStuAnswer() {
        return rawStuAnswer;
    }

    public void setRawStuAnswer(String rawStuAnswer) {
        this.rawStuAnswer = rawStuAnswer;
    }

    public StuAnswer getStuAnswer() {
        return stuAnswer;
    }

    public void setStuAnswer(StuAnswer stuAnswer) {
        this.stuAnswer = stuAnswer;
    }

    /** "0" right, "1" wrong. */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
