package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class JuniorAnswer implements Serializable {
    private String detail;
    private String testId;
    private String qType;
    private String step;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setQType(String qType) {
        this.qType = qType;
    }

    public void setStep(String step) {
        this.step = step;
    }

}
