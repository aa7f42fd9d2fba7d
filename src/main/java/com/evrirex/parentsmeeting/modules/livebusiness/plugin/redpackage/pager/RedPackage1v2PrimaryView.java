/*
 * Gives RedPackagePrimaryView a 1v2 name without changing any behaviour. The constructor hands all
 * seven arguments straight to the parent, so this view behaves exactly like RedPackagePrimaryView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class RedPackage1v2PrimaryView extends RedPackagePrimaryView {


    /**
     * Arguments keep the parent's order, with width before height, and a swap would still compile
     * because both are int.
     */
    public RedPackage1v2PrimaryView(Context context,
                                    BaseLivePluginDriver livePluginDriver,
                                    ILiveRoomProvider liveRoomProvider,
                                    String liveId,
                                    boolean isTranslate,
                                    int screenWidth,
                                    int screenHeigth) {
        super(context, livePluginDriver, liveRoomProvider, liveId, isTranslate, screenWidth, screenHeigth);
    }


}
