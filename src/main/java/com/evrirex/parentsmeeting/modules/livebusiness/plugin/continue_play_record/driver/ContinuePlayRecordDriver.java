/*
 * Drives continuous play for record-live rooms. The constructor logs activation, creates a
 * ContinuePlayRecordBll and registers an observer on the "player_notice" bus key. When a
 * "player_notice_complete" notice arrives, the observer calls onPlayComplete on that object, while
 * onMessage forwards plugin messages to it. onDestroy unregisters the observer before destroying
 * the business object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.log.ContinuePlayLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bll.ContinuePlayRecordBll;

/**
 * 连播业务,录直播走
 */
public class ContinuePlayRecordDriver extends BaseLivePluginDriver {

    private ContinuePlayRecordBll mContinuePlayBll;

    public ContinuePlayRecordDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        if (liveRoomProvider != null) {
            ContinuePlayLogUtil.log(liveRoomProvider.getDLLogger(), LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "录直播连播插件激活");
        }
        mContinuePlayBll = new ContinuePlayRecordBll(liveRoomProvider);
        // mPlayerNoticeObserver is set by a field initializer, so it already holds its observer
        // when this runs after super() returns.
        initEvent();
    }

    private void initEvent() {
        PluginEventBus.register(this, "player_notice", mPlayerNoticeObserver);
    }

    private void unEvent() {
        PluginEventBus.unregister("player_notice", mPlayerNoticeObserver);
    }

    private Observer<PluginEventData> mPlayerNoticeObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData data) {
            // Null data or an empty operation is dropped, and any operation other than completion
            // also falls through with no effect.
            if (data == null || TextUtils.isEmpty(data.getOperation())) {
                return;
            }
            if ("player_notice_complete".equals(data.getOperation())) {
                // 当前小节播放完成
                if (mContinuePlayBll != null) {
                    mContinuePlayBll.onPlayComplete();
                }
            }
        }
    };

    @Override
    public void onMessage(String type, String event) {
        if (mContinuePlayBll != null) {
            mContinuePlayBll.onReceiveMessage(type, event);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps completion notices from reaching the business object after it
        // is destroyed.
        unEvent();
        if (mContinuePlayBll != null) {
            mContinuePlayBll.destroy();
        }
    }

}
