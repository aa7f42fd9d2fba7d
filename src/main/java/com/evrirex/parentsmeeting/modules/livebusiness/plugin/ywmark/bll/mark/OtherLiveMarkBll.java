/*
 * A YwLiveMarkBll that changes only the screenshot strategy: buildIScreenShot returns an
 * OtherMarkScreenShot built with false and the inherited mOwner, and everything else is inherited.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot.OtherMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;

/**
 * 外部新业务批注功能 clear类型 启动
 */
public class OtherLiveMarkBll extends YwLiveMarkBll {
    public OtherLiveMarkBll(Context context, LiveHttpManager liveHttpAction, DLLogger dlLogger, LifecycleOwner lifecycleOwner, ILiveRoomProvider liveRoomProvider) {
        super(context, liveHttpAction, dlLogger, lifecycleOwner, liveRoomProvider);

    }

    /**
     * Each call builds a new OtherMarkScreenShot instance rather than returning a cached one.
     */
    @Override
    public IMarkScreenShot buildIScreenShot() {
        return new OtherMarkScreenShot(false,mOwner);
    }

}
