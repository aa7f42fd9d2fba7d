package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

import android.content.res.Resources;

/** Screen measurements that the study centre's lists lay out with. */
public class UIDataMgr {

    private UIDataMgr() {
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Height of the screen in pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
