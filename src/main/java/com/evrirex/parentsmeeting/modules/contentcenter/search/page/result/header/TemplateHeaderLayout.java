package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.header;

import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultChannelEntity;

// @gen
public class TemplateHeaderLayout {
    private String creatorClickListener;
    private String parent;
    private SearchResultChannelEntity headData;
    private String viewType;

    public String getCreatorClickListener() {
        return creatorClickListener;
    }

    public void setCreatorClickListener(String creatorClickListener) {
        this.creatorClickListener = creatorClickListener;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public SearchResultChannelEntity getHeadData() {
        return headData;
    }

    public void setHeadData(SearchResultChannelEntity headData) {
        this.headData = headData;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public interface CreatorClickListener {

        void onCreatorClickBury(String creatorId);
    }
}
