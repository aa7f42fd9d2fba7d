package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/** Data holder (JSON bean) used by the callers of this module. */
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
