/*
 * Driver variant that differs from the base driver only in createBll, which always builds
 * OperationH5Bll1v6 whatever the plan's biz id is; the base constructor calls it after the debug
 * logger is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5Bll1v6;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll.OperationH5BllAbs;

/**
 * @Desc: 1v6运营H5
 */

public class OperationH5IRCDriver1v6 extends OperationH5IRCDriver{

    public OperationH5IRCDriver1v6(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected OperationH5BllAbs createBll() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        return new OperationH5Bll1v6(context, this, mDebugLog);
    }
}
