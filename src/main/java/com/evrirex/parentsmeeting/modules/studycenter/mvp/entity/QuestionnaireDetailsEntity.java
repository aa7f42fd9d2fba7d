package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
public class QuestionnaireDetailsEntity implements Serializable {
    private int number;
    private int isShow;
    private List<QuestionnaireItemEntity> details;

    public int getNumber() {
        return number;
    }

    public int getIsShow() {
        return isShow;
    }

    public List<QuestionnaireItemEntity> getDetails() {
        return details;
    }

}
