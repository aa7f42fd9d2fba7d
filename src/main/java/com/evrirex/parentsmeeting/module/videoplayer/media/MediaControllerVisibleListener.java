package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.view.View;

public interface MediaControllerVisibleListener {
    void onMediaControllerShow(View mediaController);

    void onMediaControllerHide(View mediaController);
}
