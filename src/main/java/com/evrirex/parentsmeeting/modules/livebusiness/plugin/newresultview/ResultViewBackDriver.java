/*
 * A plugin driver that holds one ResultViewBll, built in the constructor with isPlayBack true, and
 * destroys it in onDestroy. IRC messages are ignored. createResultViewBll is a separate factory
 * that subclasses override; the constructor does not call it, so the held field is always a plain
 * ResultViewBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class ResultViewBackDriver extends BaseLivePluginDriver {

    private ResultViewBll resultViewBll;
    /**
     * Set from the constructor argument before the Bll is built, and also read by the subclasses'
     * factory methods.
     */
    ILiveRoomProvider liveRoomProvider;

    public ResultViewBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        this.liveRoomProvider = mLiveRoomProvider;
        if (resultViewBll == null) {
            resultViewBll = new ResultViewBll(mLiveRoomProvider.getWeakRefContext().get(), liveRoomProvider, this,true);
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {

    }

    protected ResultViewBll createResultViewBll() {
        return new ResultViewBll(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider, this,true);
    }

    @Override
    public void onDestroy() {
        // Clearing the field after onDestroy makes a second onDestroy call do nothing.
        if (resultViewBll != null) {
            resultViewBll.onDestroy();
            resultViewBll = null;
        }
    }
}
