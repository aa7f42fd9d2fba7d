/*
 * Runs the half-body achievement logic during playback. initBll, called by the base constructor,
 * creates an AchievementHalfBodyBll in playback mode only when the module config's
 * "isPlaybackShow" equals "1". "mode" messages reach it only if it was created. With no logic
 * object, the base class also skips the energy/gold fly and its event registration.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.AchievementHalfBodyBll;

public class AchievementHalfBodyBackDriver extends AchievementBaseDriver {
    public AchievementHalfBodyBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void initBll() {
        if (mAchievementAction == null) {
            String isPlaybackShowStr = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "isPlaybackShow");
            if (TextUtils.equals(isPlaybackShowStr, "1")) {
                // true selects playback mode; AchievementHalfBodyDriver builds the same class with
                // false for live.
                mAchievementAction = new AchievementHalfBodyBll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this, true);
                mLiveRoomProvider.registerPluginAction(mAchievementAction);
            }
        }
    }

    @Override
    public void onMessage(String action, String msg) {
        switch (action) {
            case "mode":
                if (mAchievementAction != null) {
                    // The room's current mode is read from the data store; the message body is not
                    // used.
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
        }
    }
}
