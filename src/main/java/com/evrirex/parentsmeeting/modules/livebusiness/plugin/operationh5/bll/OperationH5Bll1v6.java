/*
 * Live business-logic variant whose only change is the view region: showPager adds the page to the
 * "ppt" anchor instead of the region it would otherwise inherit.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.OperationH5IRCDriver;

/**
 * @Desc: 1v6 直播
 */

public class OperationH5Bll1v6 extends OperationH5BllLive{

    public OperationH5Bll1v6(Context context, OperationH5IRCDriver operationH5IRCDriver, DLLoggerToDebug dlLoggerToDebug) {
        super(context, operationH5IRCDriver, dlLoggerToDebug);
    }

    @Override
    protected LiveViewRegion getViewRegion() {
        return new LiveViewRegion("ppt");
    }
}
