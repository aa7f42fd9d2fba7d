/*
 * Playback driver that plugs the old-style mark business logic into the shared playback driver
 * flow by overriding its creation hook.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.OldMarkPlayBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;

/**
 * 锁定轨道--回放
 * Package:com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver
 * ClassName:OldMarkPlayBackDriver
 */

public class OldMarkPlayBackDriver extends MarkPlayBackDriver {


    public OldMarkPlayBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    protected void createMarkPlayBackBll() {
        // Builds the mark logic from the context, view action, live info and HTTP manager
        // inherited from the base driver, and stores it in the inherited markPlayBackBll field.
        markPlayBackBll = new OldMarkPlayBackBll(mContext, getLiveViewAction(), liveGetInfo, getmHttpManager());
    }
}
