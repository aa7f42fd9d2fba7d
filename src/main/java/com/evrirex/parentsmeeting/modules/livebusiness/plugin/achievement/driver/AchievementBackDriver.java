/*
 * Runs the standard achievement logic during playback. During base construction, an AchievementBll
 * in playback mode is created only if the module config sets "isPlaybackShow" to "1". "mode"
 * messages are forwarded to it when it exists. Without it, the base class builds no fly animation
 * and destroy has nothing to release.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.AchievementBll;

public class AchievementBackDriver extends AchievementBaseDriver {
    public AchievementBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void initBll() {
        if (mAchievementAction == null) {
            String isPlaybackShowStr = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "isPlaybackShow");
            // A null or missing config value fails this check, leaving mAchievementAction null.
            if (TextUtils.equals(isPlaybackShowStr, "1")) {
                mAchievementAction = new AchievementBll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this, true);
                mLiveRoomProvider.registerPluginAction(mAchievementAction);
            }
        }
    }

    @Override
    public void onMessage(String action, String msg) {
        switch (action) {
            case "mode":
                if (mAchievementAction != null) {
                    // The null check is needed because in playback the logic object may never have
                    // been created.
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
        }
    }
}
