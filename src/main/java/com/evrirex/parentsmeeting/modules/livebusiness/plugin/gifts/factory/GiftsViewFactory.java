/*
 * Creates the gift panel view: each call builds a new GiftsView from the given context and live
 * room provider and hands it back as an IGiftsView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.factory;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.pager.GiftsView;

public class GiftsViewFactory implements IGiftsViewFactory {
    @Override
    public IGiftsView gnerateReadPkgView(ILiveRoomProvider liveRoomProvider, Context context) {
        GiftsView giftsView = new GiftsView(context, liveRoomProvider);
        return giftsView;
    }
}
