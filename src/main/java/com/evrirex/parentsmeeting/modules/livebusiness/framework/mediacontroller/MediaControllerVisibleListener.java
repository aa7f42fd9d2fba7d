package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.view.View;

/** Told when the media controller shows or hides. */
public interface MediaControllerVisibleListener {
    void onMediaControllerShow(View mediaController);

    void onMediaControllerHide(View mediaController);
}
