/*
 * Live-class counterpart of the playback driver. Each business message of type 4 from the room
 * listener is parsed as WXCommonPraiseData, and its animation is shown through YWPraiseBll inside
 * a posted Runnable. Unlike playback, there is no timestamp history, so every delivered praise
 * action is shown. The listener is registered once live info is initialized and removed in
 * onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver;

import android.app.Activity;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.bll.YWPraiseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * 功能：益点赞， lottie形式点赞。
 */
public class YWPraiseDriver extends LiveBaseBll {
    RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener
            = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {

        @Override
        public void onBusinessMessage(final WXWBAction action) {
            super.onBusinessMessage(action);
            handleMessage(action);
        }
    };
    private final YWPraiseBll ywPraiseBll;

    public YWPraiseDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
        ywPraiseBll = new YWPraiseBll();
    }

    private void handleMessage(WXWBAction action) {
        if (action != null) {
            // Other business types are ignored, and an action whose parse throws is printed and
            // dropped without retry.
            if (action.getBusinessType() == 4) {
                try {
                    final WXCommonPraiseDataOuterClass.WXCommonPraiseData praiseData = action.getBusiness(WXCommonPraiseDataOuterClass.WXCommonPraiseData.class);
                    if (praiseData != null) {
                        // praiseData is final so the Runnable can capture it, and a null result
                        // shows nothing.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ywPraiseBll.showLottie(activity, YWPraiseDriver.this, praiseData);
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
    }

    @Override
    public void onDestroy() {
        // Removing the listener before destroying the pager stops new messages from reaching
        // handleMessage during teardown.
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        if (ywPraiseBll != null) {
            ywPraiseBll.onDestroy();
        }
        super.onDestroy();
    }
}
