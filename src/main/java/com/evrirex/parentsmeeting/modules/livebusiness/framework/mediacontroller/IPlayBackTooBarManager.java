package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

/** The tool bars of the playback media controller, driven by the controller. */
public interface IPlayBackTooBarManager {
    void onShow();

    void onHide();

    void setAutoOrientation(boolean autoOrientation);

    void setPlayNextVisable(boolean visible);

    void setSetSpeedVisable(boolean visible);

    void setSwitchMarks(boolean visible);

    void setVideoName(String name);

    void setProgress(long duration, long position);

    void setVideoStatus(int arg1, int arg2, String action);

    void updatePausePlay(boolean isPlaying);
}
