package com.evrirex.parentsmeeting.module.videoplayer.media;

/** Events of a video view with its own controls. */
public interface PlayerListener {
    void onPlayOpenStart();

    void onPlayOpenSuccess();

    void onBufferProgress();

    void onCloseStart();

    void onSeekTo(long position);

    void resultFailed(int resultType, int code);

    void removeLoadingView();

    void changeLOrP();

    void onShare();

    void onUserBackPressed();
}
