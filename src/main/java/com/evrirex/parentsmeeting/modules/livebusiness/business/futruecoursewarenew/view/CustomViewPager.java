package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.adapter.MyPagerAdapter;

public class CustomViewPager {
    public MyPagerAdapter adapter;
    public boolean pagingEnabled;

    public void setAdapter(MyPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCurrentItem(int currentIndex, boolean flag) {
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
