package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.template.banner.BannerItemAdapter;

// @gen
public class ScrollViewPager {
    private BannerItemAdapter adapter;
    private ConstraintLayout.LayoutParams layoutParams;
    private int currentItem;
    private int visibility;
    private boolean scrollEnable;

    public BannerItemAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BannerItemAdapter adapter) {
        this.adapter = adapter;
    }

    public ConstraintLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(ConstraintLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public boolean getScrollEnable() {
        return scrollEnable;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }
}
