package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.List;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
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
