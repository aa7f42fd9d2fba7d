/*
 * Variant that sends a one-off visit-time report through the older sendOldUserOnline endpoint
 * instead of the heartbeat request, choosing the call by the course's isArts value, which is read
 * once in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;

/**
 * 老用户行为上报bll（最基础的上报使用）
 */
public class OldUserOnlineBll extends UserOnlineBll {

    private int isArts;

    public OldUserOnlineBll(LiveHttpAction httpManager, String mUrl, int tryParseInt, DataStorage provider) {
        super(httpManager, mUrl, tryParseInt, provider);
        isArts = provider.getCourseInfo().getArts();
    }


    public void sendLiveCourseVisitTime(String stuCouId, final String liveId, int studyTime, String keyTime, int playbackTime) {
        // isArts 1 or 2 sends liveId and studyTime and ignores keyTime and playbackTime; any other
        // value sends those two joined by "-", so keyTime "k1" with playbackTime 90 becomes
        // "k1-90", and liveId and studyTime go unused.
        if (isArts == 1 || isArts == 2) {
            mHttpManager.sendOldUserOnline(stuCouId, liveId, studyTime, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }
            });
        } else {
            String keyTimeAndPlay = keyTime + "-" + playbackTime;
            mHttpManager.sendOldUserOnline(stuCouId, keyTimeAndPlay, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                }
            });
        }

    }


}
