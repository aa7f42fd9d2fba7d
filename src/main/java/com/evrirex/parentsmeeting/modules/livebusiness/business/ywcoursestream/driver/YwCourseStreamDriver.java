/*
 * Shows one remote RTC user's courseware video in a container view, and only while that stream
 * should be visible. State comes from four places: topic messages, mode changes, RTC engine
 * callbacks and the room binary message listener. Each change posts UPDATE_STATE to a main-thread
 * handler. That handler lazily finds or creates the SurfaceView, binds it to the engine, and
 * toggles the view's visibility and the shared YwCourseConstant.isPushStream flag. The engine's
 * hash code is remembered so the view can be rebound when the player hands out a different engine.
 * onCreate registers the engine listeners, onLiveInited resolves the uid and room listener, and
 * onDestroy undoes both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.eaydu.omni.RTCEngine;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bll.YwCourseStreamBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class YwCourseStreamDriver extends LiveBaseBll implements TopicAction {
    private static final boolean DEBUG_FLAG = false;
    private static final String TAG = "YwRtcCourseDriver";

    private static final int INIT_RTC = 111;
    private static final int UPDATE_STATE = 112;
    private static final int BIND_SURFACEVIEW = 113;//绑定SurfaceView

    /**
     * Remote uid whose video is rendered. It is -1 until onLiveInited runs, then either the parsed
     * teacher audio uid or 0 when parsing fails.
     */
    private long mCourseWareRtcUid = -1L;
    private RtcPlayer mRtcPlayer;
    private SurfaceView surfaceView;
    /**
     * Hash code of the engine last bound to surfaceView. The value -1 means no binding is known,
     * so the next first video frame from the courseware uid triggers BIND_SURFACEVIEW.
     */
    private int mHashCode = -1;
    private YwCourseStreamBll mBll;
    //是否推流课件
    private boolean isPushStreamCourse;
    //是否推流中
    private boolean isPushingStream;
    //信号原视频是是否正在播放
    private boolean isSignalVideoPlaying;
    //是否是切换课件到主屏模式
    private boolean switchToMain;
    /**
     * Cached so that onModeChange reacts only to actual transitions into or out of training mode.
     */
    private boolean isTraningMode;//是否训练模式
    private FrameLayout flContainer;

    public YwCourseStreamDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        mBll = new YwCourseStreamBll(activity);
        initRtc();
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // getCurRtcId already writes the field when parsing succeeds. This assignment also covers
        // the failure case, where the uid becomes 0.
        mCourseWareRtcUid = getCurRtcId();
        isSignalVideoPlaying = RoomBinaryMsgListenerMgr.getInstance().isSignalVideoPlaying();
        // If the graffiti layer has already inflated, initialize now; otherwise
        // mListener.onGraffitiFinishInflate does it later.
        if (RoomBinaryMsgListenerMgr.getInstance().isGraffitiHasFinishInflate()) {
            FrameLayout flContentView = mContentView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business);
            mBll.initialize(flContentView);
        }
        RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        isTraningMode = isInTraningMode();
    }

    private void initRtc() {
        // If no player is available, no listeners are registered and initYwRtcCoursePager returns
        // early every time.
        mRtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (mRtcPlayer != null) {
            mRtcPlayer.addEtcEngineEventListener(TAG, engineEngineListener);
            mRtcPlayer.addRtcEngineEventObserver(mObserver);
        }
    }

    /**
     * Bound to the main looper so that all view and visibility changes run on the UI thread,
     * whichever thread sends the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_RTC:
                    initYwRtcCoursePager();
                    break;
                case UPDATE_STATE:
                    // Runs first so the container and surface exist before visibility is toggled.
                    // It does nothing more once a surface is held.
                    initYwRtcCoursePager();
                    // 当前不是原视频播放状态并且不是切换到主屏 && 训练模式下不显示 && 推流模式&&流打开  拉流 , 否则不拉流
                    if (isSignalVideoPlaying || isTraningMode || switchToMain || !isPushStreamCourse || !isPushingStream) {
                        // 关闭推流
                        YwCourseConstant.isPushStream = false;
                        // Example: pushStream true, first video frame received, no signal video,
                        // not in training and not switched to main gives VISIBLE. Any single
                        // condition flipping gives GONE and clears the global flag.
                        if (flContainer != null) {
                            flContainer.setVisibility(View.GONE);
                        }

                        if (surfaceView != null) {
                            surfaceView.setVisibility(View.GONE);
                        }

                    } else {
                        // 打开推流
                        YwCourseConstant.isPushStream = true;
                        if (flContainer != null) {
                            flContainer.setVisibility(View.VISIBLE);
                        }

                        if (surfaceView != null) {
                            surfaceView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case BIND_SURFACEVIEW:
                    bindRtEngine();
                    break;
            }
            return false;
        }
    });

    private RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {

        @Override
        public void onGraffitiFinishInflate() {
            super.onGraffitiFinishInflate();
            FrameLayout flContentView = mContentView.findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business);
            mBll.initialize(flContentView);
        }

        @Override
        public void onSignalVideoStateChange(boolean signalVideoShowFlag) {
            super.onSignalVideoStateChange(signalVideoShowFlag);
            // Only records the flag and requests a state update; the visibility decision stays in
            // UPDATE_STATE.
            isSignalVideoPlaying = signalVideoShowFlag;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_STATE);
            }
        }
    };

    /**
     * Reuses a SurfaceView already in the container when there is one, otherwise creates a
     * renderer view, tags it with a fixed id, hands it to mBll and binds it. A reused view is not
     * bound here, so binding then depends on BIND_SURFACEVIEW.
     */
    private void initYwRtcCoursePager() {
        if (mContentView == null) {
            return;
        }
        flContainer = mContentView.findViewById(R.id.fl_yw_rtc_course);
        if (mBll != null && flContainer != null) {
            // Without an engine nothing can be rendered; a later UPDATE_STATE retries.
            if (mRtcPlayer == null || mRtcPlayer.getRTCEngine() == null) {
                return;
            }
            if (surfaceView == null) {
                // tryGetRtcEngineView dereferences flContainer, which the enclosing check
                // guarantees is non-null.
                surfaceView = tryGetRtcEngineView();
            }
            if (surfaceView == null) {
                surfaceView = mRtcPlayer.getRTCEngine().createRendererView();
                if (null != surfaceView) {
                    surfaceView.setId(R.id.surface_view_livebusiness_ywcoursestream);
                    mBll.initView(flContainer, surfaceView);
                    bindRtEngine();
                }
            }
        }
    }

    private void bindRtEngine() {
        if (mRtcPlayer != null && mRtcPlayer.getRTCEngine() != null && surfaceView != null) {
            // The hash is stored before setupRemoteVideo so remotefirstVideoRecvWithUid can tell
            // whether the current engine is the bound one.
            mHashCode = mRtcPlayer.getRTCEngine().hashCode();
            mRtcPlayer.getRTCEngine().setupRemoteVideo(surfaceView, mCourseWareRtcUid);
        }
    }

    private RTCEngine.RtcEngineEventObserver mObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineCreateError(int error, String engineMsg) {
            super.onEngineCreateError(error, engineMsg);

        }

        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
        }
    };

    private final RtcPlayerEngineEventListener engineEngineListener = new RtcPlayerEngineEventListener() {
        @Override
        public void localUserJoindWithUid(final long uid) {

        }

        @Override
        public void remotefirstAudioRecvWithUid(final long uid) {

        }

        @Override
        public void remotefirstVideoRecvWithUid(final long uid) {
            // Events from any uid other than the courseware stream are ignored.
            if (mCourseWareRtcUid == uid && mHandler != null) {
                isPushingStream = true;
                mHandler.removeMessages(INIT_RTC);
                mHandler.sendEmptyMessage(UPDATE_STATE);
                //切换engine的，优先加载
                int newHash = -1;
                if (mRtcPlayer != null && mRtcPlayer.getRTCEngine() != null) {
                    newHash = mRtcPlayer.getRTCEngine().hashCode();
                }
                // Example: bound hash 123 and the player now returns an engine with hash 456, so
                // the view is rebound. After didOfflineOfUid sets -1, any non-null engine is
                // rebound.
                if (newHash != -1 && mHashCode != newHash) {
                    mHandler.sendEmptyMessage(BIND_SURFACEVIEW);
                }
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            if (mCourseWareRtcUid == uid) {
                // Forces a rebind on the next first-frame event after the stream comes back.
                mHashCode = -1;
            }
        }

        @Override
        public void didVideoMuted(final long uid, final boolean isMuted) {
            if (mCourseWareRtcUid == uid) {
                // A muted video counts as not pushing, which hides the view on the next
                // UPDATE_STATE.
                isPushingStream = !isMuted;
                if (mHandler != null) {
                    mHandler.removeMessages(INIT_RTC);
                    mHandler.sendEmptyMessage(UPDATE_STATE);
                }
            }
        }

        @Override
        public void didAudioMuted(final long uid, final boolean isMuted) {

        }

        @Override
        public void remoteUserJoinWitnUid(final long uid) {

        }

        @Override
        public void onOnceLastMileQuality(final int rtt_ms) {
            // Warns only when the value is 4 or more and the stream is currently visible.
            if (rtt_ms >= 4) {
                if (flContainer != null && flContainer.getVisibility() == View.VISIBLE) {
                    showErrorToast("rtc网络质量差");
                }
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            // States 3 and 4 show their toasts; every other state is ignored, and toasts are
            // throttled by showErrorToast.
            switch (state) {
                case 3: {
                    showErrorToast("远端视频卡住");
                    break;
                }
                case 4: {
                    showErrorToast("远端视频失败");
                    break;
                }
                default:
            }
        }
    };

    private long lastShowToastMillions;

    /**
     * 避免toast弹出过于频繁，3秒内只显示一次
     *
     * @param msg
     */
    private synchronized void showErrorToast(final String msg) {
        // At most one toast per 3000 ms. The timestamp is written when the toast is posted.
        if ((System.currentTimeMillis() - lastShowToastMillions) > 3 * 1000) {
            // Example: toasts requested at 0 ms and 2000 ms show only the first; a request at 3500
            // ms shows again.
            lastShowToastMillions = System.currentTimeMillis();
            post(new Runnable() {
                @Override
                public void run() {
                    XesToastUtils.showToast(msg);
                }
            });
        }
    }

    private String getRtcId() {
        // Stays "" when the live info or its RTC config is absent.
        String rtcId = "";
        if (mGetInfo != null) {
            RtcConfigEngity engity = mGetInfo.getRtcConfig();
            if (engity != null) {
                rtcId = engity.getTeacherAudioUid();
            }
        }
        return rtcId;
    }

    private long getCurRtcId() {
        String rtcId = getRtcId();
        // Returns 0 for an empty or non-numeric id. The field is updated only on a successful
        // parse.
        if (!TextUtils.isEmpty(rtcId)) {
            try {
                mCourseWareRtcUid = Long.parseLong(rtcId);
                return mCourseWareRtcUid;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private SurfaceView tryGetRtcEngineView() {
        // The first SurfaceView child in order is returned; null if none.
        for (int i = 0; i < flContainer.getChildCount(); i++) {
            View childAt = flContainer.getChildAt(i);
            if (childAt instanceof SurfaceView) {
                return (SurfaceView) childAt;
            }
        }
        return null;
    }


    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Drops pending UPDATE_STATE and BIND_SURFACEVIEW work so no view changes run after
            // teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        YwCourseConstant.isPushStream = false;
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        if (mRtcPlayer != null) {
            if (mRtcPlayer.getRTCEngine() != null) {
                // Skipped only when onLiveInited never ran, since that call always sets the uid to
                // a parsed value or 0.
                if (mCourseWareRtcUid != -1) {
                    mRtcPlayer.getRTCEngine().muteRemoteVideo(mCourseWareRtcUid, true);
                }
                if (null != flContainer) {
                    flContainer.removeAllViews();
                }
            }
            // Removed by the same TAG key used in initRtc.
            mRtcPlayer.removeRtcEngineEventListener(TAG);
            mRtcPlayer.removeRtcEngineEventObserver(mObserver);
        }
        if (mBll != null) {
            mBll.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject messageObj, boolean isPlayback) {
        if (messageObj == null) {
            return;
        }
        // Each key is optional. A message carrying only one of them updates only its own flag, and
        // the other keeps its previous value.
        JSONObject canvasSwitchCoursewareObj = messageObj.optJSONObject("canvas_switch_courseware");
        if (canvasSwitchCoursewareObj != null) {
            JSONObject currentCourseWareObj = canvasSwitchCoursewareObj.optJSONObject("currentCourseWare");
            if (currentCourseWareObj != null) {
                // optBoolean gives false when the key is missing, which hides the stream.
                isPushStreamCourse = currentCourseWareObj.optBoolean("pushStream");
            }
        }
        JSONObject switchToMainScreenObj = messageObj.optJSONObject("switchToMainScreen");
        if (switchToMainScreenObj != null) {
            // Only open == 1 counts as switched; any other value, including a missing key, clears
            // it.
            switchToMain = switchToMainScreenObj.optInt("open") == 1;
        }
        if (mHandler != null) {
            mHandler.removeMessages(INIT_RTC);
            // Re-evaluated on every topic message, even when neither key was present.
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean itself) {
        super.onModeChange(oldMode, mode, itself);
        boolean curIsTraningMode = isInTraningMode();
        // Repeated notifications with the same mode cause no UI work.
        if (isTraningMode == curIsTraningMode) {
            return;
        }
        isTraningMode = curIsTraningMode;
        if (isTraningMode) {
            // Entering training forces a rebind once the stream's first frame arrives after
            // leaving training.
            mHashCode = -1;
        }
        if (mHandler != null) {
            mHandler.removeMessages(INIT_RTC);
            mHandler.sendEmptyMessage(UPDATE_STATE);
        }
    }

    @Override
    protected boolean isInTraningMode() {
        // A null mLiveBll compares "" and so reports false.
        return "in-training".equals(mLiveBll != null ? mLiveBll.getMode() : "");
    }
}
