/*
 * Drives the loading and error overlay (stateLayout) and a teacher-head cover image on a live
 * video layout by reacting to LiveVideoStateListener callbacks. Start, server-list and replay
 * callbacks show loading. Play success and background-visibility calls hide it; on the first
 * success the hide waits delay ms and is skipped if the no-teacher view has appeared. Error,
 * failure, timeout and completion callbacks replace loading with a message. setFirstParam sizes
 * the overlay for the current mode. The flags first, currvisible and isShowTeacherPresent link
 * these callbacks, and onDestroy drops runnables queued on mHandler.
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
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.RecordLiveLog;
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
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * 见面课视频异常
 *
 */
public class LiveBusinessGroupClassLoadingCtr implements LiveVideoStateListener {
    private final String TAG = getClass().getSimpleName();
    Logger logger = LoggerFactory.getLogger(TAG);
    private LiveVideoStateLayout stateLayout;
    private ImageView ivTeacherheadArea;
    /**
     * Set after the first setFirstParam; until then each layout switch also shows the loading
     * state.
     */
    private boolean mInited;
    /**
     * Gates setHeadCoverLayoutParams; when false the head cover keeps its current layout.
     */
    private boolean showHeadAreaCover = true;
    /**
     * Set by showNoTeacherPresent. Once true, deferred hide runnables and playComplete leave the
     * no-teacher view on screen.
     */
    private boolean isShowTeacherPresent;

    /**
     * videoLayout must contain both the state layout and the head-area image, and mLiveBll must be
     * non-null because its live type is read here.
     */
    public LiveBusinessGroupClassLoadingCtr(Activity activity, LiveBll2 mLiveBll, RelativeLayout videoLayout,
                                            int mSkinType, String mode) {
        this.activity = activity;
        this.mLiveBll = mLiveBll;
        this.mSkinType = mSkinType;
        this.mode = mode;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        liveType = mLiveBll.getLiveType();
        mContentView = videoLayout;
        //添加播放异常布局
        stateLayout = (LiveVideoStateLayout) videoLayout.findViewById(R.id.lsl_livebusiness_video_state);
        mLogtf = new LogToFile(activity, TAG);
        ivTeacherheadArea = videoLayout.findViewById(R.id.live_business_iv_teacherhead_area);
        ivTeacherheadArea.setVisibility(View.GONE);
        // Runs last because initSkin styles the two views found above.
        initSkin();
    }

    /**
     * Hides loading only when key is non-zero, extra is 13 and first is still set. Clearing first
     * makes later deferred hides and first-time paths act as repeat calls.
     */
    public void showBufferingUl(int key, int extra) {
        if (key != 0) {
            if (extra == 13) {
                if (first) {
                    first = false;
                    stateLayout.hideLoading();
                }
            }
        }
    }

    private void initSkin() {
        // Skin type 1 switches the head-area image and background. Every skin is passed on to the
        // state layout.
        if (isPrimarySchool()) {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_ps_no_stream);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_313131));
        }
        stateLayout.initSkin(mSkinType);
    }

    private boolean isPrimarySchool() {
        return (1 == mSkinType);
    }

    @Override
    public void onPlaySuccess() {
        mLogtf.d("onPlaySuccess:" + Thread.currentThread().getName() + ",first=" + first);
        // On the first success the hide is deferred, and the runnable re-checks first and
        // isShowTeacherPresent when it runs. If a no-teacher event arrives within the delay, its
        // view stays. Later successes hide loading at once.
        if (first) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (first) {
                        if (!isShowTeacherPresent) {
                            first = false;
                            stateLayout.hideLoading();
                        }
                    }
                }
            }, delay);
        } else {
            stateLayout.hideLoading();
        }
        // Called on every success, but addSnoLog reports only once.
        addSnoLog();
    }

    /**
     * True until a first-time path hides loading. Later visibility and success calls then hide
     * loading immediately.
     */
    boolean first = true;
    /**
     * Milliseconds that the first hide is deferred.
     */
    long delay = 1000;
    /**
     * Cleared by the first success seen after onLiveInit set mGetInfo. A success that arrives
     * earlier leaves it set, so a later success still logs.
     */
    boolean isFirstSuccess = true;

    private void addSnoLog() {
        if (isFirstSuccess && activity != null && mGetInfo != null) {
            isFirstSuccess = false;
            // The debug proxy is looked up from the activity here, not taken from the
            // liveAndBackDebug field.
            LiveAndBackDebug liveAndBackDebug1 = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
            if (liveAndBackDebug1 != null) {
                RecordLiveLog.snoRecordLivePlaySuccess(liveAndBackDebug1, mGetInfo.getPattern());
            }
        }
    }

    @Override
    public void setVideoSwitchFlowStatus(int status, int route) {
    }

    @Override
    public void onModeChange(String mode, boolean isPresent) {
    }

    /**
     * Last value given to setFirstBackgroundVisible. The deferred runnable reads it when it runs,
     * not when it was posted.
     */
    int currvisible;

    @Override
    public void setFirstBackgroundVisible(int visible) {
        currvisible = visible;
        mLogtf.d("setFirstBackgroundVisible:" + visible + "," + Thread.currentThread().getName());
        // 0 shows loading. Any other value hides it, with a delay while first is still set.
        if (visible == 0) {
            stateLayout.showVideoLoading(false);
        } else {
            if (first) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLogtf.d("setFirstBackgroundVisible:cv=" + currvisible +
                                ",first=" + first + ",teacherPresent=" + isShowTeacherPresent);
                        // If a later call set visibility back to 0 within the delay, loading stays
                        // up.
                        if (currvisible != 0) {
                            if (first) {
                                if (!isShowTeacherPresent) {
                                    first = false;
                                    stateLayout.hideLoading();
                                }
                            }
                        }
                    }
                }, delay);
            } else {
                stateLayout.hideLoading();
            }
        }
    }

    @Override
    public void updateLoadingImage() {

    }

    @Override
    public void onTeacherQuit(boolean isQuit) {
        mLogtf.d("onTeacherQuit isQuit=" + isQuit);
        // Loading is hidden only when the teacher has returned; a quit changes nothing here.
        if (!isQuit) {
            stateLayout.hideLoading();
        }
    }

    /**
     * 初始化信息
     */
    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        mLogtf.d("onLiveInit:" + Thread.currentThread().getName());
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            // mode is overwritten only by "in-training". For example, when constructed with
            // "in-class" and given info in "in-training", mode becomes "in-training" and the next
            // switchUI uses the support layout. Any other info mode keeps the current value.
            if ("in-training".equals(getInfo.getMode())) {
                this.mode = mGetInfo.getMode();
            }
        }
    }

    @Override
    public void onLiveStart(PlayServerEntity livePlayServer, LiveTopic liveTopic, boolean isPlayback) {
        mLogtf.d("onLiveStart:" + Thread.currentThread().getName());
        stateLayout.showVideoLoading(false);
    }

    @Override
    public void getPSServerList(int currentId, int maxId, boolean isPlayback) {
        mLogtf.d("onLiveStart:" + Thread.currentThread().getName());
        // Same effect as onLiveStart: the overlay returns to loading.
        stateLayout.showVideoLoading(false);
    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        mLogtf.d("onLiveError" + Thread.currentThread().getName());
        // responseEntity must be non-null. The concatenation turns a null message into the text
        // "null" instead of throwing.
        String errorMsg = "" + responseEntity.getErrorMsg();
        stateLayout.showVideoFialMsg(errorMsg, false);
    }

    @Override
    public void onLiveDontAllow(final String msg) {
        mLogtf.d("onLiveDontAllow:" + Thread.currentThread().getName());
        // Shows the message, then after 3000 ms returns result code 102 with the message and
        // finishes the activity. Nothing is posted if the activity is already finishing.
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

    /**
     * Most recent mapped error, written to the log by rePlay.
     */
    protected PlayErrorCode lastPlayErrorCode;

    @Override
    public void onPlayError(int errorCode, PlayErrorCode playErrorCode) {
        mLogtf.d("onPlayError errorCode=" + errorCode);
        lastPlayErrorCode = playErrorCode;
        // A null code is still stored, but nothing is shown or logged for it.
        if (playErrorCode != null) {
            stateLayout.showVideoFialMsg(playErrorCode.getTip(), true);
        }
        if (playErrorCode != null) {
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
        }
    }

    @Override
    public void onLiveTimeOut() {

    }

    @Override
    public void onClassTimoOut() {
        stateLayout.showVideoFialMsg("你来晚了，下课了，等着看回放吧", false);
    }

    @Override
    public void onFail(final MediaErrorInfo mediaErrorInfo) {
        if (mediaErrorInfo != null) {
            mLogtf.d("onFail errocode=" + mediaErrorInfo.mErrorCode + ",erromsg=" + mediaErrorInfo.mErrorMsg);
            // -100 maps the player code to a PlayErrorCode. Code 7 switches to the no-teacher
            // view, -102 and -103 show fixed retry texts, and any other code or a null info object
            // shows a generic failure.
            switch (mediaErrorInfo.mErrorCode) {
                case -100:
                    PlayErrorCode error = PlayErrorCode.getError(mediaErrorInfo.mPlayerErrorCode);
                    lastPlayErrorCode = error;
                    // Without a network, the tip and the log entry use PLAY_NO_WIFI, but
                    // lastPlayErrorCode keeps the mapped player error.
                    if (NetWorkHelper.getNetWorkState(activity) == NetWorkHelper.NO_NETWORK) {
                        error = PlayErrorCode.PLAY_NO_WIFI;
                        stateLayout.showVideoFialMsg(PlayErrorCode.PLAY_NO_WIFI.getTip(), true);
                    } else {
                        stateLayout.showVideoFialMsg("视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + " ]", true);
                    }
                    // Null-safe read of the main room status, used only for the log line.
                    LiveTopic.RoomStatusEntity roomStatusEntity1 = (mGetInfo != null && mGetInfo.getLiveTopic() != null) ? mGetInfo.getLiveTopic().getMainRoomstatus() : null;
                    if (roomStatusEntity1 != null) {
                        mLogtf.d("onFail:classbegin=" + roomStatusEntity1.isClassbegin());
                    }
                    PlayErrorCodeLog.livePlayError(liveAndBackDebug, error);
                    break;
                case 7:
                    showNoTeacherPresent();
                    break;
                case -102:
                    stateLayout.showVideoFialMsg("视频播放失败[-102],正在重试...", true);
                    break;
                case -103:
                    stateLayout.showVideoFialMsg("鉴权失败-103，正在重试...", true);
                    break;
                default:
                    stateLayout.showVideoFialMsg("视频播放失败", true);
                    break;
            }
        } else {
            stateLayout.showVideoFialMsg("视频播放失败", true);
        }
    }

    @Override
    @Deprecated
    public void onFail(final int what, final int extra) {
        mLogtf.d("onFail arg1=" + what + ",arg2=" + extra);
        String tip;
        int netWorkState = NetWorkHelper.getNetWorkState(activity);
        // Unlike the -100 case above, the mapped code is stored and logged even without a network;
        // only the displayed tip changes.
        lastPlayErrorCode = PlayErrorCode.getError(extra);
        PlayErrorCodeLog.livePlayError(liveAndBackDebug, lastPlayErrorCode);
        if (netWorkState == NetWorkHelper.NO_NETWORK) {
            tip = PlayErrorCode.PLAY_NO_WIFI.getTip();
        } else {
            tip = "视频播放失败[" + lastPlayErrorCode.getCode() + "]";
        }
        stateLayout.showVideoFialMsg(tip, true);
        LiveTopic.RoomStatusEntity roomStatusEntity1 = (mGetInfo != null && mGetInfo.getLiveTopic() != null) ? mGetInfo.getLiveTopic().getMainRoomstatus() : null;
        if (roomStatusEntity1 != null) {
            mLogtf.d("onFail:classbegin=" + roomStatusEntity1.isClassbegin());
        }
    }

    @Override
    public void onTeacherNotPresent(boolean isBefore) {
        mLogtf.d("onTeacherNotPresent isBefore=" + isBefore);
        // Acts only when isBefore is false; otherwise the call is just logged.
        if (!isBefore) {
            showNoTeacherPresent();
        }
    }

    private void showNoTeacherPresent() {
        // The flag is set before the view changes so that pending deferred hides see it and leave
        // the no-teacher view up.
        isShowTeacherPresent = true;
        stateLayout.showNoteacher();
    }

    @Override
    public void setFirstParam(LiveVideoPoint liveVideoPoint) {
        mLogtf.d("setFirstParam:" + Thread.currentThread().getName());
        // switchUI runs before mInited is set, so the first layout pass also shows loading.
        switchUI(liveVideoPoint);
        mInited = true;
    }

    private void switchUI(LiveVideoPoint liveVideoPoint) {
        mLogtf.d("switchUI:mode=" + mode);
        // Only "in-class" uses the full-video layout. Every other mode, including the default
        // "in-training", uses the support layout.
        if ("in-class".equals(mode)) {
            //大班课
            showMainTeacherUI();
        } else {
            //其他班型（副教UI）
            showSupportTeacherUI(liveVideoPoint);
        }
    }

    /**
     * 副教师
     *
     */
    private void showSupportTeacherUI(LiveVideoPoint liveVideoPoint) {
        //遮盖层位置/大小调整
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int right = liveVideoPoint.getRightMargin();
        int y2 = liveVideoPoint.y2;
        // The check reads right and bottom margins, but top and bottom are both written as y2. For
        // example, y2 200 gives top and bottom margins of 200 and the given right margin. The view
        // is laid out again only when a value differs.
        if (layoutParams.rightMargin != right || layoutParams.bottomMargin != y2) {
            layoutParams.rightMargin = right;
            layoutParams.topMargin = y2;
            layoutParams.bottomMargin = y2;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
        }
        setHeadCoverLayoutParams(liveVideoPoint);
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
    }

    /**
     * @description 主教UI
     */
    private void showMainTeacherUI() {
        // Fits a 16:9 box (1280x720 scaled by density) to the visible width and screen height so
        // that it covers both. With density 2, width 2400 and height 1080, the ratio 2.22 exceeds
        // 16/9, giving 2400x1350. Width 1440 and height 1080 give ratio 1.33, so the box is
        // 1920x1080.
        View decorView = (View) activity.findViewById(android.R.id.content).getParent();
        //显示区域大小
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int disW = r.right - r.left;
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        //矫正
        int currHeight = XesScreenUtils.getScreenHeight();
        float density = XesScreenUtils.getScreenDensity();
        int w = (int) (1280 * density);
        int h = (int) (720 * density);
        int vW;
        int vH;
        float v = (float) disW / currHeight;
        if (v > 16f / 9) {
            vW = disW;
            vH = (int) ((float) vW * h / w);
        } else if (v < 16f / 9) {
            vH = currHeight;
            vW = (int) ((float) vH * w / h);
        } else {
            vW = disW;
            vH = currHeight;
        }
        // rightMargin is reset to 0 because the support layout may have set it. When nothing
        // differs, no new layout pass is requested.
        if (layoutParams.width != vW || layoutParams.height != vH || layoutParams.rightMargin != 0) {
            layoutParams.width = vW;
            layoutParams.height = vH;
            layoutParams.rightMargin = 0;
            LayoutParamsUtil.setViewLayoutParams(stateLayout, layoutParams);
        }
    }

    private void setHeadCoverLayoutParams(LiveVideoPoint liveVideoPoint) {
        // A null point leaves the cover unchanged.
        if (showHeadAreaCover && liveVideoPoint != null) {
            int y2 = liveVideoPoint.y2;
            // The cover spans x3..x4 and is anchored to the right edge. Example: screenWidth 1920,
            // x3 1500, x4 1800 gives width 300 and right margin 120. The height is the
            // head's, y3 - y2.
            int right = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
            if (layoutParams.topMargin != y2 || layoutParams.width != (liveVideoPoint.x4 - liveVideoPoint.x3) || layoutParams.rightMargin != right) {
                int x1 = liveVideoPoint.x4 - liveVideoPoint.x3;
                int y1 = liveVideoPoint.y3 - liveVideoPoint.y2;
                layoutParams.rightMargin = right;
                layoutParams.topMargin = y2;
                layoutParams.height = y1;
                layoutParams.width = x1;
                // Right alignment makes the right margin count from the parent's right edge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, layoutParams);
            }
        }
    }

    protected LogToFile mLogtf;
    /**
     * Number of onPlayError() calls, which decides when replaying stops.
     */
    private int times = 0;

    @Override
    public void onPlayError() {
        mLogtf.d("onPlayError:" + Thread.currentThread().getName());
        // Calls seen with times 0 to 3 replay; the fifth and later calls show the
        // unsupported-device message. The counter is never reset here.
        if (times > 3) {
            stateLayout.showVideoFialMsg("您的手机暂时不支持播放直播", false);
        } else {
            rePlay(false);
        }
        times++;
    }

    /**
     * Within this class, a replay only logs the mode and last error and shows loading again.
     */
    @Override
    public void rePlay(final boolean isModeChange) {
        if (mLogtf != null) {
            if (mGetInfo != null) {
                if (mGetInfo.getLiveTopic() != null) {
                    mLogtf.d("rePlay:mode=" + mGetInfo.getLiveTopic().getMode());
                }
            }
            mLogtf.d("rePlay:liveType=" + liveType + ",lastPlayErrorCode=" + lastPlayErrorCode);
        }
        stateLayout.showVideoLoading(false);
    }

    @Override
    public void playComplete() {
        mLogtf.d("playComplete:" + Thread.currentThread().getName());
        // Skipped while the no-teacher view is shown. Otherwise the end of the stream is shown as
        // the TEACHER_LEAVE_200 failure, or as the no-network tip.
        if (!isShowTeacherPresent) {
            lastPlayErrorCode = PlayErrorCode.TEACHER_LEAVE_200;
            String tip;
            int netWorkState = NetWorkHelper.getNetWorkState(activity);
            if (netWorkState == NetWorkHelper.NO_NETWORK) {
                tip = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                tip = "视频播放失败[" + lastPlayErrorCode.getCode() + "]";
            }
            stateLayout.showVideoFialMsg(tip, false);
            LiveTopic.RoomStatusEntity roomStatusEntity1 = (mGetInfo != null && mGetInfo.getLiveTopic() != null) ? mGetInfo.getLiveTopic().getMainRoomstatus() : null;
            if (roomStatusEntity1 != null) {
                mLogtf.d("playComplete:classbegin=" + roomStatusEntity1.isClassbegin());
            }
        }
    }

    private final int mSkinType;
    protected LiveGetInfo mGetInfo;
    /**
     * Compared in switchUI; it can be overwritten by onLiveInit.
     */
    protected String mode = "in-training";
    protected int liveType;
    protected RelativeLayout mContentView;
    protected LiveBll2 mLiveBll;
    Activity activity;
    /**
     * Queue for the delayed finish posted by postDelayedIfNotFinish, so onDestroy can drop it.
     */
    protected WeakHandler mHandler = new WeakHandler(null);

    public void postDelayedIfNotFinish(Runnable r, long delayMillis) {
        // activity must be non-null; a finishing activity gets nothing posted.
        if (activity.isFinishing()) {
            return;
        }
        mHandler.postDelayed(r, delayMillis);
    }

    protected LiveAndBackDebug liveAndBackDebug;

    @Override
    public void onDestroy() {
        mLogtf.d("onDestroy:" + Thread.currentThread().getName());
        if (mHandler != null) {
            // A null token asks the handler to drop every pending runnable, such as the delayed
            // finish from onLiveDontAllow.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
