/*
 * Playback mark driver that builds the main mark object with its last flag set to true. It skips
 * the showType check, so no LiveMarkUnknowBackBll is ever made.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.LiveMarkBackBll;

public class LiveMarkBackHalfBodyDriver extends LiveMarkBackDriver {
    public LiveMarkBackHalfBodyDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    /**
     * Unlike the parent, it applies the playback mode even when the config is empty.
     */
    protected void initLiveMarkBll() {
        mLiveMarkBackBll = new LiveMarkBackBll(mLiveRoomProvider, this, mInitModuleJsonStr,true);
        checkVideoMode(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());
    }
}
