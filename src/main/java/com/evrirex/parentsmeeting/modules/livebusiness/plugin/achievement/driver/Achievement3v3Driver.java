/*
 * Runs the 3v3 achievement logic in a live class. The base constructor calls initBll, which always
 * creates an Achievement3v3Bll and registers it with the live room. "mode" messages then hand the
 * room's current mode to it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.Achievement3v3Bll;

public class Achievement3v3Driver extends AchievementBaseDriver {

    public Achievement3v3Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void onMessage(String action, String msg) {
        switch (action) {
            case "mode":
                if (mAchievementAction != null) {
                    // The mode comes from the room data store; msg is not read.
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
        }
    }

    @Override
    public void initBll() {
        if (mAchievementAction == null) {
            // The null guard keeps a repeated initBll call from creating and registering a second
            // logic object.
            mAchievementAction = new Achievement3v3Bll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this, false);
            mLiveRoomProvider.registerPluginAction(mAchievementAction);
        }
    }
}
