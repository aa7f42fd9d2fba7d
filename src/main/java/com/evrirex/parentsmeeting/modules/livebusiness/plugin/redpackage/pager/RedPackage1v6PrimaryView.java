/*
 * 1v6 variant of RedPackagePrimaryView that keeps the parent's behaviour except for the end point.
 * It takes that point from SmallRightPointUtil, using the inherited context and live room
 * provider, in place of the inherited getEndPoint.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

public class RedPackage1v6PrimaryView extends RedPackagePrimaryView {


    public RedPackage1v6PrimaryView(Context context,
                                     BaseLivePluginDriver livePluginDriver,
                                     ILiveRoomProvider liveRoomProvider,
                                     String liveId,
                                     boolean isTranslate,
                                     int screenWidth,
                                     int screenHeigth) {
        super(context, livePluginDriver, liveRoomProvider, liveId, isTranslate, screenWidth, screenHeigth);
    }


    @Override
    protected Point getEndPoint(int endX, int endY){
        return SmallRightPointUtil.getSmallRightPoint(mContext, mLiveRoomProvider, endX, endY, true);
    }
}
