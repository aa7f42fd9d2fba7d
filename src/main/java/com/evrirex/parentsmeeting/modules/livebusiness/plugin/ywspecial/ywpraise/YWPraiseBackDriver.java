/*
 * Shows the praise animation for actions that arrive in batches through the back-binary callback
 * of the graffiti listener manager. Actions whose timestamp has already been shown are skipped.
 * The driver registers its listener on construction and removes it on destroy. A successful course
 * switch clears the timestamp history, so the same timestamp can play again in the new course.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class YWPraiseBackDriver extends BaseLivePluginDriver {

    private final YWPraiseBll ywPraiseBll;

    /**
     * Timestamps of praise actions already shown; a concurrent set, so adds, lookups and clear
     * need no extra locking.
     */
    private final Set<Long> pageHistory = new ConcurrentSkipListSet<>();

    public YWPraiseBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        ywPraiseBll = new YWPraiseBll(mLiveRoomProvider);
        // mListener is a field initializer, which Java runs before this constructor body, so the
        // listener is non-null when it is registered.
        GraffitiMsgListenerMgr.getInstance().addListener(mListener);
    }

    GraffitiMsgListenerMgr.OnGraffitiMessageListener mListener = new GraffitiMsgListenerMgr.OnGraffitiMessageListener() {
        @Override
        public void onBackBinaryMessage(List<WXWBAction> backActionList) {
            super.onBackBinaryMessage(backActionList);
            handleMessage(backActionList);
        }

        @Override
        public void onBackSwitchCourseSuccess(CourseWareBean courseWare) {
            super.onBackSwitchCourseSuccess(courseWare);
            pageHistory.clear();
        }
    };

    private void handleMessage(List<WXWBAction> backActionList) {
        if (backActionList == null || backActionList.isEmpty()) {
            return;
        }
        // Scans from newest to oldest and acts on at most one type-4 action. The return inside the
        // try ends the scan after the latest parsable praise, whether it was shown or was already
        // in the history. The loop moves on to older actions only if parsing throws. Example:
        // actions [A4, B1, C4] handle only C4, and if C4 was already seen, nothing plays.
        for (int i = backActionList.size() - 1; i >= 0; i--) {
            final WXWBAction wxwbAction = backActionList.get(i);
            if (wxwbAction == null) continue;
            // 点赞的信令类型为4
            if (wxwbAction.getBusinessType() == 4) {
                try {
                    final WXCommonPraiseDataOuterClass.WXCommonPraiseData praiseData = wxwbAction.getBusiness(WXCommonPraiseDataOuterClass.WXCommonPraiseData.class);
                    if (praiseData != null && !pageHistory.contains(wxwbAction.getTimestamp())) {
                        LiveMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ywPraiseBll.showLottie(YWPraiseBackDriver.this, praiseData);
                            }
                        });
                        // Recorded right after posting, before the animation runs, so a later
                        // batch with the same timestamp is skipped even if it arrives before the
                        // posted task runs.
                        pageHistory.add(wxwbAction.getTimestamp());
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener so the manager stops calling into this driver before its
        // business object is torn down.
        GraffitiMsgListenerMgr.getInstance().removeListener(mListener);
        if (ywPraiseBll != null) {
            ywPraiseBll.onDestroy();
        }
    }
}
