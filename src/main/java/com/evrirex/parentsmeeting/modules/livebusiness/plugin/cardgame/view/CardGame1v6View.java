/*
 * Card game view variant that keeps all of CardGameView's behaviour and changes only the point the
 * card moves to, by overriding getEndPoint.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

/**
 * 1v6单独控制一些UI
 *
 */
public class CardGame1v6View extends CardGameView {

    public CardGame1v6View(Context context, boolean isLive, BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider) {
        super(context, isLive, driver, liveRoomProvider);
    }

    /**
     * Delegates to SmallRightPointUtil.getCardSmallPoint with the starting size and a fixed true
     * flag, so the end point is computed entirely by that utility.
     */
    @Override
    protected Point getEndPoint(int start_width, int start_height) {
        return SmallRightPointUtil.getCardSmallPoint(mContext, mILiveRoomProvider, start_width, start_height, true);
    }
}
