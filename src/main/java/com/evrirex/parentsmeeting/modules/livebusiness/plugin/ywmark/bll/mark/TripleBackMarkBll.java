/*
 * A YwBackMarkBll that changes only the screenshot strategy: buildIScreenShot returns a
 * TripleMarkScreenShot built with true and the inherited mOwner, and everything else is inherited.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.mark;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.screenshot.TripleMarkScreenShot;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;

/**
 * 有网重点讲解功能
 */
public class TripleBackMarkBll extends YwBackMarkBll {
    public TripleBackMarkBll(Context context, LiveHttpManager liveHttpManager, DLLogger dlLogger, LifecycleOwner lifecycleOwner, ILiveRoomProvider liveRoomProvider) {
        super(context, liveHttpManager, dlLogger, lifecycleOwner, liveRoomProvider);
    }

    /**
     * Each call builds a new TripleMarkScreenShot instance rather than returning a cached one.
     */
    @Override
    protected IMarkScreenShot buildIScreenShot() {
        return new TripleMarkScreenShot(true,mOwner);
    }
}
