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

    void setVideoStatus(int code, int status, String action);

    void updatePausePlay(boolean isPlaying);

    /** Told when the user taps a point (question) on the progress bar. */
    default void setOnPointClick(com.evrirex.parentsmeeting.modules.livevideo.widget.OnPointClick onPointClick) {
    }

    /** The video's questions, shown as points on the progress bar. */
    default void setVideoQuestions(String videoTitle,
                                   java.util.List<com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity> questions,
                                   long duration) {
    }
}
