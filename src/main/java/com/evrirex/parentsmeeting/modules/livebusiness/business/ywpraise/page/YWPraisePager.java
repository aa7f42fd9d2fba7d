package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.page;

import android.app.Activity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public class YWPraisePager {
    public Activity activity;
    public LiveViewAction liveViewAction;

    public YWPraisePager() {
    }

    public YWPraisePager(Activity activity, LiveViewAction liveViewAction) {
        this.activity = activity;
        this.liveViewAction = liveViewAction;
    }

    public void onDestroy() {
    }

    public void showCommonThumbUp(String praiseStatStr, String content) {
    }
}
