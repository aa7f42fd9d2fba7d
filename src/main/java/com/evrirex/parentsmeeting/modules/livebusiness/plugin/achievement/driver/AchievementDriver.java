/*
 * Runs the standard achievement logic in a live class. initBll, called from the base constructor,
 * always creates an AchievementBll in live mode and registers it. "mode" messages are forwarded to
 * it. A private helper also contains a debug overlay: a button that posts a sample achievement
 * update through the same event bridge the real flow uses.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.AchievementBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

public class AchievementDriver extends AchievementBaseDriver {

    public AchievementDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    /**
     * Adds an empty overlay view in the "live_video" region, at the view level configured for
     * "achievement_fly", and places a button in it.
     */
    private void addTest(Context mContext) {

        EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        LiveViewRegion vhallLiveVideoViewLayer = new LiveViewRegion("live_video");
        // The level comes from plugin config, so the overlay stacks wherever the fly animation is
        // configured to draw.
        String achievementFlyLevel = getPluginConfData().getViewLevel("achievement_fly");
        mLiveRoomProvider.addView(this, emptyRelePlugView, achievementFlyLevel, vhallLiveVideoViewLayer);

        Button button = new Button(mContext);
        button.setText("连对");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sample values: 100 gold, 100 energy, 2 consecutive rights, effect level 2 and
                // right label 2, enough to exercise the update path.
                AchievementEntity entity = new AchievementEntity();
                entity.setGold(100);
                entity.setContiRights(2);
                entity.setEffectLevel(2);
                entity.setRightLabel(2);
                entity.setEnergy(100);
                // The event is sent with this driver's class as the source and 0 as the second
                // argument.
                AchieveEventBridge.achieveUpdate(getClass(), 0, entity);
                // Reports the click to the Sensors analytics SDK's auto-tracking.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so the button sits 200 px below the top of the
        // overlay.
        layoutParams.topMargin = 200;
        emptyRelePlugView.addView(button, layoutParams);
    }

    @Override
    public void onMessage(String action, String msg) {
        // The action must be non-null for a String switch; only "mode" is handled.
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
            // In live mode the logic is created unconditionally, unlike the playback drivers that
            // check the config flag.
            mAchievementAction = new AchievementBll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this, false);
            mLiveRoomProvider.registerPluginAction(mAchievementAction);
        }

    }
}
