package com.evrirex.parentsmeeting.modules.livevideo.fragment;

public class LiveBackVideoFragmentBase {
    public String mLayoutVideo;
    public String mLayoutBackgroundRefresh;
    public String activity;
    public String mContentView;
    public String viewRoot;
    public String rlContent;
    public android.view.View videoBackgroundRefresh;
    public String btnVideoRefresh;
    public String btnRefreshListener;
    public String ivBack;
    public String ivRefreshBackListener;
    public com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment liveBackPlayVideoFragment;
    public String videoCreate;
    public int mPortVideoHeight;
    public String xesSourceId;
    public int mSendPlayVideoTime;
    public String mCurrentPosition;
    public String logger;
    public com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.BackMediaCtr mMediaController;
    public String mIsLand;
    public String mDisplayName;
    public String vPlayer;
    public String mVisitTimeKey;
    public String stuCourId;
    public String mVideoType;
    public com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView videoView;
    public String onPauseNotStopVideo;
    public boolean pausePlay;
    public String sendPlayVideoHandler;
    public boolean mFromStart;
    public String liveVideoPoint;
    public int mPlayVideoTime;
    private String childFragmentManager;
    private com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment fragment;
    private String context;
    private boolean initialized;
    private android.os.Bundle arguments;

    public String getChildFragmentManager() {
        return childFragmentManager;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment getFragment() {
        return fragment;
    }

    public void restoreFragment(com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment p0) {
    }

    public String getActivity() {
        return activity;
    }

    public void showLongMediaController() {
    }

    public void setmSendPlayVideoTime(int p0) {
    }

    public String getContext() {
        return context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void startPlayer() {
    }

    public void stopPlayer() {
    }

    public void stopShowRefresyLayout() {
    }

    public android.os.Bundle getArguments() {
        return arguments;
    }
}
