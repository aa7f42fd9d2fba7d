package com.evrirex.parentsmeeting.modules.livevideo.fragment;

public interface LiveVideoActivityBase {

    void setRequestedOrientationListener(com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoActivityBase.RequestedOrientationListener requestedOrientationListener);

    public static interface RequestedOrientationListener {
        /** @return true when the listener takes the orientation request (the activity keeps its own) */
        boolean setRequestedOrientation(int requestedOrientation);
    }
}
