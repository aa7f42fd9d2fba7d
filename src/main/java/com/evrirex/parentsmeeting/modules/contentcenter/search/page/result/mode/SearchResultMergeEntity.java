/*
 * Carries one page of the search answer, filled from JSON by the presenter, which builds an empty
 * instance when the body is missing or cannot be parsed, so any field may be at its default. The
 * first page goes through the fragment callback; the adapter takes only courseList from later
 * pages and appends it. The recommendation pager also reads only courseList.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.List;

/**
 * One page of search results: matching creators, courses and the channel (template) block.
 * recType 0 means real results; any other value means nothing matched and recommendations
 * follow.
 */
public class SearchResultMergeEntity {
    private String missionToast;
    /**
     * An instance built empty after a missing or unparseable answer keeps 0 here, which reads as
     * real results.
     */
    private int recType;
    /** 1 when there are no more pages. */
    private int contentIsBottom;
    private SearchResultCreatorEntity searchResultCreatorEntity;
    /**
     * Courses of this page; null when the answer has none, which both the adapter and the
     * recommendation pager tolerate.
     */
    private List<CourseListItemEntity> courseList;
    private SearchResultChannelEntity searchResultChannelEntity;

    public String getMissionToast() {
        return missionToast;
    }

    public void setMissionToast(String missionToast) {
        this.missionToast = missionToast;
    }

    public int getRecType() {
        return recType;
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }

    public int getContentIsBottom() {
        return contentIsBottom;
    }

    public void setContentIsBottom(int contentIsBottom) {
        this.contentIsBottom = contentIsBottom;
    }

    public SearchResultCreatorEntity getSearchResultCreatorEntity() {
        return searchResultCreatorEntity;
    }

    public void setSearchResultCreatorEntity(SearchResultCreatorEntity searchResultCreatorEntity) {
        this.searchResultCreatorEntity = searchResultCreatorEntity;
    }

    public List<CourseListItemEntity> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseListItemEntity> courseList) {
        this.courseList = courseList;
    }

    public SearchResultChannelEntity getSearchResultChannelEntity() {
        return searchResultChannelEntity;
    }

    public void setSearchResultChannelEntity(SearchResultChannelEntity searchResultChannelEntity) {
        this.searchResultChannelEntity = searchResultChannelEntity;
    }
}
