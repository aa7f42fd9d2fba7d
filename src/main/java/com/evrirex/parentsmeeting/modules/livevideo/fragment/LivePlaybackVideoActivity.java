package com.evrirex.parentsmeeting.modules.livevideo.fragment;

public class LivePlaybackVideoActivity {
    public String liveVideoFragmentBase;
    public String mContext;
    private String window;
    private String intent;
    private String fragmentManager;

    public String getWindow() {
        return window;
    }

    public String getIntent() {
        return intent;
    }

    public void finish() {
    }

    public void finish(int p0) {
    }

    public String getFragmentManager() {
        return fragmentManager;
    }

    public void unregisterReceiver(com.evrirex.parentsmeeting.modules.livevideo.broadcast.ProcessStateReceiver p0) {
    }

    public void registerReceiver(com.evrirex.parentsmeeting.modules.livevideo.broadcast.ProcessStateReceiver p0, android.content.IntentFilter p1) {
    }

    public void restoreFragment(String p0) {
    }
}
