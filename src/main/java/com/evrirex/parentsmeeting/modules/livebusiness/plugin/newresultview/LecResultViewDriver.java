/*
 * A live result-view driver whose factory method returns a LecResultViewBll with isPlayBack false.
 * That adds the fallback parsing from answerStat and gold.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

/**
 * 游洞能量页业务
 */
public class LecResultViewDriver extends ResultViewDriver {

    public LecResultViewDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
    }

    @Override
    protected ResultViewBll createResultViewBll() {
        return new LecResultViewBll(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider, this,false);
    }
}
