/*
 * 1v2 red packet logic that reuses RedPackageBll and changes only which view is created. The
 * screen size goes to the parent constructor. The view type depends on whether the live room's
 * data storage marks the class as primary.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

import android.app.Activity;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackage1v2PrimaryView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackage1v2View;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

/**
 * @Description : 1v2红包
 */
public class RedPackage1v2Bll extends RedPackageBll {
    public RedPackage1v2Bll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver,
                            ILiveRoomProvider liveRoomProvider, int screenWidth, int screenHeight) {
        super(activity, isLive, baseLivePluginDriver, liveRoomProvider, screenWidth, screenHeight);
    }

    //创建抢红包页面
    @Override
    protected void createRedPackageView() {
        // LiveBussUtil.isPrimary true gives the primary 1v2 view and false gives the regular one.
        // Both views get the same interaction id, live flag and screen size.
        if (LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage())) {
            redPackageView = new RedPackage1v2PrimaryView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight);
        } else {
            redPackageView = new RedPackage1v2View(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight);
        }
    }
}
