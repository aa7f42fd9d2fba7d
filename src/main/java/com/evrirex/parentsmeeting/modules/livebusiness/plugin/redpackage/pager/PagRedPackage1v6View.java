/*
 * Specialises PagRedPackageView for the 1v6 layout by changing only how the end point is computed.
 * The screen size and live room provider are handed to SmallRightPointUtil, and the 1v6 check
 * behaves exactly as in the parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

/**
 * pag版本
 */
public class PagRedPackage1v6View extends PagRedPackageView {
    public PagRedPackage1v6View(Context context, BaseLivePluginDriver livePluginDriver, ILiveRoomProvider liveRoomProvider, String liveId, boolean isTranslate, int screenWidth, int screenHeigth) {
        super(context, livePluginDriver, liveRoomProvider, liveId, isTranslate, screenWidth, screenHeigth);
    }

    @Override
    protected Point getEndPoint(int screenWidth, int screenHeight) {
        return SmallRightPointUtil.getSmallRightPoint(mContext, mLiveRoomProvider, screenWidth, screenHeight, true);
    }

    @Override
    protected boolean check1V6Pager(int fit_x) {
        return super.check1V6Pager(fit_x);
    }
}
