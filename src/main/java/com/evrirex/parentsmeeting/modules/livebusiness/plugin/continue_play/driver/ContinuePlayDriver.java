/*
 * Drives continuous play for normal live rooms: the constructor logs activation, creates a
 * ContinuePlayBll from the room provider and then forwards each plugin message to it, and
 * onDestroy hands teardown to that same object. Unlike the record-live driver it subscribes to no
 * bus events.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.bll.ContinuePlayBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.log.ContinuePlayLogUtil;

/**
 * 连播业务,普通直播走
 */
public class ContinuePlayDriver extends BaseLivePluginDriver {

    private ContinuePlayBll mContinuePlayBll;

    public ContinuePlayDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        if (liveRoomProvider != null) {
            ContinuePlayLogUtil.log(liveRoomProvider.getDLLogger(), LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "连播插件激活");
        }
        // Created even when liveRoomProvider is null; only the activation log above is skipped in
        // that case.
        mContinuePlayBll = new ContinuePlayBll(liveRoomProvider);
        initEvent();
    }

    private void initEvent() {
    }

    @Override
    public void onMessage(String type, String event) {
        if (mContinuePlayBll != null) {
            mContinuePlayBll.onReceiveMessage(type, event);
        }
    }

    @Override
    public void onDestroy() {
        if (mContinuePlayBll != null) {
            mContinuePlayBll.destroy();
        }
    }

}
