package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import java.util.List;

// @gen
public class SearchResultMergeEntity {
    private String missionToast;
    private int recType;
    private int contentIsBottom;
    private SearchResultCreatorEntity searchResultCreatorEntity;
    private List<Object> courseList;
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

    public List<Object> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Object> courseList) {
        this.courseList = courseList;
    }

    public SearchResultChannelEntity getSearchResultChannelEntity() {
        return searchResultChannelEntity;
    }

    public void setSearchResultChannelEntity(SearchResultChannelEntity searchResultChannelEntity) {
        this.searchResultChannelEntity = searchResultChannelEntity;
    }
}
