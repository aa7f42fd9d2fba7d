/*
 * Playback driver for recorded half-body classes. It builds the same AchievementHalfBodyBll in
 * playback mode as AchievementHalfBodyBackDriver, gated on the module config's "isPlaybackShow"
 * being "1". It forwards "mode" messages only when the logic exists. When the gate fails, the base
 * class creates no fly animation and onDestroy has nothing to release.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.AchievementHalfBodyBll;

public class AchievementHalfRecordBackDriver extends AchievementBaseDriver {
    public AchievementHalfRecordBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void initBll() {
        if (mAchievementAction == null) {
            String isPlaybackShowStr = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "isPlaybackShow");
            // The comparison is null-safe, so an absent key simply disables the logic.
            if (TextUtils.equals(isPlaybackShowStr, "1")) {
                mAchievementAction = new AchievementHalfBodyBll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this, true);
                mLiveRoomProvider.registerPluginAction(mAchievementAction);
            }
        }
    }

    @Override
    public void onMessage(String action, String msg) {
        switch (action) {
            case "mode":
                // This null check is required, because mAchievementAction stays null whenever the
                // playback flag is off.
                if (mAchievementAction != null) {
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
        }
    }
}
