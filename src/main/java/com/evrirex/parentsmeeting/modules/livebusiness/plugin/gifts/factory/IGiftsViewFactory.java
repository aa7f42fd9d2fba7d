/*
 * Builds an IGiftsView for a live room from its ILiveRoomProvider and an Android Context, through
 * gnerateReadPkgView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.factory;

/**
 * IGiftsViewFactory
 */
public interface IGiftsViewFactory {

    com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsView gnerateReadPkgView(com.evrirex.base.live.framework.interfaces.ILiveRoomProvider liveRoomProvider, android.content.Context context);
}
