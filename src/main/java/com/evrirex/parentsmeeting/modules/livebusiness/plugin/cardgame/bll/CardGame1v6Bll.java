/*
 * A CardGameBll for 1v6 games that only replaces the view factory. It returns a CardGame1v6View
 * built from the same activity, live flag, plugin driver and room provider, and takes all other
 * behaviour from CardGameBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll;

import android.app.Activity;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.CardGame1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.CardGameView;

public class CardGame1v6Bll extends CardGameBll {
    public CardGame1v6Bll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(activity, isLive, baseLivePluginDriver, liveRoomProvider);
    }

    @Override
    protected CardGameView createCardView() {
        return new CardGame1v6View(activity, isLive, mBaseLivePluginDriver, mLiveRoomProvider);
    }
}
