/*
 * Drives the loading, failure and "no teacher" overlay of a half-body live video, and positions
 * that overlay and a teacher-head cover image from screen geometry. Player and live-room callbacks
 * arrive through the listener methods and end in calls on the state layout or in changes to the
 * cover's visibility. Most RTMP player callbacks do nothing while proxyRtmpState is true, and the
 * rtc-named methods are not gated this way. The mode field picks both the overlay layout and
 * whether the cover may appear. onModeChange re-runs the layout on a delayed handler post, and
 * onDestroy drops every pending post.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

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

public class LiveVideoHalfbodyLoadingCtr implements BigLiveVideoStateListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Set after the first setFirstParam, so later layout passes stop forcing the loading view back
     * on.
     */
    private boolean mInited;
    protected LiveBll2 mLiveBll;
    Activity activity;
    private LiveVideoStateLayout stateLayout;
    /**
     * Set only through proxyRtmpPlayerState. While true, most RTMP player callbacks are skipped;
     * onClassTimoOut acts only in this state.
     */
    private boolean proxyRtmpState;
    protected LiveAndBackDebug liveAndBackDebug;
    protected LiveGetInfo mGetInfo;
    protected WeakHandler mHandler = new WeakHandler(null);
    /** 直播模式 */
    protected String mode = "in-training";
    /** 直播类型 */
    protected int liveType;
    /**
     * Holds the last mapped player error so rePlay can include it in its log line. onModeChange
     * resets it to null.
     */
    protected PlayErrorCode lastPlayErrorCode;
    /**
     * Starts true and is checked before the cover is positioned or shown.
     */
    private boolean showHeadAreaCover = true;
    protected LogToFile mLogtf;
    /**
     * A value of 1 selects the primary-school images and colours in initSkin.
     */
    private int mSkinType;
    protected RelativeLayout mContentView;
    private ImageView ivTeacherheadArea;
    /**
     * 重试播放次数
     */
    private int times = 0;

    /**
     * Both views are looked up in content, and initSkin runs immediately, so the layout must
     * contain the state-layout and teacher-head-area ids. The live type is read once here from
     * mLiveBll.
     */
    public LiveVideoHalfbodyLoadingCtr(Activity context, LiveBll2 mLiveBll, RelativeLayout content, int skinType, String mode) {
        this.activity = context;
        this.mLiveBll = mLiveBll;
        this.mSkinType = skinType;
        this.mode = mode;
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        liveType = mLiveBll.getLiveType();
        mContentView = content;
        stateLayout = content.findViewById(R.id.lsl_livebusiness_video_state);
        mLogtf = new LogToFile(context, TAG);
        ivTeacherheadArea = content.findViewById(R.id.live_business_iv_teacherhead_area);
        initSkin(skinType);
    }

    /**
     * Sets the cover's placeholder image and background colour for the skin, then passes the skin
     * value on to the state layout.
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

    private boolean isPrimarySchool() {
        return 1 == mSkinType;
    }

    @Override
    public void onPlaySuccess() {
        // When not in proxy mode, the first frame hides both the cover and the loading view.
        if (!proxyRtmpState) {
            setHeadCoverVisiblity(View.GONE);
            stateLayout.hideLoading();
        }
        // In proxy mode during an in-class 3v3 session, the local player is stopped once it
        // succeeds.
        if (is3v3RtcState()) {
            LivePlayAction livePlayAction = ProxUtil.getProvide(activity, LivePlayAction.class);
            livePlayAction.stopPlayer();
        }
    }

    private boolean is3v3RtcState() {
        // True only when all three hold: proxy mode is on, the pattern counts as 3v3, and the mode
        // reported by the live info is "in-class". If onLiveInit has not run yet, this returns
        // false.
        if (proxyRtmpState) {
            if (mGetInfo != null && LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
                if (mGetInfo.getMode().equals("in-class")) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void setFirstParam(LiveVideoPoint liveVideoPoint) {
        // Lays out the overlay for the current mode first, then marks the controller as
        // initialised. Only the call made before mInited is set can switch on loading from inside
        // switchUI.
        switchUI(liveVideoPoint);
        mInited = true;
    }

    private void switchUI(LiveVideoPoint liveVideoPoint) {
        // "in-class" gets a full-screen 16:9 overlay; every other mode places the overlay inside
        // the support-teacher video rectangle.
        if ("in-class".equals(mode)) {
            showMainTeacherUI();
        } else {
            showSupportTeacherUI(liveVideoPoint);
        }
    }

    private void showSupportTeacherUI(LiveVideoPoint liveVideoPoint) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int marginRight = liveVideoPoint.getRightMargin();
        // y2 is used for both the top and bottom margins.
        int marginTop = liveVideoPoint.y2;
        int marginLeft = liveVideoPoint.getLeftMargin();
        // The layout update is skipped unless the right or bottom margin differs, so a change to
        // only the left margin is not applied.
        if (layoutParams.rightMargin != marginRight || layoutParams.bottomMargin != marginTop) {
            layoutParams.rightMargin = marginRight;
            layoutParams.leftMargin = marginLeft;
            layoutParams.topMargin = marginTop;
            layoutParams.bottomMargin = marginTop;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
        }
        setHeadCoverLayoutParams(liveVideoPoint);
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
    }

    private void showMainTeacherUI() {
        // The width comes from the window's visible display frame of the content view's parent,
        // while the height comes from XesScreenUtils.getScreenHeight.
        View viewParent = (View) activity.findViewById(android.R.id.content).getParent();
        Rect rect = new Rect();
        viewParent.getWindowVisibleDisplayFrame(rect);
        int displayWidth;// 显示宽度
        int displayHeight;// 显示高度
        displayWidth = rect.right - rect.left;// 屏幕宽度
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        displayHeight = XesScreenUtils.getScreenHeight();
        float density = XesScreenUtils.getScreenDensity();
        // The density cancels out in the ratios below. For example, a 2340x1080 display has ratio
        // 2.17, which is above 16:9, so the height becomes 2340*720/1280 = 1316 after int
        // truncation and overflows the screen. A 1440x1080 display keeps its height and its width
        // becomes 1920.
        int canvasWidth = (int) (1280 * density);
        int canvasHeight = (int) (720 * density);
        // 与16:9比较
        if (((float) displayWidth) / displayHeight > 1.7777778F) {
            // 宽度足够，高度留空
            displayHeight = (int) ((float) displayWidth * canvasHeight / canvasWidth);
        } else if (((float) displayWidth) / displayHeight < 1.7777778F) {
            // 高度足够，宽度留空
            displayWidth = (int) ((float) displayHeight * canvasWidth / canvasHeight);
        }

        // Layout params are written only when the size or right margin changed, to avoid redundant
        // layout passes.
        if (layoutParams.width != displayWidth || layoutParams.height != displayHeight || layoutParams.rightMargin != 0) {
            layoutParams.width = displayWidth;
            layoutParams.height = displayHeight;
            layoutParams.rightMargin = 0;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
        }

    }

    /**
     * The cover sits right-aligned: width x4 - x3, height y3 - y2, top y2, right margin
     * screenWidth - x4. For example, screenWidth 2340, x3 1900, x4 2340 gives width 440 and right margin 0.
     */
    private void setHeadCoverLayoutParams(LiveVideoPoint liveVideoPoint) {
        // Nothing happens when no video point is supplied.
        if (showHeadAreaCover && liveVideoPoint != null) {

            int marginTop = liveVideoPoint.y2;
            int marginRight = liveVideoPoint.screenWidth - liveVideoPoint.x4;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
            // The height is not part of this check, so a change in y3 alone leaves the cover's
            // size unchanged.
            if (layoutParams.topMargin != marginTop || layoutParams.width != liveVideoPoint.x4 - liveVideoPoint.x3 || layoutParams.rightMargin != marginRight) {
                int width = liveVideoPoint.x4 - liveVideoPoint.x3;
                int height = liveVideoPoint.y3 - liveVideoPoint.y2;
                layoutParams.rightMargin = marginRight;
                layoutParams.topMargin = marginTop;
                layoutParams.height = height;
                layoutParams.width = width;
                // Aligning to the parent's right edge makes rightMargin the gap between x4 and the
                // screen's right edge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, layoutParams);
            }

        }
    }

    @Override
    public void onPlayError() {
        if (!proxyRtmpState) {
            // times starts at 0, so the first four errors (times 0 to 3) call rePlay and the fifth
            // and later ones show the unsupported-device message.
            if (times > 3) {
                stateLayout.showVideoFialMsg("您的手机暂时不支持播放直播", false);
            } else {
                rePlay(false);
            }
            times++;
        }
    }

    @Override
    public void rePlay(final boolean modechange) {
        if (!proxyRtmpState) {
            if (mGetInfo != null) {
                mLogtf.d("rePlay:liveType=" + liveType + ",mode=" + mGetInfo.getLiveTopic().getMode() + ",lastPlayErrorCode=" + lastPlayErrorCode);
            }
            stateLayout.showVideoLoading(false);
        }
    }


    @Override
    public void playComplete() {
        if (!proxyRtmpState) {
            // A new-format recorded live shows the no-teacher state instead of a failure message.
            if (mGetInfo != null && mGetInfo.isNewRecordLive()) {
                showNoTeacherPresent();
                return;
            }
            PlayErrorCode playErrorCode = PlayErrorCode.TEACHER_LEAVE_200;
            lastPlayErrorCode = playErrorCode;
            // A network state of 0 is treated as offline and gets the no-WiFi tip. Otherwise the
            // message carries the TEACHER_LEAVE_200 code.
            int netWorkType = NetWorkHelper.getNetWorkState(activity);
            String errorMsg = null;
            if (netWorkType == 0) {
                errorMsg = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                errorMsg = "视频播放失败[" + playErrorCode.getCode() + "]";
            }
            stateLayout.showVideoFialMsg(errorMsg, false);

            if (mGetInfo != null) {
                LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                if (mainRoomstatus != null) {
                    mLogtf.d("playComplete:classbegin=" + mainRoomstatus.isClassbegin());
                }
            }
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
        }
    }

    /**
     * 按错误码显示不同的失败提示，老师未推流时显示老师不在
     */
    @Override
    public void onFail(final MediaErrorInfo mediaErrorInfo) {
        if (!proxyRtmpState) {
            // Every failure is reported to the analytics agent before the error code is examined.
            UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string.livevideo_switch_flow_170710));
            if (mediaErrorInfo != null) {
                int errorCode = mediaErrorInfo.mErrorCode;
                switch (errorCode) {
                    // -18003 and 7 both show the no-teacher state. -18003 returns at once, while 7
                    // breaks out of the switch, after which the method also ends.
                    case -18003:
                        showNoTeacherPresent();
                        return;
                    case 7:
                        showNoTeacherPresent();
                        break;
                    case -100:
                        // The player error code is mapped first and stored as lastPlayErrorCode.
                        // When offline, the local variable switches to PLAY_NO_WIFI, so that code
                        // is what gets logged while the stored code keeps the mapped value.
                        PlayErrorCode playErrorCode = PlayErrorCode.getError(mediaErrorInfo.mPlayerErrorCode);
                        lastPlayErrorCode = playErrorCode;
                        String errorMsg = null;
                        int netWorkType = NetWorkHelper.getNetWorkState(activity);
                        if (netWorkType == 0) {
                            playErrorCode = PlayErrorCode.PLAY_NO_WIFI;
                            errorMsg = playErrorCode.getTip();
                            stateLayout.showVideoFialMsg(errorMsg, true);
                        } else {
                            // The online message shows the raw player error code, not the mapped
                            // one.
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
                        return;
                    case -103:
                        stateLayout.showVideoFialMsg("鉴权失败-103，正在重试...", true);
                        return;
                    case -102:
                        stateLayout.showVideoFialMsg("视频播放失败[-102],正在重试...", true);
                        return;
                    default:
                        stateLayout.showVideoFialMsg("视频播放失败", true);
                        return;
                }
            } else {
                // A null error info gets the generic failure message.
                stateLayout.showVideoFialMsg("视频播放失败", true);
            }
        }
    }

    @Override
    @Deprecated
    public void onFail(final int what, final int errorCode) {
        if (!proxyRtmpState) {
            UmsAgentManager.umsAgentCustomerBusiness(activity, activity.getResources().getString(R.string.livevideo_switch_flow_170710));
            String errorMsg = null;
            int netWorkType = NetWorkHelper.getNetWorkState(activity);
            // Unlike the MediaErrorInfo overload, this one logs the mapped code before picking the
            // message, and the message shows the mapped code.
            PlayErrorCode playErrorCode = PlayErrorCode.getError(errorCode);
            lastPlayErrorCode = playErrorCode;
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
            if (netWorkType == 0) {
                errorMsg = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                errorMsg = "视频播放失败[" + playErrorCode.getCode() + "]";
            }
            stateLayout.showVideoFialMsg(errorMsg, true);
            if (mGetInfo != null) {
                LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                if (mainRoomstatus != null) {
                    mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
                }
            }
        }
    }

    /**
     * The no-teacher view is shown at once, but the cover is posted to the handler, so it changes
     * after the current message finishes. It only appears in "in-training" mode.
     */
    private void showNoTeacherPresent() {
        stateLayout.showNoteacher();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }

    @Override
    public void onTeacherQuit(boolean isQuit) {
        if (!proxyRtmpState) {
            UmsAgentManager.umsAgentDebug(activity, "HalfBodyLoadingCtr", "onTeacherQuit:" + Thread.currentThread().getName());
            // Only a teacher return (isQuit false) changes the UI, by hiding the loading view. A
            // quit is only logged with the calling thread's name.
            if (!isQuit) {
                stateLayout.hideLoading();
            }
        }
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        // Stores the live info used later by the 3v3 check, the log lines and playComplete. The
        // mode is replaced by the one from the live info.
        this.mGetInfo = getInfo;
        if (this.mGetInfo != null) {
            mode = mGetInfo.getMode();
            // Skin resources are reloaded only when the server's skin type differs from the one
            // given to the constructor.
            if (mSkinType != mGetInfo.getSkinType()) {
                mSkinType = mGetInfo.getSkinType();
                initSkin(mGetInfo.getSkinType());
            }
            if ("in-training".equals(mode)) {
                setHeadCoverVisiblity(View.VISIBLE);


            }
        }
    }

    @Override
    public void onLiveStart(PlayServerEntity server, LiveTopic liveTopic, boolean isPresent) {
        // Not gated by proxy mode, so the loading view is shown whatever player is active.
        stateLayout.showVideoLoading(false);
    }

    @Override
    public void getPSServerList(int httpCode, int psServerSize, final boolean isPresent) {
        if (!proxyRtmpState) {
            stateLayout.showVideoLoading(false);
        }
    }

    @Override
    public void onTeacherNotPresent(boolean isBefore) {

    }

    @Override
    public void onClassTimoOut() {
        // Acts only in proxy mode, the reverse of the other player callbacks.
        if (proxyRtmpState) {
            stateLayout.showVideoFialMsg("你来晚了，下课了，等着看回放吧", false);
        }
    }


    @Override
    public void onModeChange(final String mode, final boolean isPresent) {
        // The new mode is stored immediately so cover visibility checks use it. The layout is
        // rebuilt only after a 1500 ms delay.
        this.mode = mode;
        stateLayout.showVideoLoading(false);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                lastPlayErrorCode = null;
                if (isPresent) {
                    setHeadCoverVisiblity(View.GONE);
                }
                // Uses the shared LiveVideoPoint instance; since mInited is already true,
                // setFirstParam re-lays out without showing loading again.
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                setFirstParam(liveVideoPoint);
            }
        };
        mHandler.postDelayed(runnable, 1500);
    }

    @Override
    public void setVideoSwitchFlowStatus(int videoSwitchFlowStatus, int showrecord) {

    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        if (!proxyRtmpState) {
            // Concatenating with "" turns a null message into the text "null" instead of throwing.
            String errorMsg = "" + responseEntity.getErrorMsg();
            stateLayout.showVideoFialMsg(errorMsg, false);
        }
    }

    @Override
    public void onLiveTimeOut() {

    }

    @Override
    public void onLiveDontAllow(final String msg) {
        stateLayout.showVideoFialMsg(msg, false);
        // After the message and toast, the activity returns result code 102 with the message as
        // the "msg" extra and finishes 3000 ms later. Nothing is posted if it is already
        // finishing.
        XesToastUtils.showToast("将在" + 3 + "秒内退出");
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
    public void onPlayError(int playError, PlayErrorCode playErrorCode) {
        if (!proxyRtmpState) {
            // The code is recorded even when null; the message and log need a non-null code.
            lastPlayErrorCode = playErrorCode;
            if (playErrorCode != null) {
                stateLayout.showVideoFialMsg(playErrorCode.getTip(), true);
            }
            if (playErrorCode != null) {
                PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
            }

        }

    }

    @Override
    public void updateLoadingImage() {

    }

    @Override
    public void setFirstBackgroundVisible(int visible) {
        if (!proxyRtmpState) {
            // VISIBLE shows loading; any other value hides both the loading view and the cover.
            if (visible == View.VISIBLE) {
                stateLayout.showVideoLoading(false);
            } else {
                stateLayout.hideLoading();
                setHeadCoverVisiblity(View.GONE);
            }
        }
    }


    public void postDelayedIfNotFinish(Runnable r, long delayMillis) {
        // The finishing check happens only when posting, not when the runnable later runs.
        if (activity.isFinishing()) {
            return;
        }
        mHandler.postDelayed(r, delayMillis);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removes every pending post, including the delayed mode-change relayout and the
            // delayed exit from onLiveDontAllow.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void setHeadCoverVisiblity(int visibility) {
        // Showing first repositions the cover from the shared video point and then makes it
        // visible only if it is not already. Any other value is applied directly, with no mode
        // check.
        if (visibility == View.VISIBLE) {
            // 只在in-training模式下显示老师头像区域覆盖层
            if ("in-training".equals(mode)) {
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                setHeadCoverLayoutParams(liveVideoPoint);
                if (showHeadAreaCover && ivTeacherheadArea != null) {
                    if (visibility != ivTeacherheadArea.getVisibility()) {
                        ivTeacherheadArea.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (ivTeacherheadArea != null) {
                ivTeacherheadArea.setVisibility(visibility);
            }
        }
    }

    ////////////////rtc需要的方法
    @Override
    public void rtcPlayerOnFail(String msg) {
        // The rtc callbacks are not gated by proxyRtmpState and run in any player state.
        stateLayout.showVideoFialMsg(msg, false);
    }

    @Override
    public void rtcPlayerOpenSuccess() {
        setHeadCoverVisiblity(View.GONE);
        stateLayout.hideLoading();
    }

    @Override
    public void rtcPlayerTeacherQuit() {
        // Same sequence as showNoTeacherPresent: the no-teacher view at once, the cover on a later
        // handler turn.
        stateLayout.showNoteacher();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }

    @Override
    public void proxyRtmpPlayerState(boolean proxy) {
        // Flips the gate that most RTMP callbacks check. It also makes onPlaySuccess consider
        // stopping the player for in-class 3v3.
        proxyRtmpState = proxy;
    }

    @Override
    public void setRtcFirstBackgroundVisible(int visible) {
        // Same branching as setFirstBackgroundVisible but without the proxy-mode gate.
        if (visible == View.VISIBLE) {
            stateLayout.showVideoLoading(false);
        } else {
            stateLayout.hideLoading();
            setHeadCoverVisiblity(View.GONE);
        }
    }

}
