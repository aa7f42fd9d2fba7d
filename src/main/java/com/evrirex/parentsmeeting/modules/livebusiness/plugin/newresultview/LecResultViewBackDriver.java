/*
 * A result-page back driver whose factory method returns a plain ResultViewBll with isPlayBack
 * false instead of true. The base constructor builds its own Bll without calling this factory.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 游洞能量页业务
 */
public class LecResultViewBackDriver extends ResultViewBackDriver{

    public LecResultViewBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected ResultViewBll createResultViewBll() {
        // The context comes from the room provider's weak reference at the moment of the call.
        return new ResultViewBll(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider, this,false);
    }
}
