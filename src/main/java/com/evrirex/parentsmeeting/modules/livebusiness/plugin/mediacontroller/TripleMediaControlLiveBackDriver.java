package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.TripleLiveBackMediaControlView;

/**
 * Playback driver that keeps its parent's behaviour but turns on the lock seek bar and the course
 * reminder, and supplies the triple playback control view.
 */
public class TripleMediaControlLiveBackDriver extends YWMediaControlLiveBackDriver {

    public TripleMediaControlLiveBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }


    @Override
    protected boolean useLockSeekBar() {
        return true;
    }

    @Override
    protected BaseLiveBackMediaControlView getMediaControlView() {
        // A new view object is created on every call; nothing here caches it.
        return new TripleLiveBackMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
    }

    @Override
    protected boolean showCourseRemind() {
        return true;
    }

}
