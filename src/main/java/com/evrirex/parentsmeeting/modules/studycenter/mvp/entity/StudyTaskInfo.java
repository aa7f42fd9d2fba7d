package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.List;

/** Bean of the server's JSON (fields named as in the answer), also used as a request holder. */
public class StudyTaskInfo implements Serializable {
    private List<StudyTask> list;
    private String title;
    private List<StudyTask> standard;
    private List<StudyTask> other;

    public List<StudyTask> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public List<StudyTask> getStandard() {
        return standard;
    }

    public List<StudyTask> getOther() {
        return other;
    }

}
