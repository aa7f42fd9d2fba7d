/*
 * Receives single business actions from the graffiti listener manager and plays the praise
 * animation on the main thread for each praise action. Unlike YWPraiseBackDriver, it keeps no
 * timestamp history, so every praise action that arrives is shown, including repeats. The listener
 * is registered on construction and removed on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;

public class YWPraiseDriver extends BaseLivePluginDriver {

    private final YWPraiseBll ywPraiseBll;

    public YWPraiseDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        ywPraiseBll = new YWPraiseBll(mLiveRoomProvider);
        // mListener is a field initializer, which Java runs before this constructor body, so the
        // listener is non-null when it is registered.
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {
        @Override
        public void onBusinessMessage(WXWBAction wxwbAction) {
            super.onBusinessMessage(wxwbAction);
            handleMessage(wxwbAction);
        }
    };

    private void handleMessage(final WXWBAction wxwbAction) {
        if (wxwbAction == null) return;
        // 点赞的信令类型为4
        if (wxwbAction.getBusinessType() == 4) {
            try {
                // If getBusiness throws or returns null, nothing is posted and the action is
                // dropped; a thrown exception is only printed.
                final WXCommonPraiseDataOuterClass.WXCommonPraiseData praiseData = wxwbAction.getBusiness(WXCommonPraiseDataOuterClass.WXCommonPraiseData.class);
                if (praiseData != null) {
                    // Posting to the main handler makes showLottie run on the main thread whatever
                    // thread delivered the callback. praiseData is final, so the runnable can
                    // capture it.
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ywPraiseBll.showLottie(YWPraiseDriver.this, praiseData);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener so the manager stops calling into this driver before the pager
        // is released.
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (ywPraiseBll != null) {
            ywPraiseBll.onDestroy();
        }
    }
}
