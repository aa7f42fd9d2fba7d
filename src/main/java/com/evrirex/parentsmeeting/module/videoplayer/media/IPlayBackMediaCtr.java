package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.view.View;
import android.widget.SeekBar;

/**
 * The playback controller as seen by its tool bars: show and hide it, drive play/pause and seek
 * from the bars' seek bar, and pass display settings through to the bars.
 */
public interface IPlayBackMediaCtr {
    void show();

    /** Shows the controller for a long time (minutes). */
    void showLong();

    void hide();

    boolean isShow();

    void setFileName(String name);

    void setCanSeek(boolean canSeek);

    /** Detaches the controller from its parent. */
    void release();

    /** @param doPlaying true starts playback, false pauses it */
    void doPauseResume(boolean doPlaying);

    /** Toggles playback and keeps the controller shown. */
    void pause();

    void setAutoOrientation(boolean autoOrientation);

    void setPlayNextVisable(boolean playNextVisable);

    void setVideoStatus(int code, int status, String action);

    void setSetSpeedVisable(boolean setSpeedVisable);

    View getTitleRightBtn();

    void showSystemUi(boolean visible);

    void onStartTrackingTouch(SeekBar bar);

    void onProgressChanged(SeekBar bar, int progress, boolean fromuser);

    void onStopTrackingTouch(SeekBar bar);
}
