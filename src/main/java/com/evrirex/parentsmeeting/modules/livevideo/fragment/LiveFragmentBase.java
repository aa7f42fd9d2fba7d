package com.evrirex.parentsmeeting.modules.livevideo.fragment;

public class LiveFragmentBase {
    public String mLayoutVideo;
    public String activity;
    public com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoHalfbodyLoadingCtr liveVideoAction;
    public com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2 mLiveBll;
    public String mContentView;
    public int liveType;
    public String mVSectionID;
    public String mLiveVideoBll;
    public String mLogtf;
    public String xesSourceId;
    public com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr mMediaController;
    public String mIsLand;
    public Object videoFragment;
    public String vPlayer;
    public String mVideoType;
    public com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug from;
    public boolean isBigLive;
    public boolean mHaveStop;
    public String liveThreadPoolExecutor;
    public com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView videoView;
    public String mHandler;
    public boolean isPlay;
    public String liveVideoPoint;
    public String rlContent;
    private String view;
    private String context;
    private String resources;
    private int firstBackgroundVisible;
    private boolean initialized;
    private String contentView;
    private android.os.Bundle arguments;

    public String getView() {
        return view;
    }

    public void stopPlayer() {
    }

    public String getContext() {
        return context;
    }

    public String getResources() {
        return resources;
    }

    public void setFirstBackgroundVisible(int p0) {
        this.firstBackgroundVisible = p0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getContentView() {
        return contentView;
    }

    public android.os.Bundle getArguments() {
        return arguments;
    }

    public String getActivity() {
        return activity;
    }

    public void setFullScreenState() {
    }

    public static class LiveLivePlayerPlayFragment {
        public Object liveFragmentBase;

        public boolean setVolume(float p0, float p1, com.evrirex.parentsmeeting.modules.livevideo.widget.SetVolumeListener p2) {
            return false;
        }

        public boolean setVolume(float p0, float p1) {
            return false;
        }

        public void setmRtcEngine(com.eaydu.omni.RTCEngine p0) {
        }
    }
}
