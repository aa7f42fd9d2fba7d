package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge;

import androidx.recyclerview.widget.RecyclerView;

// @gen
public class SearchResultMergeAdapter {
    private int itemCount;
    private RecyclerView subjectHeader;

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public RecyclerView getSubjectHeader() {
        return subjectHeader;
    }

    public void setSubjectHeader(RecyclerView subjectHeader) {
        this.subjectHeader = subjectHeader;
    }

    public interface OnItemClickListener {
    }
}
