/*
 * Factory contract with one method that builds an IGiftsView for a given LiveGetInfo and Android
 * Context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.factory;

import android.content.Context;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public interface IGiftsViewFactory {
    IGiftsView gnerateReadPkgView(LiveGetInfo getInfo, Context context);
}
