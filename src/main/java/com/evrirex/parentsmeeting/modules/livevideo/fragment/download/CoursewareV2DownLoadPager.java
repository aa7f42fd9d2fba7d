package com.evrirex.parentsmeeting.modules.livevideo.fragment.download;

public class CoursewareV2DownLoadPager {
    private int viewStatus;
    private String rootView;

    public CoursewareV2DownLoadPager(android.content.Context p0) {
    }

    public void setViewStatus(int p0) {
        this.viewStatus = p0;
    }

    public void setCompletedState() {
    }

    public void setDownloadTips(String p0, int p1, int p2, double p3, float p4) {
    }

    public String getRootView() {
        return rootView;
    }

    public void startSlidePublicity(String[] p0) {
    }

    public void onDestroy() {
    }
}
