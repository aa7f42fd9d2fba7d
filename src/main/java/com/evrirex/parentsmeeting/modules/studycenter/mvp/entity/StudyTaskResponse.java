/*
 * Carries a plan's title and its StudyTask list, which starts empty so getList is non-null until
 * setList replaces it.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The tasks of a plan. */
public class StudyTaskResponse implements Serializable {
    private String title;
    private List<StudyTask> list = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<StudyTask> getList() {
        return list;
    }

    /**
     * Stores the given reference, not a copy.
     */
    public void setList(List<StudyTask> list) {
        this.list = list;
    }
}
