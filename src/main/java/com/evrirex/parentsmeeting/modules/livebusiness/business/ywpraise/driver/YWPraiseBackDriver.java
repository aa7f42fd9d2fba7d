/*
 * Listens for playback room binary messages, picks the newest praise action of business type 4
 * from each batch and shows its animation through YWPraiseBll, deferred via post. The timestamps
 * of shown actions are kept in pageHistory, so a replayed batch does not show the same praise
 * twice. The set is emptied whenever the page state changes. The listener is registered in
 * onCreate and removed in onDestroy before the pager is destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver;

import android.app.Activity;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.bll.YWPraiseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.entity.WXCommonPraiseDataOuterClass;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YWPraiseBackDriver extends LiveBackBaseBll {

    /**
     * Holds the timestamps of praise actions already shown on the current page. The synchronized
     * wrapper locks each single contains, add and clear call.
     */
    private final Set<Long> pageHistory = Collections.synchronizedSet(new HashSet<Long>());
    RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener
            = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {

        @Override
        public void onBackMessage(List<WXWBAction> actionList) {
            super.onBackMessage(actionList);
            handleMessage(actionList);
        }

        @Override
        public void onBackPageStateChange(String pageKey, int state) {
            super.onBackPageStateChange(pageKey, state);
            // A new page state starts with no history, so a praise whose timestamp was seen
            // earlier can be shown again.
            pageHistory.clear();
        }
    };
    private final YWPraiseBll ywPraiseBll;

    public YWPraiseBackDriver(Activity activity, LiveBackBll backBll) {
        super(activity, backBll);
        ywPraiseBll = new YWPraiseBll();
    }

    private void handleMessage(List<WXWBAction> actionList) {
        if (actionList == null || actionList.isEmpty()) {
            return;
        }
        // Only the latest praise action is shown; a failed parse falls back to earlier ones.
        for (int i = actionList.size() - 1; i >= 0; i--) {
            WXWBAction action = actionList.get(i);
            if (action != null) {
                if (action.getBusinessType() == 4) {
                    try {
                        final WXCommonPraiseDataOuterClass.WXCommonPraiseData praiseData = action.getBusiness(WXCommonPraiseDataOuterClass.WXCommonPraiseData.class);
                        // Example: if two batches both end in a type-4 action with timestamp 1000,
                        // it is shown once, because the second batch finds 1000 in the set.
                        if (praiseData != null && !pageHistory.contains(action.getTimestamp())) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    ywPraiseBll.showLottie(activity, YWPraiseBackDriver.this, praiseData);
                                }
                            });
                            // The timestamp is recorded as soon as the Runnable is handed to post,
                            // without waiting for the animation to run.
                            pageHistory.add(action.getTimestamp());
                        }
                        // Any parse that does not throw ends the scan, even when the data is null
                        // or already shown, so older actions in the batch are not tried.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo getInfo, HashMap<String, Object> businessShareParamMap) {
        super.onCreate(videoEntity, getInfo, businessShareParamMap);
        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
    }

    @Override
    public void onDestroy() {
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        if (ywPraiseBll != null) {
            ywPraiseBll.onDestroy();
        }
        super.onDestroy();
    }
}
