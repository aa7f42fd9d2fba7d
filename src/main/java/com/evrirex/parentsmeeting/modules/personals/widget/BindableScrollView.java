package com.evrirex.parentsmeeting.modules.personals.widget;

import com.evrirex.parentsmeeting.modules.personals.classgroup.activity.room.ClassGroupRoomActivity;

// @gen
public class BindableScrollView {
    private ClassGroupRoomActivity onScrollViewListener;
    private <anonymous OnScrollChangeListener> onScrollChangeListener;

    public ClassGroupRoomActivity getOnScrollViewListener() {
        return onScrollViewListener;
    }

    public void setOnScrollViewListener(ClassGroupRoomActivity onScrollViewListener) {
        this.onScrollViewListener = onScrollViewListener;
    }

    public <anonymous OnScrollChangeListener> getOnScrollChangeListener() {
        return onScrollChangeListener;
    }

    public void setOnScrollChangeListener(<anonymous OnScrollChangeListener> onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }
}
