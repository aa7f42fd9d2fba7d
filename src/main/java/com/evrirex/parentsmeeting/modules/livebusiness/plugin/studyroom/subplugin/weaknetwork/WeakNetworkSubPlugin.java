/*
 * Watches network-quality reports from the study-room RTC room and shows or hides a weak-network
 * tip over the live video region, based only on the teacher's downstream quality. The constructor
 * reads the teacher uid and token from the RTC config, opens the room and registers the listener,
 * and onDestroy unregisters it. Changes of state are detected on the callback thread. The tip view
 * is created and attached or detached in a task posted to the Android main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.weaknetwork;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WeakNetworkSubPlugin extends AbsSubPlugin {

    /**
     * The last weak-network state seen. The main-thread task reads this field when it runs, not
     * when it was scheduled, so it acts on the latest state.
     */
    private boolean mWeakNetwork;
    private WeakNetworkView mPager;

    private final IRtcRoom mRtcRoom;
    private final String mTeacherId;

    public WeakNetworkSubPlugin(StudyRoomDriver driver) {
        super(driver);

        mTeacherId = mDataStorage.getExtraInfo().getRtcConfig().getTeacherVideoUid();
        String token = mDataStorage.getExtraInfo().getRtcConfig().getToken();
        mRtcRoom = liveRoomProvider.getRtcBridge().getRoom("study_room", token, null);
        mRtcRoom.setEventListener(mRtcEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRtcRoom != null) {
            mRtcRoom.removeEventListener(mRtcEventListener);
        }
    }

    private RtcEventListenerAdapter mRtcEventListener = new RtcEventListenerAdapter() {

        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // 老师的下行质量为 5 或 6 时视为弱网
            if (uid != Util.safeParseLong(mTeacherId)) {
                return;
            }
            boolean weakNetwork = rxQuality <= 6 && rxQuality >= 5;
            // Only a change of state schedules UI work, so repeated reports of the same quality do
            // nothing. isTipShown also stops the view being added twice or removed while it is
            // detached.
            if (mWeakNetwork != weakNetwork) {
                mWeakNetwork = weakNetwork;
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    if (mPager == null) {
                        mPager = new WeakNetworkView(getContext());
                    }
                    if (mWeakNetwork) {
                        if (!mPager.isTipShown()) {
                            liveRoomProvider.addView(mDriver, mPager, "dialog", new LiveViewRegion("live_video"));
                        }
                    } else {
                        if (mPager.isTipShown()) {
                            liveRoomProvider.removeView(mPager);
                        }
                    }
                });
            }
        }
    };

}
