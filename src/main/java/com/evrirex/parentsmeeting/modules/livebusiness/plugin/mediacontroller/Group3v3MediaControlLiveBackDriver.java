/*
 * Configures the 3v3 group replay control bar on top of the YW live-back driver. It supplies a
 * LiveBack3v3MediaControlView and turns on both the course reminder and the locking seek bar.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBack3v3MediaControlView;

/**
 * 功能：3v3直播回放控制条
 */

public class Group3v3MediaControlLiveBackDriver extends YWMediaControlLiveBackDriver {

    public Group3v3MediaControlLiveBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected BaseLiveBackMediaControlView getMediaControlView() {
        // Each call builds a new view, and nothing here caches it.
        BaseLiveBackMediaControlView mediaView = new LiveBack3v3MediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
        return mediaView;
    }

    @Override
    protected boolean showCourseRemind() {
        return true;
    }

    @Override
    protected boolean useLockSeekBar() {
        return true;
    }
}
