/*
 * Describes one filter group whose choices are StudyFilterEntity objects; each choice keeps its
 * own selected flag, and this group only records whether several may be picked at once.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A group of the study centre's filter: its title, its choices and how many choices a row holds. */
public class StudyFilterSetEntity implements Serializable {
    private String title;
    /**
     * Kept as text with a default of "3", so a grid layout has to parse it into a number.
     */
    private String spanCount = "3";
    /**
     * Defaults to false; nothing here clears the other choices when one is picked, so whoever
     * toggles selected must keep that rule.
     */
    private boolean multiSelect;
    private List<StudyFilterEntity> filters = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(String spanCount) {
        this.spanCount = spanCount;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public List<StudyFilterEntity> getFilters() {
        return filters;
    }

    public void setFilters(List<StudyFilterEntity> filters) {
        this.filters = filters;
    }
}
