package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One task of a plan, reloaded after the student came back from it. */
public class StudyDetailInfo implements Serializable {
    private String planId;
    private StudyTask task;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public StudyTask getTask() {
        return task;
    }

    public void setTask(StudyTask task) {
        this.task = task;
    }
}
