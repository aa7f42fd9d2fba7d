/*
 * Vote driver that passes itself to LiveVoteBll as the reset listener and tears itself down only
 * when that reset arrives.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.LiveVoteResetListener;

public class LiveRecordVoteIrcDriver extends LiveVoteIrcDriver implements LiveVoteResetListener {

    public LiveRecordVoteIrcDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void initVoteBll() {
        // this is passed twice: once as the driver and once as the LiveVoteResetListener whose
        // onReset calls destroySelf.
        mLiveVoteBll = new LiveVoteBll(mLiveRoomProvider, mInitModuleJsonStr, this, false, 1, true, this);
    }

    @Override
    protected void destroyVoteSelf() {
        //销毁由onReset负责
    }

    @Override
    public void onReset() {
        destroySelf();
    }
}
