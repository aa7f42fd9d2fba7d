/*
 * Joins an RTC room with the token from RtcConfig and follows the remote video of one uid, parsed
 * from the config's teacherAudioUid, which carries the courseware stream. A room event listener
 * turns first-frame, mute/unmute, remote video state and last-mile quality events into Observer
 * calls: starting or ending the push stream, setting up the view and showing toasts. initRtc must
 * run first, because it sets the uid and room that startUpRemoteVideo, obtainSurfaceView and
 * onDestroy rely on. With a null config it only reports an error, and the room stays null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bll;

import android.util.Log;
import android.view.SurfaceView;

import com.eaydu.omni.RTCEngine;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

public class YwLiveCourseStreamBll {

    private IRtcRoom rtcRoom;
    private IRtcBridgeProvider mProvider;
    private RtcConfig mRtcConfig;
    /**
     * 背景重播课件对应 的 rtcUid == rtcConfig里面的 teacherAudioUid
     */
    private long mCourseWareRtcUid = -1L;
    private Observer mObserver;


    public interface Observer {
        void setUpView();

        void showErrorToast(String errorMsg);

        void endPushStream();

        void startPushStream();

        boolean isShowPushStream();
    }


    private RtcEventListenerAdapter mListener = new RtcEventListenerAdapter() {

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY lastmileQuality) {
            super.onOnceLastMileQuality(lastmileQuality);
            if (lastmileQuality != null) {
                // A quality value of 4 or more shows a toast, but only while the observer reports
                // the push stream as shown.
                if (lastmileQuality.getValue() >= 4) {
                    if (mObserver != null) {
                        if(mObserver.isShowPushStream()){
                            mObserver.showErrorToast("rtc网络质量差");
                        }
                    }
                }
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            super.remotefirstVideoRecvWithUid(uid);
            // Events for uids other than the courseware uid are ignored; the first remote frame
            // starts the push stream and then sets up the view.
            if (mCourseWareRtcUid == uid) {
                if (mObserver != null) {
                    mObserver.startPushStream();
                }
                if (mObserver != null) {
                    mObserver.setUpView();
                }
            }
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            super.didVideoMuted(uid, muted);
            // Muting the courseware video ends the push stream and unmuting starts it again.
            if (mCourseWareRtcUid == uid) {
                if (muted) {
                    if (mObserver != null) {
                        mObserver.endPushStream();
                    }
                } else {
                    if (mObserver != null) {
                        mObserver.startPushStream();
                    }
                }
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);
        }


        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorcode) {
            super.didOccurError(errorcode);
            if (mObserver != null) {
                if(mObserver.isShowPushStream()){
                    mObserver.showErrorToast("推流出现错误 " + errorcode);
                }
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int stateChanged) {
            super.onRemoteVideoStateChanged(uid, stateChanged);
            if (uid != mCourseWareRtcUid) {
                return;
            }
            // Only states 3 and 4 for the courseware uid produce a toast; every other value is
            // ignored.
            switch (stateChanged) {
                case 3:
                    if (mObserver != null) {
                        mObserver.showErrorToast("远端视频卡住");
                    }
                    break;
                case 4:
                    if (mObserver != null) {
                        mObserver.showErrorToast("远端视频失败");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 初始化RTC sdk
     */
    public void initRtc(IRtcBridgeProvider provider, RtcConfig rtcConfig, Observer observer) {
        this.mProvider = provider;
        this.mRtcConfig = rtcConfig;
        this.mObserver = observer;
        if (mRtcConfig == null) {
            if (mObserver != null) {
                if(mObserver.isShowPushStream()){
                    Log.i("YwRtcCourseDriver", " on error:mRtcConfig == null !!!");
                    mObserver.showErrorToast("RTC 数据异常");
                }
            }
            return;
        }
        // A teacherAudioUid that cannot be parsed yields the fallback -1, which disables
        // obtainSurfaceView.
        mCourseWareRtcUid = XesConvertUtils.tryParseLong(mRtcConfig.getTeacherAudioUid(), -1L);
        Log.i("YwRtcCourseDriver", " init rtc = " + mCourseWareRtcUid);
        // The room is requested under the fixed name "yw_player"; its errors are shown as toasts
        // only while the push stream is shown.
        rtcRoom = mProvider.getRoom("yw_player", rtcConfig.getToken(), new RoomListener() {
            @Override
            public void onJoinRoom(int status) {

            }

            @Override
            public void onError(int errCode, String msg) {
                if (mObserver != null) {
                    if(mObserver.isShowPushStream()){
                        mObserver.showErrorToast(msg);
                    }
                }
            }

            @Override
            public void onRoomCreate() {

            }
        });

        //add listener
        rtcRoom.setEventListener(mListener);
    }

    public void startUpRemoteVideo(SurfaceView mView) {
        if (rtcRoom != null) {
            // Binds the view to the courseware uid; this does nothing before initRtc has created
            // the room.
            rtcRoom.setupVideo(mCourseWareRtcUid, mView);
        }
    }

    /**
     * 移除监听
     */
    public void onDestroy() {
        // Only detaches the event listener; the room itself is not left or released here.
        if (rtcRoom != null) {
            rtcRoom.removeEventListener(mListener);
        }
    }

    /**
     * 获取渲染的SurfaceView
     */
    public SurfaceView obtainSurfaceView() {
        if (rtcRoom != null && mCourseWareRtcUid != -1L) {
            Log.e("YwRtcCourseDriver", " obtain surfaceView = " + mCourseWareRtcUid);
            return rtcRoom.obtainRendererView(mCourseWareRtcUid);
        }
        return null;
    }
}
