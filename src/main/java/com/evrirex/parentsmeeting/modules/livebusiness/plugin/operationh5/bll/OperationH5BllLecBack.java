/*
 * Playback lecture variant: the inherited constructor still shows the page, but onMessage is
 * empty, so no room message is ever forwarded to it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * @Desc: 回放讲座运营H5
 * 无IRC消息
 */

public class OperationH5BllLecBack extends OperationH5BllLec{

    public OperationH5BllLecBack(Context context, BaseLivePluginDriver h5Driver, DLLoggerToDebug debugLog) {
        super(context, h5Driver, debugLog);
    }

    @Override
    public void onMessage(String type, String message) {
    }
}
