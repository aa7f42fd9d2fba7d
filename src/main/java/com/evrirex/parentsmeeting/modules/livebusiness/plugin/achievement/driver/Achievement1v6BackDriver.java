/*
 * Runs the 1v6 achievement logic during playback. The base constructor calls initBll, which
 * creates an Achievement1v6Bll only when the module config enables playback display. Room "mode"
 * messages are then forwarded to it. When the flag is off, no logic object exists, so the base
 * class also skips the energy/gold fly setup and every later call here does nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.Achievement1v6Bll;

public class Achievement1v6BackDriver extends AchievementBaseDriver {

    public Achievement1v6BackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void initBll() {
        if (mAchievementAction == null) {
            // The flag is read from this driver's init module JSON rather than from the bundle.
            String isPlaybackShowStr = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "isPlaybackShow");
            // TextUtils.equals is null-safe, so a missing key is treated like any other value:
            // only the exact string "1" enables the logic.
            if (TextUtils.equals(isPlaybackShowStr, "1")) {
                // The trailing true tells the logic object it is running in playback rather than
                // live.
                mAchievementAction = new Achievement1v6Bll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this, true);
                mLiveRoomProvider.registerPluginAction(mAchievementAction);
            }
        }
    }

    @Override
    public void onMessage(String action, String msg) {
        switch (action) {
            case "mode":
                if (mAchievementAction != null) {
                    // The new mode is read from the room data store, not parsed from msg, so msg
                    // is ignored.
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
        }
    }
}
