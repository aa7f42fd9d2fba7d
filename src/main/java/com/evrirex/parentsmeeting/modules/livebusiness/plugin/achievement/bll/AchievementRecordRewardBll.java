/*
 * Achievement controller that reuses all of AchievementBll's behaviour and only swaps in the
 * record-reward pager as its view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp.BaseAchieveView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.pager.AchieveRecordRewardPager;

public class AchievementRecordRewardBll extends AchievementBll {

    public AchievementRecordRewardBll(Context context, ILiveRoomProvider provider, BaseLivePluginDriver baseLivePluginDriver, boolean isPlayBack) {
        super(context, provider, baseLivePluginDriver, isPlayBack);
    }

    @Override
    protected BaseAchieveView creatAchieveView() {
        // The pager is built from the context behind the provider's weak reference and the
        // provider itself.
        return new AchieveRecordRewardPager(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider);
    }
}
