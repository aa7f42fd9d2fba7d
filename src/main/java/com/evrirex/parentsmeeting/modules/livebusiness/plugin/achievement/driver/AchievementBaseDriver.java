/*
 * Shared base for the achievement plugin drivers. Its constructor fixes the setup order: it keeps
 * the room provider, prepares CorrectBll for the course type, lets the subclass create its logic
 * object in initBll, then attaches the energy/gold fly to that object. The logic object and the
 * fly are shared with subclasses through protected fields. onDestroy releases both, each only if
 * it was created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.EnergyAndGoldFly;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll.CorrectBll;

public class AchievementBaseDriver extends BaseLivePluginDriver {
    /**
     * Stays null when a subclass's initBll declines to create a logic object, as the playback
     * drivers do when their config flag is off.
     */
    protected IAchievementAction mAchievementAction;
    protected ILiveRoomProvider mILiveRoomProvider;
    protected EnergyAndGoldFly energyAndGoldFly;

    public AchievementBaseDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mILiveRoomProvider = liveRoomProvider;
        // Its return value is only used to choose whether to call CorrectBll; the call's own
        // result is not kept.
        String courseType = liveRoomProvider.getModule("140");
        if (!XesStringUtils.isEmpty(courseType)) {
            CorrectBll.getCorrectBll(courseType);
        }
        // These are called from the constructor, so subclass overrides run before subclass
        // constructors finish. initBll must come first, because initEnergyAndGoldFly needs
        // mAchievementAction set.
        initBll();
        initEnergyAndGoldFly();
    }

    @Override
    public void onMessage(String action, String msg) {
    }

    public void initBll() {
    }

    public void initEnergyAndGoldFly() {
        if (mAchievementAction != null) {
            // The fly is wired to the same logic object and subscribed to "achieve" plugin events,
            // so it only exists when logic exists.
            energyAndGoldFly = new EnergyAndGoldFly(mILiveRoomProvider, this);
            energyAndGoldFly.setIAchievementAction(mAchievementAction);
            PluginEventBus.register(this, "achieve", energyAndGoldFly);
        }
    }

    @Override
    public void onDestroy() {
        // The logic object is torn down first, then the fly is unsubscribed, using the same
        // "achieve" key it was registered under.
        if (mAchievementAction != null) {
            mAchievementAction.onDestroy();
        }
        if (energyAndGoldFly != null) {
            PluginEventBus.unregister("achieve", energyAndGoldFly);
        }
    }
}
