/*
 * Photo-wall pager whose bottom margin equals the gap between the bottom of the "ppt" anchor
 * region and the bottom of the "all" region.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.view;

import android.content.Context;
import android.graphics.Rect;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class PhotoWall1v6Pager extends PhotoWallPager {


    public PhotoWall1v6Pager(Context context, BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, pluginDriver, liveRoomProvider);
    }

    @Override
    protected int getBottomMargin() {
        Rect pptRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        Rect allRect = mLiveRoomProvider.getAnchorPointViewRect("all");
        // If "all" ends at 1080 and "ppt" at 900, the margin is 180; it is negative if ppt extends
        // lower than all.
        int bottomMargin = allRect.bottom - pptRect.bottom;
        return bottomMargin;
    }
}
