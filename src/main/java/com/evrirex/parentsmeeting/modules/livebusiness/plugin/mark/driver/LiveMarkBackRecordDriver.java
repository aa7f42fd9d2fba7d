/*
 * Playback mark driver whose isSupportMark returns false. checkVideoMode still toggles the mark
 * list and in-class state, but never shows or hides the mark button.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

public class LiveMarkBackRecordDriver extends LiveMarkBackDriver{
    public LiveMarkBackRecordDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected boolean isSupportMark() {
        return false;
    }

}
