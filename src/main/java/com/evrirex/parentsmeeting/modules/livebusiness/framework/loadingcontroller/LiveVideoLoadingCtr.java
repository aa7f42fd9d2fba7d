/*
 * Drives the loading, failure and teacher-absent overlays shown over a live video stream, reacting
 * to player and live-room callbacks. It holds a state view and an image cover over the teacher
 * head area, both found in the content view and both sized from LiveVideoPoint coordinates. Start,
 * replay and mode-change callbacks show the loading state, while onPlaySuccess hides it and the
 * cover. Failure callbacks turn an error code and the network state into a message and log a
 * PlayErrorCode. Room-status logging waits for onLiveInit, since mGetInfo stays null until then,
 * and onDestroy asks mHandler to drop its pending tasks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.WeakHandler;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.PlayErrorCodeLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

public class LiveVideoLoadingCtr implements LiveVideoStateListener {
    private final String TAG = getClass().getSimpleName();
    Logger logger = LoggerFactory.getLogger(TAG);
    Activity activity;
    protected LiveBll2 mLiveBll;
    protected WeakHandler mHandler = new WeakHandler(null);
    protected LiveGetInfo mGetInfo;
    protected LogToFile mLogtf;
    /**
     * Replaced by the constructor argument, then again by onLiveInit and onModeChange.
     */
    protected String mode = "in-training";
    protected int liveType;
    protected LiveAndBackDebug liveAndBackDebug;
    /**
     * Set by most failure paths and printed by rePlay; the onModeChange runnable clears it to
     * null.
     */
    protected PlayErrorCode lastPlayErrorCode;
    protected LiveVideoStateLayout stateLayout;
    protected RelativeLayout mContentView;
    protected ImageView ivTeacherheadArea;
    /**
     * A value of 1 selects the first skin branch in initSkin; onLiveInit replaces it when the room
     * info reports a different skin.
     */
    private int mSkinType;
    /**
     * Becomes true after the first setFirstParam call, so that call alone forces the loading view
     * visible.
     */
    private boolean mInited;
    //是否显示老师头像区域遮盖
    private boolean showHeadAreaCover = true;
    /**
     * 是否显示loading文字
     */
    private boolean showLoadingText = true;

    /**
     * The content view must contain both the state layout and the teacher-head image, because
     * initSkin dereferences them at once; the live type is read from mLiveBll a single time here.
     */
    public LiveVideoLoadingCtr(Activity context, LiveBll2 mLiveBll, RelativeLayout mContentView, int skinType, String
            mode) {
        activity = context;
        this.mLiveBll = mLiveBll;
        mSkinType = skinType;
        this.mode = mode;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        liveType = mLiveBll.getLiveType();
        this.mContentView = mContentView;
        stateLayout = mContentView.findViewById(R.id.lsl_livebusiness_video_state);
        mLogtf = new LogToFile(context, TAG);
        ivTeacherheadArea = mContentView.findViewById(R.id.live_business_iv_teacherhead_area);
        initSkin();
    }

    /**
     * Picks the cover image, background colour and state-layout skin. Only the skin 1 branch
     * touches showLoadingText, clearing it, and nothing sets it back, so later showVideoLoading
     * calls pass false.
     */
    protected void initSkin() {
        if (isPrimarySchool()) {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_ps_no_stream);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color
                    .COLOR_313131));
            showLoadingText = false;
        } else {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_no_video_stream_sanfenping_gaozhong);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color
                    .COLOR_272733));
        }
        stateLayout.initSkin(mSkinType);
    }

    private boolean isPrimarySchool() {
        return 1 == mSkinType;
    }

    /**
     * 当播放成功
     */
    @Override
    public void onPlaySuccess() {
        // Hides the cover before the loading view, so both disappear on the first frame.
        setHeadCoverVisiblity(View.GONE);
        stateLayout.hideLoading();
    }

    @Override
    public void setFirstParam(LiveVideoPoint liveVideoPoint) {
        // Only the right and bottom margins are compared; when either differs all four are
        // rewritten, with y2 used for both top and bottom.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout
                .getLayoutParams();
        int rightMargin = liveVideoPoint.getRightMargin();
        int x2 = liveVideoPoint.x2;
        int y2 = liveVideoPoint.y2;
        if (layoutParams.rightMargin != rightMargin || layoutParams.bottomMargin != y2) {
            layoutParams.rightMargin = rightMargin;
            layoutParams.leftMargin = x2;
            layoutParams.topMargin = y2;
            layoutParams.bottomMargin = y2;

            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
        }
        // The cover layout is refreshed on every call, whether or not the state layout changed.
        setHeadCoverLayoutParams(liveVideoPoint);
        // Only the first call forces the loading view; later layout passes leave the current state
        // alone.
        if (!mInited) {
            stateLayout.showVideoLoading(showLoadingText);
        }
        mInited = true;
    }

    protected void setHeadCoverLayoutParams(LiveVideoPoint liveVideoPoint) {
        // Nothing is done when the cover is turned off or no point is given.
        if (showHeadAreaCover && liveVideoPoint != null) {
            int y2 = liveVideoPoint.y2;
            // The cover sits against the parent's right edge. Example: screenWidth 1920, x3 1440,
            // x4 1800 gives width 360 and rightMargin 120; height is y3 - y2.
            int rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
            // Top, width and right margin are compared; height is rewritten only when one of them
            // differs.
            if (layoutParams.topMargin != y2 || layoutParams.width != liveVideoPoint.x4 - liveVideoPoint.x3 ||
                    layoutParams
                            .rightMargin != rightMargin) {

                int width = liveVideoPoint.x4 - liveVideoPoint.x3;
                int height = liveVideoPoint.y3 - liveVideoPoint.y2;
                layoutParams.rightMargin = rightMargin;
                layoutParams.topMargin = y2;
                layoutParams.height = height;
                layoutParams.width = width;
                // Aligning to the parent's right edge makes rightMargin count from that edge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, layoutParams);
            }
        }
    }

    /**
     * 播放错误
     */
    @Override
    public void onPlayError() {
        // times is checked before it is raised. Calls one to four see 0 to 3 and replay; from the
        // fifth call on, the unsupported message is shown instead.
        if (times > 3) {
            stateLayout.showVideoFialMsg("您的手机暂时不支持播放直播", false);
        } else {
            rePlay(false);
        }
        times++;
    }

    private int times = 0;

    @Override
    public void rePlay(boolean modechange) {
        // The replay reason is logged only once room info exists; the loading view is shown either
        // way.
        if (mGetInfo != null) {
            mLogtf.d("rePlay:liveType=" + liveType + ",mode=" + mGetInfo.getLiveTopic().getMode() + "," +
                    "lastPlayErrorCode=" + lastPlayErrorCode);
        }
        stateLayout.showVideoLoading(showLoadingText);
    }

    @Override
    public void playComplete() {
        // A new-record live is treated as teacher absent. Otherwise TEACHER_LEAVE_200 becomes the
        // last error and is logged.
        if (mGetInfo != null && mGetInfo.isNewRecordLive()) {
            showNoTeacherPresent();
        } else {
            PlayErrorCode errorCode = PlayErrorCode.TEACHER_LEAVE_200;
            lastPlayErrorCode = errorCode;
            NetWorkHelper.getNetWorkState(activity);
            String msg;
            int netWorkState = NetWorkHelper.getNetWorkState(activity);
            // Network state 0 selects the no-network tip; any other state puts the error code in
            // brackets in the message.
            if (netWorkState == 0) {
                msg = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                msg = "视频播放失败[" + errorCode.getCode() + "]";
            }
            stateLayout.showVideoFialMsg(msg, false);
            if (mGetInfo != null) {
                LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                if (mainRoomstatus != null) {
                    mLogtf.d("playComplete:classbegin=" + mainRoomstatus.isClassbegin());
                }
            }
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, errorCode);
        }
    }


    @Override
    public void onFail(MediaErrorInfo mediaErrorInfo) {
        // Records the business event before the error is inspected, so it is counted even for null
        // info.
        UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string
                .livevideo_switch_flow_170710));
        if (mediaErrorInfo != null) {
            PlayErrorCode errorCode;
            int mErrorCode = mediaErrorInfo.mErrorCode;
            // Codes -18003 and 7 show the teacher-absent state and log no PlayErrorCode.
            if (mErrorCode == -18003 || mErrorCode == 7) {
                showNoTeacherPresent();
            } else if (mErrorCode == -100) {
                // For -100 the player's own error code is mapped and kept as the last error.
                errorCode = PlayErrorCode.getError(mediaErrorInfo.mPlayerErrorCode);
                lastPlayErrorCode = errorCode;
                int netWorkState = NetWorkHelper.getNetWorkState(activity);
                if (netWorkState == 0) {
                    // Offline, the logged code becomes PLAY_NO_WIFI while lastPlayErrorCode keeps
                    // the mapped code.
                    errorCode = PlayErrorCode.PLAY_NO_WIFI;
                    stateLayout.showVideoFialMsg(PlayErrorCode.PLAY_NO_WIFI.getTip(), true);
                } else {
                    stateLayout.showVideoFialMsg("视频播放失败["
                            + mediaErrorInfo.mPlayerErrorCode + " ]", true);
                }
                if (mGetInfo != null) {
                    LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                    if (mainRoomstatus != null) {
                        mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
                    }
                }
                PlayErrorCodeLog.livePlayError(liveAndBackDebug, errorCode);
            } else if (mErrorCode == -103) {
                stateLayout.showVideoFialMsg("鉴权失败-103，正在重试...", true);
            } else if (mErrorCode == -102) {
                logger.i("调度失败");
                stateLayout.showVideoFialMsg("视频播放失败[-102],正在重试...", true);
            } else {
                // Every other code, and null info below, get the generic message.
                stateLayout.showVideoFialMsg("视频播放失败", false);
            }
        } else {
            stateLayout.showVideoFialMsg("视频播放失败", false);
        }
    }

    /**
     * 播放错误
     */
    @Override
    @Deprecated
    public void onFail(int what, int extra) {
        // Unlike the MediaErrorInfo overload, the mapped code is logged and kept as the last error
        // even when offline; only the shown message switches to the no-network tip.
        UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string
                .livevideo_switch_flow_170710));
        int netWorkState = NetWorkHelper.getNetWorkState(activity);
        PlayErrorCode errorCode = PlayErrorCode.getError(extra);
        lastPlayErrorCode = errorCode;
        PlayErrorCodeLog.livePlayError(liveAndBackDebug, errorCode);
        String msg;
        if (netWorkState == 0) {
            msg = PlayErrorCode.PLAY_NO_WIFI.getTip();
        } else {
            msg = "视频播放失败[" + errorCode.getCode() + "]";
        }
        stateLayout.showVideoFialMsg(msg, true);
        if (mGetInfo != null) {
            LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
            if (mainRoomstatus != null) {
                mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
            }
        }
    }

    /**
     * 显示老师不在直播间
     */
    private void showNoTeacherPresent() {
        SimpleBusinessPlayLog.log("android 显示老师不在直播间");
        stateLayout.showNoteacher();
        // The cover is shown through mHandler, not inline, while the state message is set at once.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }

    /**
     * pad 上显示老师不在直播间
     */
    public void showNoTeacherWitchPad() {
        // Shows the same message as showNoTeacherPresent but leaves the cover as it is.
        SimpleBusinessPlayLog.log("pad 显示老师不在直播间");
        stateLayout.showNoteacher();
    }

    @Override
    public void onTeacherQuit(final boolean isQuit) {
        // Only isQuit false hides the loading view; true changes nothing here.
        if (!isQuit) {
            stateLayout.hideLoading();
        }
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        mode = getInfo.getMode();
        // The skin is reapplied only when the room reports a different one, avoiding needless
        // image reloads.
        if (mSkinType != getInfo.getSkinType()) {
            mSkinType = getInfo.getSkinType();
            initSkin();
        }
        // The cover is shown as soon as room info arrives and stays until playback succeeds or a
        // mode change reports the teacher present.
        setHeadCoverVisiblity(View.VISIBLE);
    }

    @Override
    public void onLiveStart(PlayServerEntity server, LiveTopic cacheData, boolean modechange) {
        stateLayout.showVideoLoading(showLoadingText);
    }

    @Override
    public void getPSServerList(int cur, int total, boolean modeChange) {
        stateLayout.showVideoLoading(showLoadingText);
    }

    @Override
    public void onClassTimoOut() {
        stateLayout.showVideoFialMsg("你来晚了，下课了，等着看回放吧", false);
    }

    @Override
    public void onModeChange(final String mode, final boolean isPresent) {
        this.mode = mode;
        stateLayout.showVideoLoading(showLoadingText);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Clears the last error for the new mode; the cover is hidden only when isPresent
                // is true.
                lastPlayErrorCode = null;
                if (isPresent) {
                    setHeadCoverVisiblity(View.GONE);
                }
            }
        };
        //主线程直接执行，否则交给 handler
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // View changes must happen on Android's main thread, so other threads defer the work
            // to mHandler.
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        // The message is just the response's error text.
        String message = "";
        message += responseEntity.getErrorMsg();
        stateLayout.showVideoFialMsg(message, false);
    }

    @Override
    public void onLiveTimeOut() {

    }

    @Override
    public void onTeacherNotPresent(final boolean justNow) {
    }

    @Override
    public void onLiveDontAllow(final String msg) {
        // Shows the message and a toast, then after 3000 ms, matching the toast's three seconds,
        // sets result 102 with the message under "msg" and finishes the activity.
        stateLayout.showVideoFialMsg(msg, false);
        XesToastUtils.showToast("将在3秒内退出");
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                activity.setResult(102, intent);
                activity.finish();
            }
        }, 3000);
    }

    @Override
    public void onPlayError(int errorCode, PlayErrorCode playErrorCode) {
        // Stores the code even when null, which clears the last error; the tip and the log need a
        // non-null code.
        lastPlayErrorCode = playErrorCode;
        if (playErrorCode != null) {
            stateLayout.showVideoFialMsg(playErrorCode.getTip(), true);
        }
        if (playErrorCode != null) {
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
        }
    }

    @Override
    public void setFirstBackgroundVisible(int visible) {
        // Any value other than VISIBLE, such as GONE or INVISIBLE, hides both the loading view and
        // the cover.
        if (visible == View.VISIBLE) {
            stateLayout.showVideoLoading(showLoadingText);
        } else {
            stateLayout.hideLoading();
            setHeadCoverVisiblity(View.GONE);
        }
    }

    public void postDelayedIfNotFinish(Runnable r, long delayMillis) {
        // A task is dropped if the activity is already finishing, so the delayed finish in
        // onLiveDontAllow is not queued twice.
        if (activity.isFinishing()) return;
        mHandler.postDelayed(r, delayMillis);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Passing null asks the handler to drop every pending task, including the delayed
            // finish.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void updateLoadingImage() {
    }

    @Override
    public void setVideoSwitchFlowStatus(int flowStatus, int route) {
    }

    protected void setHeadCoverVisiblity(int visiblity) {
        // The cover's size is refreshed from the shared LiveVideoPoint before its visibility
        // changes, and setVisibility is called only when the value actually differs.
        setHeadCoverLayoutParams(LiveVideoPoint.getInstance());
        if (showHeadAreaCover && ivTeacherheadArea != null) {
            if (visiblity != ivTeacherheadArea.getVisibility()) {
                switch (visiblity) {
                    case View.VISIBLE:
                        ivTeacherheadArea.setVisibility(View.VISIBLE);
                        break;
                    default:
                        ivTeacherheadArea.setVisibility(visiblity);
                        break;
                }
            }
        }
    }
}
