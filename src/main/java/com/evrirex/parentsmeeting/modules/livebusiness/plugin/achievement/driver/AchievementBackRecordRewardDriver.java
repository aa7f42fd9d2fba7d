/*
 * Playback driver that swaps in the record-reward variant of the achievement logic. The base
 * constructor dispatches to this class's initBll, so the parent AchievementBackDriver.initBll
 * never runs for this type. The parent's onMessage handling of "mode" is inherited unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.AchievementRecordRewardBll;

public class AchievementBackRecordRewardDriver extends AchievementBackDriver {
    public AchievementBackRecordRewardDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void initBll() {
        if (mAchievementAction == null) {
            // The same "isPlaybackShow" gate as the parent applies; anything but "1" leaves no
            // logic object.
            String isPlaybackShowStr = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "isPlaybackShow");
            if (TextUtils.equals(isPlaybackShowStr, "1")) {
                mAchievementAction = new AchievementRecordRewardBll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this, true);
                mLiveRoomProvider.registerPluginAction(mAchievementAction);
            }
        }
    }
}
