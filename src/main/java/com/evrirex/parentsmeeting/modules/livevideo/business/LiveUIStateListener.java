package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

/** Told when the room's bottom control bar changes its views (shown, hidden, switched layout). */
public interface LiveUIStateListener {

    void onViewChange(BaseLiveMediaControllerBottom bottom);
}
