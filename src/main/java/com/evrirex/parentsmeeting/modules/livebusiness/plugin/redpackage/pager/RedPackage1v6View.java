/*
 * 1v6 variant of RedPackageView that replaces only the end point calculation, which comes from
 * SmallRightPointUtil using the inherited context and live room provider. The constructor and the
 * 1v6 check keep RedPackageView's behaviour.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

public class RedPackage1v6View extends RedPackageView {
    public RedPackage1v6View(Context context, BaseLivePluginDriver livePluginDriver, ILiveRoomProvider liveRoomProvider, String liveId, boolean isTranslate, int screenWidth, int screenHeigth) {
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
