/*
 * Drives the loading, failure and no-teacher overlays of a three-panel live class screen by
 * placing a state layout and a teacher-head placeholder image inside the supplied content view.
 * Player and RTC events arrive through the listener methods, and each one decides whether to show
 * loading, show a message, or hide both overlays; many of them return early while proxyRtmpState
 * is true. Positions come from a LiveVideoPoint given to setFirstParam, which runs again 1500 ms
 * after a mode change through the shared handler. Scale callbacks zoom the state layout and slide
 * the head image during full-screen animations, and onDestroy drops every pending handler task.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.WeakHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.PlayErrorCodeLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 三分屏讲台页loading 控制器
 */
public class LiveVideo3v3ThreeLoadingCtr implements BigLiveVideoStateListener, LiveVideoScale.LiveVideoScaleCall {


    /**
     * Used as the LogToFile tag, so log lines carry the runtime simple class name.
     */
    private final String TAG = getClass().getSimpleName();
    protected Activity activity;
    /**
     * Built with a null callback; it only runs posted Runnables (no-teacher cover, mode-change
     * relayout, delayed exit), and onDestroy clears all of them.
     */
    protected WeakHandler mHandler = new WeakHandler(null);
    protected LogToFile mLogtf;
    /**
     * Starts as the constructor value and is overwritten by onLiveInit and onModeChange;
     * "in-class" selects the main-teacher layout, anything else the support-teacher layout.
     */
    protected String mode;
    protected int liveType;
    protected LiveBll2 mLiveBll;
    protected LiveGetInfo mGetInfo;
    /**
     * Most recent play error, written by the failure handlers, printed by rePlay and reset to null
     * by the delayed mode-change task.
     */
    protected PlayErrorCode lastPlayErrorCode;
    protected LiveAndBackDebug liveAndBackDebug;
    protected RelativeLayout mContentView;
    private LiveVideoState3V3ThreeLayout stateLayout;
    /**
     * Placeholder image that covers the teacher-head area when there is no teacher stream; its
     * image and background depend on the skin.
     */
    private ImageView ivTeacherheadArea;
    /**
     * A value of 1 selects the primary-school look; see isPrimarySchool.
     */
    private int mSkinType;
    /**
     * Stays false until setFirstParam finishes its first pass, so only that first layout pass also
     * shows the loading state.
     */
    private boolean mInited;
    /**
     * Counts calls to onPlayError(); calls one to four (times 0 to 3) trigger rePlay, and from the
     * fifth call on (times 4 or more) the "not supported" message is shown instead.
     */
    private int times = 0;
    /**
     * Set only through proxyRtmpPlayerState; while true, most player callbacks return early so
     * they do not overwrite what the RTC path shows.
     */
    private boolean proxyRtmpState;

    /**
     * Both views are looked up in contentView, so that layout must contain these ids before
     * construction; the skin is applied right away using the constructor skin type.
     */
    public LiveVideo3v3ThreeLoadingCtr(final Activity activity, LiveBll2 liveBll2, RelativeLayout contentView, int skinType, String mode) {
        this.activity = activity;
        this.mLiveBll = liveBll2;
        mSkinType = skinType;
        this.mode = mode;
        this.liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        liveType = mLiveBll.getLiveType();
        mContentView = contentView;
        stateLayout = contentView.findViewById(R.id.lsl_livebusiness_3v3_video_state);
        mLogtf = new LogToFile(activity, TAG);
        ivTeacherheadArea = contentView.findViewById(R.id.live_business_iv_teacherhead_area);
        initSkin(mSkinType);
    }

    /**
     * Picks the placeholder image and background color from mSkinType, while the skinType argument
     * is passed only to the state layout; onLiveInit calls this with the constant 2 after updating
     * mSkinType.
     */
    private void initSkin(int skinType) {
        if (isPrimarySchool()) {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_ps_no_stream);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_313131));
        } else {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_no_video_stream_sanfenping_gaozhong);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_272733));
        }
        stateLayout.initSkin(skinType);
    }

    /**
     * Skin type 1 stands for the primary-school skin in this class.
     */
    private boolean isPrimarySchool() {
        return 1 == mSkinType;
    }

    /**
     * Hides the overlays unless the proxy state is on. In the 3v3 RTC case it stops the regular
     * player so only RTC video remains. For a new-record live in class it marks the control bar as
     * playing (status 1) and hides the overlays even when the proxy state is on.
     */
    @Override
    public void onPlaySuccess() {
        if (!proxyRtmpState) {
            setHeadCoverVisiblity(View.GONE);
            stateLayout.hideLoading();
        }
        // 3v3 走 rtc 时停止当前播放器
        if (is3v3RtcState()) {
            ProxUtil.getProvide(activity, LivePlayAction.class).stopPlayer();
        }
        if (mGetInfo != null && mGetInfo.isNewRecordLive() && "in-class".equals(mGetInfo.getMode())) {
            setPlayerStatusForMedieControl(1);
            setHeadCoverVisiblity(View.GONE);
            stateLayout.hideLoading();
        }
    }

    /**
     * True only when the proxy state is on, live info exists, the pattern is 3v3 and the mode is
     * "in-class"; with the proxy state off the info is never checked.
     */
    private boolean is3v3RtcState() {
        if (proxyRtmpState) {
            if (mGetInfo != null && LiveVideoConfig.is3v3(mGetInfo.getPattern()) && mGetInfo.getMode().equals("in-class")) {
                return true;
            }
        }
        return false;
    }

    /**
     * mInited is set after switchUI, so the first call still shows loading and later calls only
     * reposition.
     */
    @Override
    public void setFirstParam(LiveVideoPoint liveVideoPoint) {
        //设置默认状态
        switchUI(liveVideoPoint);
        mInited = true;
    }

    /**
     * Branches on the field mode, so it follows the latest value set by onLiveInit or
     * onModeChange.
     */
    private void switchUI(LiveVideoPoint liveVideoPoint) {
        if ("in-class".equals(mode)) {
            showMainTeacherUI(liveVideoPoint);
        } else {
            showSupportTeacherUI(liveVideoPoint);
        }
    }

    /**
     * Uses y2 as both top and bottom margin. The change test compares bottomMargin with y2 because
     * both are assigned together, and it skips a layout pass when nothing moved.
     */
    private void showSupportTeacherUI(LiveVideoPoint liveVideoPoint) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int rightMargin = liveVideoPoint.getRightMargin();
        int marginTop = liveVideoPoint.y2;
        if (marginLayoutParams.rightMargin != rightMargin || marginLayoutParams.bottomMargin != marginTop) {
            marginLayoutParams.rightMargin = rightMargin;
            marginLayoutParams.topMargin = marginTop;
            marginLayoutParams.bottomMargin = marginTop;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, marginLayoutParams);
        }
        //校正状态
        setHeadCoverLayoutParams(liveVideoPoint);
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
    }

    private void showMainTeacherUI(LiveVideoPoint liveVideoPoint) {
        if (liveVideoPoint.isPad()) {
            showMainTeacherUIPad(liveVideoPoint);
        } else {
            showMainTeacherUIPhoto(liveVideoPoint);
        }
    }

    /**
     * Grows the short side so a 16:9 box covers the window. Example: a 2000-wide frame on a
     * 1000-high screen gives ratio 2.0, so the height becomes 2000*720/1280 = 1125. A 1200 by 1000
     * screen gives ratio 1.2, so the width becomes 1000*1280/720 ≈ 1777. Density scales both
     * defaults and nearly cancels out.
     */
    private void showMainTeacherUIPad(LiveVideoPoint liveVideoPoint) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View parent = (View) contentView.getParent();
        Rect windowVisibleFrame = new Rect();
        parent.getWindowVisibleDisplayFrame(windowVisibleFrame);
        int mContentWidth = windowVisibleFrame.right - windowVisibleFrame.left;
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int mContentHeight = XesScreenUtils.getScreenHeight();
        float mDensity = XesScreenUtils.getScreenDensity();
        int defaultWidth = (int) (1280.0f * mDensity);
        int defaultHeight = (int) (720.0f * mDensity);
        float screenRatio = mContentWidth / (mContentHeight * 1.0f);
        if (screenRatio > 1.7777778f) {
            mContentHeight = (int) (mContentWidth * 1.0f * defaultHeight / defaultWidth);
        } else if (screenRatio < 1.7777778f) {
            mContentWidth = (int) (mContentHeight * 1.0f * defaultWidth / defaultHeight);
        }
        // On tablets the bottom margin is the gap below y4, measured from the bottom of the
        // screen.
        int bottomMargin = liveVideoPoint.screenHeight - liveVideoPoint.y4;
        int rightMargin = liveVideoPoint.getRightMargin();
        if (marginLayoutParams.width != mContentWidth || marginLayoutParams.height != mContentHeight || marginLayoutParams.rightMargin != rightMargin || marginLayoutParams.bottomMargin != bottomMargin) {
            marginLayoutParams.width = mContentWidth;
            marginLayoutParams.height = mContentHeight;
            marginLayoutParams.bottomMargin = bottomMargin;
            marginLayoutParams.rightMargin = rightMargin;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, marginLayoutParams);
        }
        setHeadCoverLayoutParams(liveVideoPoint);
    }

    /**
     * Same 16:9 covering size as the tablet variant; only the bottom margin differs, being the
     * student area height plus y2.
     */
    private void showMainTeacherUIPhoto(LiveVideoPoint liveVideoPoint) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View parent = (View) contentView.getParent();
        Rect windowVisibleFrame = new Rect();
        parent.getWindowVisibleDisplayFrame(windowVisibleFrame);
        int mContentWidth = windowVisibleFrame.right - windowVisibleFrame.left;
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int mContentHeight = XesScreenUtils.getScreenHeight();
        float mDensity = XesScreenUtils.getScreenDensity();
        int defaultWidth = (int) (1280.0f * mDensity);
        int defaultHeight = (int) (720.0f * mDensity);
        float screenRatio = mContentWidth / (mContentHeight * 1.0f);
        if (screenRatio > 1.7777778f) {
            mContentHeight = (int) (mContentWidth * 1.0f * defaultHeight / defaultWidth);
        } else if (screenRatio < 1.7777778f) {
            mContentWidth = (int) (mContentHeight * 1.0f * defaultWidth / defaultHeight);
        }
        int bottomMargin = liveVideoPoint.studentHeight + liveVideoPoint.y2;
        int rightMargin = liveVideoPoint.getRightMargin();
        if (marginLayoutParams.width != mContentWidth || marginLayoutParams.height != mContentHeight || marginLayoutParams.rightMargin != rightMargin || marginLayoutParams.bottomMargin != bottomMargin) {
            marginLayoutParams.width = mContentWidth;
            marginLayoutParams.height = mContentHeight;
            marginLayoutParams.bottomMargin = bottomMargin;
            marginLayoutParams.rightMargin = rightMargin;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, marginLayoutParams);
        }
        setHeadCoverLayoutParams(liveVideoPoint);
    }

    /**
     * The tablet head placement is used only in class on a tablet; every other mode uses the phone
     * placement.
     */
    private void setHeadCoverLayoutParams(LiveVideoPoint liveVideoPoint) {
        if ("in-class".equals(mode)) {
            if (liveVideoPoint.isPad()) {
                setHeadCoverLayoutParamsPad(liveVideoPoint);
            } else {
                setHeadCoverLayoutParamsPhoto(liveVideoPoint);
            }
        } else {
            setHeadCoverLayoutParamsPhoto(liveVideoPoint);
        }
    }

    /**
     * On tablets the head image is anchored from the left: getRightMargin() is stored as
     * leftMargin and ALIGN_PARENT_RIGHT is removed, so a later phone placement has to add that
     * rule again, as it does.
     */
    private void setHeadCoverLayoutParamsPad(LiveVideoPoint liveVideoPoint) {
        if (liveVideoPoint != null) {
            int marginTop = liveVideoPoint.screenHeight - liveVideoPoint.y4;
            int rightMargin = liveVideoPoint.getRightMargin();
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
            if (marginLayoutParams.topMargin != marginTop || marginLayoutParams.width != liveVideoPoint.headWidth || marginLayoutParams.height != liveVideoPoint.headHeight || marginLayoutParams.leftMargin != rightMargin) {
                int width = liveVideoPoint.headWidth;
                int height = liveVideoPoint.headHeight;
                marginLayoutParams.leftMargin = rightMargin;
                marginLayoutParams.topMargin = marginTop;
                marginLayoutParams.height = height;
                marginLayoutParams.width = width;
                marginLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, marginLayoutParams);
            }
        }
    }

    /**
     * On phones the head image is right-aligned at top y2, with a right margin of screenWidth - x4
     * and size headWidth by headHeight; the params are rewritten only when one of the compared
     * values differs.
     */
    private void setHeadCoverLayoutParamsPhoto(LiveVideoPoint liveVideoPoint) {
        if (liveVideoPoint != null) {
            int marginTop = liveVideoPoint.y2;
            int rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
            if (marginLayoutParams.topMargin != marginTop || marginLayoutParams.width != (liveVideoPoint.x4 - liveVideoPoint.x3) || marginLayoutParams.rightMargin != rightMargin) {
                int width = liveVideoPoint.headWidth;
                int height = liveVideoPoint.headHeight;
                marginLayoutParams.rightMargin = rightMargin;
                marginLayoutParams.topMargin = marginTop;
                marginLayoutParams.height = height;
                marginLayoutParams.width = width;
                marginLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, marginLayoutParams);
            }
        }
    }

    /**
     * times is incremented after the check, so the threshold is reached on the fifth call; in the
     * proxy state the counter is not advanced at all.
     */
    @Override
    public void onPlayError() {
        if (proxyRtmpState) {
            return;
        }
        if (times > 3) {
            stateLayout.showVideoFialMsg("您的手机暂时不支持播放直播", false);
        } else {
            rePlay(false);
        }
        times++;
    }


    /**
     * Only logs the live type, topic mode and last error code, and shows the loading state; it
     * does not call a player here. The log dereferences getLiveTopic() whenever live info is set.
     */
    @Override
    public void rePlay(boolean modechange) {
        if (proxyRtmpState) {
            return;
        }
        if (mGetInfo != null) {
            mLogtf.d("rePlay:liveType=" + liveType + ",mode=" + mGetInfo.getLiveTopic().getMode()
                    + ",lastPlayErrorCode=" + lastPlayErrorCode);
        }
        stateLayout.showVideoLoading(false);
    }

    /**
     * A new-record live treats completion as the teacher leaving and shows the no-teacher state.
     * Otherwise it stores TEACHER_LEAVE_200 and shows either the no-network tip or "failed
     * [code]". Both paths report the error through PlayErrorCodeLog.
     */
    @Override
    public void playComplete() {
        if (proxyRtmpState) {
            return;
        }
        if (mGetInfo != null && mGetInfo.isNewRecordLive()) {
            showNoTeacherPresent();
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, PlayErrorCode.TEACHER_LEAVE_200);
            return;
        }
        PlayErrorCode playErrorCode = PlayErrorCode.TEACHER_LEAVE_200;
        lastPlayErrorCode = playErrorCode;
        int netWorkType = NetWorkHelper.getNetWorkState(activity);
        String errorMsg = "";
        if (NetWorkHelper.getNetWorkState(activity) == NetWorkHelper.NO_NETWORK) {
            errorMsg = PlayErrorCode.PLAY_NO_WIFI.getTip();
        } else {
            errorMsg = "视频播放失败[" + playErrorCode.getCode() + "]";
        }
        stateLayout.showVideoFialMsg(errorMsg, false);
        LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo != null ? mGetInfo.getLiveTopic().getMainRoomstatus() : null;
        if (mainRoomstatus != null) {
            mLogtf.d("playComplete:classbegin=" + mainRoomstatus.isClassbegin());
        }
        PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
    }

    /**
     * The debug event with the proxy state and the error code and message is always sent, even in
     * the proxy state, before the early return; only then is the business failure counted.
     */
    @Override
    public void onFail(final MediaErrorInfo mediaErrorInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("proxyRtmpState", "" + proxyRtmpState);
        if (mediaErrorInfo == null) {
            map.put("mediaErrorInfo", "null");
        } else {
            map.put("mediaErrorInfo", "" + mediaErrorInfo.mErrorCode + "  " + mediaErrorInfo.mErrorMsg);
        }
        UmsAgentManager.umsAgentDebug(activity, this.getClass().getSimpleName(), map);
        if (proxyRtmpState) {
            return;
        }
        //统计失败
        UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string.livevideo_switch_flow_170710));
        // -100 maps the player error code, -18003 and 7 show the no-teacher state, -102 and -103
        // show retry texts, other codes and a null info show a generic failure, and all messages
        // use the retry flag true.
        if (mediaErrorInfo != null) {
            switch (mediaErrorInfo.mErrorCode) {
                case -100: {
                    // lastPlayErrorCode keeps the mapped player error even when no network swaps
                    // the logged code to PLAY_NO_WIFI below.
                    PlayErrorCode playErrorCode = PlayErrorCode.getError(mediaErrorInfo.mPlayerErrorCode);
                    lastPlayErrorCode = playErrorCode;
                    String errorMsg = "";
                    if (NetWorkHelper.getNetWorkState(activity) == NetWorkHelper.NO_NETWORK) {
                        errorMsg = PlayErrorCode.PLAY_NO_WIFI.getTip();
                        playErrorCode = PlayErrorCode.PLAY_NO_WIFI;
                        stateLayout.showVideoFialMsg(errorMsg, true);
                    } else {
                        errorMsg = "视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + " ]";
                        stateLayout.showVideoFialMsg(errorMsg, true);
                    }
                    if (mGetInfo != null) {
                        LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                        if (mainRoomstatus != null) {
                            mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
                        }
                    }
                    PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
                }
                break;
                case -18003:
                case 7: {
                    showNoTeacherPresent();
                }
                break;
                case -102: {
                    stateLayout.showVideoFialMsg("视频播放失败[-102],正在重试...", true);
                }
                break;
                default: {
                    if (mediaErrorInfo.mErrorCode == -103) {
                        stateLayout.showVideoFialMsg("鉴权失败-103，正在重试...", true);
                    } else {
                        stateLayout.showVideoFialMsg("视频播放失败", true);
                    }
                }
                break;
            }
        } else {
            stateLayout.showVideoFialMsg("视频播放失败", true);
        }
    }

    /**
     * Older two-int callback: extra is mapped to a PlayErrorCode, which is stored and logged
     * before the message is chosen from the network state.
     */
    @Deprecated
    @Override
    public void onFail(final int what, final int extra) {
        if (proxyRtmpState) {
            return;
        }
        //统计失败
        UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string.livevideo_switch_flow_170710));
        int netWorkType = NetWorkHelper.getNetWorkState(activity);
        PlayErrorCode playErrorCode = PlayErrorCode.getError(extra);
        lastPlayErrorCode = playErrorCode;
        PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
        String errorMsg = "";
        if (netWorkType == NetWorkHelper.NO_NETWORK) {
            errorMsg = PlayErrorCode.PLAY_NO_WIFI.getTip();
        } else {
            errorMsg = "视频播放失败[" + playErrorCode.getCode() + "]";
        }
        stateLayout.showVideoFialMsg(errorMsg, true);
        LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo != null ? mGetInfo.getLiveTopic().getMainRoomstatus() : null;
        if (mainRoomstatus != null) {
            mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
        }
    }

    /**
     * Shows the no-teacher state at once, but the cover change is posted so it runs as a later
     * handler message; 0 equals View.VISIBLE, which also repositions the cover.
     */
    private void showNoTeacherPresent() {
        stateLayout.showNoteacher();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(0);
            }
        });
    }

    /**
     * When quit is true nothing changes on screen apart from the debug event; only quit == false
     * hides the loading state.
     */
    @Override
    public void onTeacherQuit(boolean quit) {
        if (proxyRtmpState) {
            return;
        }
        UmsAgentManager.umsAgentDebug(activity, "HalfBodyLoadingCtr", "onTeacherQuit" + ":" + Thread.currentThread().getName());
        if (!quit) {
            stateLayout.hideLoading();
        }
    }

    /**
     * Replaces mode with the server value. A differing skin type is stored and applied, and the
     * "in-training" mode shows the head cover immediately.
     */
    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        if (getInfo != null) {
            mode = getInfo.getMode();
            if (mSkinType != mGetInfo.getSkinType()) {
                mSkinType = mGetInfo.getSkinType();
                initSkin(2);
            }
            if ("in-training".equals(mode)) {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        }
    }

    /**
     * Not gated by the proxy state, so a live start always returns the screen to loading.
     */
    @Override
    public void onLiveStart(PlayServerEntity server, LiveTopic cacheData, boolean modechange) {
        stateLayout.showVideoLoading(false);
    }

    @Override
    public void getPSServerList(int coremax, int timeout, boolean failgetgslb) {
        if (proxyRtmpState) {
            return;
        }
        stateLayout.showVideoLoading(false);
    }

    /**
     * Acts only in the proxy state; otherwise class timeout changes nothing here.
     */
    @Override
    public void onClassTimoOut() {
        if (proxyRtmpState) {
            stateLayout.showVideoFialMsg("你来晚了，下课了，等着看回放吧", false);
        }
    }

    /**
     * Shows loading now and defers the relayout by 1500 ms. The task clears the last error, hides
     * the cover only for a real mode change and re-runs setFirstParam with the shared
     * LiveVideoPoint; mInited is already true by then, so no second loading is started.
     */
    @Override
    public void onModeChange(final String mode, final boolean modeChange) {
        this.mode = mode;
        stateLayout.showVideoLoading(false);
        final Runnable postRunnable = new Runnable() {

            @Override
            public void run() {
                lastPlayErrorCode = null;
                if (modeChange) {
                    setHeadCoverVisiblity(View.GONE);
                }
                setFirstParam(LiveVideoPoint.getInstance());
            }
        };
        mHandler.postDelayed(postRunnable, 1500);

    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        if (proxyRtmpState) {
            return;
        }
        String errorMsg = "" + responseEntity.getErrorMsg();
        stateLayout.showVideoFialMsg(errorMsg, false);
    }

    /**
     * Shows the message, warns of a 3-second exit, then sets result code 102 with the message as
     * the "msg" extra and finishes; the task is skipped if the activity is already finishing when
     * it is scheduled.
     */
    @Override
    public void onLiveDontAllow(final String msg) {
        stateLayout.showVideoFialMsg(msg, false);
        XesToastUtils.showToast("将在3秒内退出");
        long delayMillis = 3000;
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                activity.setResult(102, intent);
                activity.finish();
            }
        }, delayMillis);
    }

    @Override
    public void onLiveTimeOut() {

    }

    /**
     * The code is stored even when null; the message and the log happen only for a non-null code.
     */
    @Override
    public void onPlayError(int errorCode, PlayErrorCode playErrorCode) {
        if (proxyRtmpState) {
            return;
        }
        lastPlayErrorCode = playErrorCode;
        if (playErrorCode != null) {
            stateLayout.showVideoFialMsg(playErrorCode.getTip(), true);
        }
        if (playErrorCode != null) {
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
        }
    }


    @Override
    public void onTeacherNotPresent(boolean quit) {
    }

    /**
     * VISIBLE shows loading; any other value hides loading and the head cover; both are skipped in
     * the proxy state.
     */
    @Override
    public void setFirstBackgroundVisible(int visible) {
        if (proxyRtmpState) {
            return;
        }
        if (visible == View.VISIBLE) {
            stateLayout.showVideoLoading(false);
        } else {
            stateLayout.hideLoading();
            setHeadCoverVisiblity(View.GONE);
        }
    }

    @Override
    public void updateLoadingImage() {
    }

    /**
     * Checks isFinishing only at scheduling time; a task still pending at destroy is removed by
     * onDestroy.
     */
    public void postDelayedIfNotFinish(Runnable task, long delayMil) {
        if (activity.isFinishing()) {
            return;
        }
        mHandler.postDelayed(task, delayMil);
    }

    /**
     * Passing null removes every pending Runnable and message, including the delayed exit and
     * mode-change relayout.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置头像区域可见性
     */
    private void setHeadCoverVisiblity(int visiblity) {
        // VISIBLE first recomputes the cover layout from the shared LiveVideoPoint, then shows it
        // only if not already visible; GONE or INVISIBLE are applied directly.
        if (View.VISIBLE == visiblity) {
            setHeadCoverLayoutParams(LiveVideoPoint.getInstance());
            if (ivTeacherheadArea != null && visiblity != ivTeacherheadArea.getVisibility()) {
                ivTeacherheadArea.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivTeacherheadArea != null) {
                ivTeacherheadArea.setVisibility(visiblity);
            }
        }
    }

    /**
     * Marks the control bar as not playing (status 0) and shows the RTC error without a retry
     * flag.
     */
    @Override
    public void rtcPlayerOnFail(String errorMsg) {
        setPlayerStatusForMedieControl(0);
        stateLayout.showVideoFialMsg(errorMsg, false);
    }

    @Override
    public void setVideoSwitchFlowStatus(int resId, int status) {
        // Nothing to do here.
    }

    /**
     * Marks the control bar as playing and clears both overlays, whatever the proxy state.
     */
    @Override
    public void rtcPlayerOpenSuccess() {
        setPlayerStatusForMedieControl(1);
        setHeadCoverVisiblity(View.GONE);
        stateLayout.hideLoading();
    }

    /**
     * Marks the control bar as not playing, shows the no-teacher state and posts the cover reveal
     * in the same way as showNoTeacherPresent.
     */
    @Override
    public void rtcPlayerTeacherQuit() {
        setPlayerStatusForMedieControl(0);
        stateLayout.showNoteacher();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }

    @Override
    public void proxyRtmpPlayerState(boolean proxyRtmpState) {
        this.proxyRtmpState = proxyRtmpState;
    }

    /**
     * Same as setFirstBackgroundVisible except that it is not blocked by the proxy state, so RTC
     * events can still drive the overlays.
     */
    @Override
    public void setRtcFirstBackgroundVisible(int visible) {
        if (visible == View.VISIBLE) {
            stateLayout.showVideoLoading(false);
        } else {
            stateLayout.hideLoading();
            setHeadCoverVisiblity(View.GONE);
        }
    }

    /**
     * Animation endpoints written by onVideoScaleStart and read on every onVideoScaleUpdate frame;
     * they hold no valid values before the first start.
     */
    float startScale;
    float endScale;
    int startTranslate;
    int endTranslate;

    /**
     * Full screen zooms from 1 to 4/3 (1.3333334) and slides the head image by its current width;
     * leaving full screen runs the reverse. Pivot (0,0) makes the layout grow to the right and
     * down.
     */
    @Override
    public void onVideoScaleStart(boolean fullScreen, Animator animation) {
        if (fullScreen) {
            startScale = 1;
            endScale = 1.3333334f;
            startTranslate = 0;
            endTranslate = ivTeacherheadArea.getWidth();
        } else {
            startScale = 1.3333334f;
            endScale = 1;
            startTranslate = ivTeacherheadArea.getWidth();
            endTranslate = 0;
        }
        stateLayout.setPivotX(0);
        stateLayout.setPivotY(0);
    }

    /**
     * Linear interpolation; entering full screen at fraction 0.5 gives scale 1.1666667 and a shift
     * of half the head width. Entering only touches visible views, leaving always applies so
     * hidden views return to scale 1 and shift 0, and the temp scale is recorded every frame.
     */
    @Override
    public void onVideoScaleUpdate(boolean fullScreen, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        float scale = startScale + (endScale - startScale) * fraction;
        if (!fullScreen || stateLayout.getVisibility() == View.VISIBLE) {
            stateLayout.setScaleX(scale);
            stateLayout.setScaleY(scale);
        }
        stateLayout.setScaleTempX(scale);
        stateLayout.setScaleTempY(scale);
        if (!fullScreen || ivTeacherheadArea.getVisibility() == View.VISIBLE) {
            float translate = startTranslate + (endTranslate - startTranslate) * fraction;
            ivTeacherheadArea.setTranslationX(translate);
        }
    }

    @Override
    public void onVideoScaleEnd(boolean fullScreen, Animator animation) {

    }


    /**
     * Reads the right-side media controller from the shared business params under
     * "liveMediaControllerRight"; a missing LiveBll2 or a missing controller makes this a no-op.
     */
    private void setPlayerStatusForMedieControl(int status) {
        if (mLiveBll != null) {
            BaseLiveMediaControllerRight controlBarRight = (BaseLiveMediaControllerRight) mLiveBll.getBusinessShareParam("liveMediaControllerRight");
            if (controlBarRight != null) {
                controlBarRight.setPlayerStatus(status);
            }
        }
    }
}
