/*
 * 1v2 variant of RedPackageView that adds nothing of its own. The constructor forwards every
 * argument, and the check1v2RtcPager override only calls the parent, so results match
 * RedPackageView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class RedPackage1v2View extends RedPackageView {


    public RedPackage1v2View(Context context,
                             BaseLivePluginDriver livePluginDriver,
                             ILiveRoomProvider liveRoomProvider,
                             String liveId,
                             boolean isTranslate,
                             int screenWidth,
                             int screenHeigth) {
        super(context, livePluginDriver, liveRoomProvider, liveId, isTranslate, screenWidth, screenHeigth);
    }

    @Override
    protected boolean check1v2RtcPager(int fit_x) {

        return super.check1v2RtcPager(fit_x);
    }
}
