package com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity;

/**
 * The speech part of a question page: its type (1 choice, 2 fill-in) and the assess reference,
 * the JSON text that the speech evaluation compares the student's voice with.
 */
public class VoiceTest {
    private int type;
    private String assessRef;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAssessRef() {
        return assessRef;
    }

    public void setAssessRef(String assessRef) {
        this.assessRef = assessRef;
    }
}
