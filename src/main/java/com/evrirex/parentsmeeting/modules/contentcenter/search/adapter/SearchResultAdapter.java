package com.evrirex.parentsmeeting.modules.contentcenter.search.adapter;

import androidx.recyclerview.widget.RecyclerView;

// @gen
public class SearchResultAdapter {
    private String newData;

    public String getNewData() {
        return newData;
    }

    public void setNewData(String newData) {
        this.newData = newData;
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    }
}
