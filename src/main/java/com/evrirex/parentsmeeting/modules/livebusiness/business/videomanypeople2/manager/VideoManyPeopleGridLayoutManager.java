package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import android.content.Context;

public class VideoManyPeopleGridLayoutManager {
    public Context context;
    public boolean flag;
    public int value;
    public int vertical;

    public VideoManyPeopleGridLayoutManager() {
    }

    public VideoManyPeopleGridLayoutManager(Context context, int value) {
        this.context = context;
        this.value = value;
    }

    public VideoManyPeopleGridLayoutManager(Context context, int value, int vertical, boolean flag) {
        this.context = context;
        this.value = value;
        this.vertical = vertical;
        this.flag = flag;
    }
}
