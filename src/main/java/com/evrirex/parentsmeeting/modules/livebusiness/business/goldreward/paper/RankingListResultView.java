package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.content.Context;
import android.view.View;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class RankingListResultView {
    public int businessModuleId;
    public Callback callback;
    public Context context;
    public boolean flag;
    public LiveGetInfo getInfo;
    public boolean hideCloseButton;
    public String interactId;
    public static Object lastbusinessModuleId;
    public static Object lastinteractId;
    public Object object;
    public View rootView;

    public RankingListResultView() {
    }

    public RankingListResultView(Context context, LiveGetInfo getInfo, String interactId, int businessModuleId, boolean hideCloseButton, Callback callback) {
        this.context = context;
        this.getInfo = getInfo;
        this.interactId = interactId;
        this.businessModuleId = businessModuleId;
        this.hideCloseButton = hideCloseButton;
        this.callback = callback;
    }

    public RankingListResultView(Context context, LiveGetInfo getInfo, Object lastinteractId, Object object, boolean flag, Callback callback) {
        this.context = context;
        this.getInfo = getInfo;
        this.lastinteractId = lastinteractId;
        this.object = object;
        this.flag = flag;
        this.callback = callback;
    }

    public void closeWebPage() {
    }

    public void destroy() {
    }

    public View getRootView() {
        return rootView;
    }

    public void loadRankingListUrl(String h5url) {
    }

    public void showAnswer(int interactId) {
    }


    public interface Callback {
        void closeWebPage();

        void showAnswer(int pageId);
    }
}
