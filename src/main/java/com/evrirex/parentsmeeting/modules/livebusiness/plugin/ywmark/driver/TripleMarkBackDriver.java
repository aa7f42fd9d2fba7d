/*
 * A playback variant of YwMarkBackDriver that switches the mark list to the lock seek bar and
 * builds TripleBackMarkBll as its mark logic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark.TripleBackMarkBll;

public class TripleMarkBackDriver extends YwMarkBackDriver {
    public TripleMarkBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected void initMarkListBackBll() {
        // The base setup runs before the seek bar flag is set, so the flag is applied on top of
        // whatever the parent configured.
        super.initMarkListBackBll();
        mMarkListBackBll.setUseLockSeekBar(true);
    }

    @Override
    protected TripleBackMarkBll getBackMarkBll() {
        return new TripleBackMarkBll(mContext, mLiveRoomProvider.getHttpManager(), mLiveRoomProvider.getDLLogger(), this,mLiveRoomProvider);
    }

}
