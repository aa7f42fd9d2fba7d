/*
 * Runs the half-body achievement logic in a live class. initBll, called from the base constructor,
 * always creates an AchievementHalfBodyBll in live mode and registers it with the live room.
 * "mode" messages then forward the room's current mode to it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.AchievementHalfBodyBll;

public class AchievementHalfBodyDriver extends AchievementBaseDriver {

    public AchievementHalfBodyDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);

    }

    @Override
    public void onMessage(String action, String msg) {
        switch (action) {
            case "mode":
                if (mAchievementAction != null) {
                    // The guard only matters if initBll was skipped; in this class it always
                    // assigns the field during construction.
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
        }
    }

    @Override
    public void initBll() {
        if (mAchievementAction == null) {
            // Registration with the live room happens right after creation, before the base class
            // attaches the fly animation.
            mAchievementAction = new AchievementHalfBodyBll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this, false);
            mLiveRoomProvider.registerPluginAction(mAchievementAction);
        }

    }
}
