/*
 * Study centre configuration: a default tab index, the tab list and a notice text.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The study centre's configuration: its tabs and which one opens first. */
public class CourseConfigResponse implements Serializable {
    /**
     * An int index that defaults to 0 when the answer leaves it out.
     */
    private int defaultTab;
    /**
     * Starts as an empty list, so getTags is never null unless setTags(null) is called or
     * deserialization writes a null into it.
     */
    private List<StudyCenterResponse.Tag> tags = new ArrayList<>();
    private String notice;

    public int getDefaultTab() {
        return defaultTab;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    public List<StudyCenterResponse.Tag> getTags() {
        return tags;
    }

    public void setTags(List<StudyCenterResponse.Tag> tags) {
        this.tags = tags;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
