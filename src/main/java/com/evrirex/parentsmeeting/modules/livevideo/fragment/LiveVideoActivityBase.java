package com.evrirex.parentsmeeting.modules.livevideo.fragment;

public interface LiveVideoActivityBase {

    void setRequestedOrientationListener(com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoActivityBase.RequestedOrientationListener p0);

    public static interface RequestedOrientationListener {
    }
}
