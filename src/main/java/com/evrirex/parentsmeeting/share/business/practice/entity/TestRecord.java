package com.evrirex.parentsmeeting.share.business.practice.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A student's earlier attempt at a test: the answers given, keyed by question id, so that a
 * courseware page can show them again.
 */
public class TestRecord {
    private String testId;
    private final Map<String, StuAnswer> answers = new HashMap<>();

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    /** @return the recorded answer to the question, or null if it was not answered */
    public StuAnswer getAnswer(String questionId) {
        return answers.get(questionId);
    }

    public void putAnswer(String questionId, StuAnswer answer) {
        answers.put(questionId, answer);
    }

    public Map<String, StuAnswer> getAnswers() {
        return answers;
    }
}
