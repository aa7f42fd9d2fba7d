package com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.pager;

import android.content.Context;
import android.view.View;
import com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.listener.FeedBackTeacherInterface;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class LiveFeedBackSecondPager {
    public Context context;
    public FeedBackTeacherInterface feedbackSelectInterface;
    public String hs;
    public LiveGetInfo liveGetInfo;
    public OnPagerClose onPagerClose;
    public View rootView;

    public LiveFeedBackSecondPager() {
    }

    public LiveFeedBackSecondPager(Context context, LiveGetInfo liveGetInfo, String hs) {
        this.context = context;
        this.liveGetInfo = liveGetInfo;
        this.hs = hs;
    }

    public View getRootView() {
        return rootView;
    }

    public void setFeedbackSelectInterface(FeedBackTeacherInterface feedbackSelectInterface) {
        this.feedbackSelectInterface = feedbackSelectInterface;
    }

    public void setOnPagerClose(OnPagerClose onPagerClose) {
        this.onPagerClose = onPagerClose;
    }

    public void startLoading() {
    }


    public static class OnPagerClose {
    }
}
