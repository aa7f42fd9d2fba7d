/*
 * Half-body variant of the playback reward driver: it keeps all of the parent's event handling and
 * changes only which business object gets built.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.bll.RecordRewardHalfbodyBll;

/**
 * 录播半身发奖励
 */
public class RecordBackHalfbodyRewardDriver extends RecordBackRewardDriver {

    public RecordBackHalfbodyRewardDriver(ILiveRoomProvider liveRoomProvider, Bundle data) {
        super(liveRoomProvider, data);
    }

    @Override
    protected void createRecordBll() {
        // Runs from inside the parent constructor, so only provider state set up by super() is
        // available here.
        recordRewardBll = new RecordRewardHalfbodyBll(mLiveRoomProvider.getWeakRefContext().get(),
                mLiveRoomProvider.getHttpManager(), this, mLiveRoomProvider, false);
    }
}
