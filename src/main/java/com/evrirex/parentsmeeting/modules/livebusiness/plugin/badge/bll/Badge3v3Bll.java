/*
 * Variant of BadgeBll for the 3v3 layout that overrides only how the badge view is attached. It
 * pushes the view's content down by a fraction of the "all" anchor region's height, then adds the
 * view to the live room over that whole region. All other behaviour is inherited from BadgeBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class Badge3v3Bll extends BadgeBll {

    public Badge3v3Bll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver driver, String initModuleJsonStr, boolean isPlayback) {
        super(liveRoomProvider, driver, initModuleJsonStr, isPlayback);
    }

    @Override
    protected void addBadgeView() {
        // If the view has not been created yet, there is nothing to attach, so it logs and returns
        // without touching the room.
        if (mBadgeView == null) {
            if (loggerToDebug != null) {
                loggerToDebug.d("addBadgeView mBadgeView== null");
            }
            return;
        }
        if (loggerToDebug != null) {
            loggerToDebug.d("addBadgeView");
        }
        LiveViewRegion region = new LiveViewRegion("all");
        // Top padding is 5% of the anchor region's height, truncated to int; for example, a 720 px
        // tall region gives 36 px. The padding is applied before addView.
        int badgeTopPadding = (int) (mLiveRoomProvider.getAnchorPointViewRect("all").height() * 0.05);
        mBadgeView.setRootTopPadding(badgeTopPadding);

        // "badge_view" is the key the view is added under in the room.
        mLiveRoomProvider.addView(mBaseLivePluginDriver, mBadgeView, "badge_view", region);
    }

}
