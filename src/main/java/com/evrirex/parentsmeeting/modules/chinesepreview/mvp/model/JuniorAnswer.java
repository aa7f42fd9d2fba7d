package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class JuniorAnswer implements Serializable {
    private String detail;
    private String testId;
    private int qType;
    private int step;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setQType(int qType) {
        this.qType = qType;
    }

    public void setStep(int step) {
        this.step = step;
    }

}
