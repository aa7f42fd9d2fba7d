package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy.MarkItemEntity;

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

    public void onItemClick(View view,  RecyclerView.ViewHolder holder,  int pos) {
    }

    public interface OnItemClickListener {

        void setVideoTeacherStaus();

        void setSetSpeedVisable(boolean isSetSpeedVisable);

        void setProgress(long duration,  long position);

        void onHide();

        void onShow();

        void onItemClick(MarkItemEntity markItemEntity);

        void onItemDelete(MarkItemEntity markItemEntity);

        void setKeyWord(String keyWord);

        void showLoading();

        void hideLoading();

        void onLoadDataFailure(String errorTip);

        void clear();

        void onTitleShow(boolean isShow);
    }
}
