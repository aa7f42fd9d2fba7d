/*
 * Runs the 1v6 achievement logic in a live class, with no config gate. The base constructor calls
 * initBll, which always creates and registers an Achievement1v6Bll. Afterwards, "mode" messages
 * push the room's current mode into it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.Achievement1v6Bll;

public class Achievement1v6Driver extends AchievementBaseDriver {

    public Achievement1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void onMessage(String action, String msg) {
        // Switching on a String requires a non-null action; any action other than "mode" is
        // ignored.
        switch (action) {
            case "mode":
                if (mAchievementAction != null) {
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
        }
    }

    @Override
    public void initBll() {
        if (mAchievementAction == null) {
            // false marks live mode; the same logic class is built with true by the playback
            // driver.
            mAchievementAction = new Achievement1v6Bll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this, false);
            mLiveRoomProvider.registerPluginAction(mAchievementAction);
        }
    }
}
