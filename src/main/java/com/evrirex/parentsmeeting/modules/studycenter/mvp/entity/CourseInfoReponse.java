/*
 * One page of CourseInfo entries and the cursor for the next request. nextZone and nextPosition
 * give where the next page starts, and hasMore says whether one exists.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of courses and where the next page starts. */
public class CourseInfoReponse implements Serializable {
    /**
     * Starts as an empty list, so a page with no list key still yields zero entries rather than
     * null.
     */
    private List<CourseInfo> list = new ArrayList<>();
    private String nextZone;
    private String nextPosition;
    /**
     * A String rather than a boolean, so its text has to be compared, and null is possible.
     */
    private String hasMore;

    public List<CourseInfo> getList() {
        return list;
    }

    public void setList(List<CourseInfo> list) {
        this.list = list;
    }

    public String getNextZone() {
        return nextZone;
    }

    public void setNextZone(String nextZone) {
        this.nextZone = nextZone;
    }

    public String getNextPosition() {
        return nextPosition;
    }

    public void setNextPosition(String nextPosition) {
        this.nextPosition = nextPosition;
    }

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }
}
