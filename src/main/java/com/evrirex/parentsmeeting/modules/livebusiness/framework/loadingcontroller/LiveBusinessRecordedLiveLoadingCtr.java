/*
 * Drives the loading, failure and "no teacher" overlays of a recorded live video screen, plus an
 * image cover over the teacher's head area, by reacting to the player and room callbacks of
 * LiveVideoStateListener. The callbacks share the mode, skin, retry counter, last error code and
 * teacher-absent flag, so the order of calls matters. onLiveInit should run with a non-null
 * LiveGetInfo before onTeacherNotPresent or onModeChange, because both read mGetInfo without
 * checking for null. setFirstParam turns LiveVideoPoint coordinates into sizes and margins through
 * switchUI. Delayed work goes through mHandler, whose queue onDestroy clears.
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

public class LiveBusinessRecordedLiveLoadingCtr implements LiveVideoStateListener {
    private final String TAG = getClass().getSimpleName();
    Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * Handler for the cover update in showNoTeacherPresent, the mode-switch runnable and the
     * delayed finish in onLiveDontAllow; onDestroy empties it.
     */
    protected WeakHandler mHandler = new WeakHandler(null);

    Activity activity;
    protected RelativeLayout mContentView;
    /**
     * 服务器下发的信息
     */
    protected LiveGetInfo mGetInfo;
    /**
     * 直播的bll
     */
    protected LiveBll2 mLiveBll;
    /**
     * 当前直播状态：in-training表示是听评，in-class表示上课
     */
    protected String mode = "in-training";
    /**
     * 听评，是否显示头部区域的覆盖层
     */
    private boolean showHeadAreaCover = true;
    /**
     * Set only by showNoTeacherPresent. rePlay, onLiveStart and getPSServerList clear it. While it
     * is true, playComplete shows no failure message.
     */
    private boolean isShowTeacherPresent;
    /**
     * 进度条提示正在加载
     */
    private boolean showLoadingText = true;
    protected LogToFile mLogtf;
    /**
     * Stays false until the first setFirstParam finishes, so the first switchUI call also shows
     * the loading state.
     */
    private boolean mInited;
    boolean first = true;
    /**
     * Makes the sno success log fire at most once per instance.
     */
    boolean isFirstSuccess = true;

    /**
     * 服务器下发的皮肤编号，目前有两种皮肤 1 小学，其他 中高等样式
     */
    private int mSkinType;
    protected int liveType;
    private LiveVideoStateLayout stateLayout;
    private ImageView ivTeacherheadArea;

    /**
     * The contentView must contain both the state layout and the head-area image. initSkin runs
     * last because it dereferences both views found just above it.
     */
    public LiveBusinessRecordedLiveLoadingCtr(Activity activity, LiveBll2 mLiveBll, RelativeLayout contentView, int skinType, String mode, boolean isHalfbody) {
        this.activity = activity;
        this.mLiveBll = mLiveBll;
        mSkinType = skinType;
        this.mode = mode;
        this.isHalfbody = isHalfbody;
        liveAndBackDebug = new ContextLiveAndBackDebug(activity);
        liveType = mLiveBll.getLiveType();
        this.mContentView = contentView;
        stateLayout = contentView.findViewById(R.id.lsl_livebusiness_video_state);
        mLogtf = new LogToFile(activity, TAG);
        ivTeacherheadArea = contentView.findViewById(R.id.live_business_iv_teacherhead_area);
        initSkin();
    }


    @Override
    public void onPlaySuccess() {
        // The cover is hidden before the loading is hidden, so a successful start clears both
        // overlays.
        setHeadCoverVisiblity(View.GONE);
        stateLayout.hideLoading();
        addSnoLog();
    }

    /**
     * 记录关键sno日志
     */
    private void addSnoLog() {
        // If mGetInfo is still null at the first success, the flag stays true and a later success
        // can still write the log.
        if (isFirstSuccess && activity != null && mGetInfo != null) {
            isFirstSuccess = false;
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
            if (liveAndBackDebug != null) {
                RecordLiveLog.snoRecordLivePlaySuccess(liveAndBackDebug, mGetInfo.getPattern());
            }
        }
    }

    @Override
    public void rePlay(final boolean modechange) {
        isShowTeacherPresent = false;
        // Loading text appears only for non-half-body rooms whose skin has not turned
        // showLoadingText off.
        stateLayout.showVideoLoading(!isHalfbody && showLoadingText);
    }

    @Override
    public void setVideoSwitchFlowStatus(int status, int route) {

    }

    protected PlayErrorCode lastPlayErrorCode;

    @Override
    public void playComplete() {
        mLogtf.d("playComplete:" + Thread.currentThread().getName());
        // This is skipped while the no-teacher screen is up. rePlay, onLiveStart and
        // getPSServerList clear that flag again.
        if (!isShowTeacherPresent) {
            // When the stream ends, it is reported as the teacher leaving. The tip is the
            // no-network text when offline, otherwise the message with this code in brackets.
            PlayErrorCode playErrorCode = PlayErrorCode.TEACHER_LEAVE_200;
            lastPlayErrorCode = playErrorCode;
            String tip;
            if (NetWorkHelper.getNetWorkState(activity) == NetWorkHelper.NO_NETWORK) {
                tip = PlayErrorCode.PLAY_NO_WIFI.getTip();
            } else {
                tip = "视频播放失败[" + playErrorCode.getCode() + "]";
            }
            stateLayout.showVideoFialMsg(tip, false);
            // Only mGetInfo is checked for null here; getLiveTopic() is used as returned.
            LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo != null ? mGetInfo.getLiveTopic().getMainRoomstatus() : null;
            if (mainRoomstatus != null) {
                mLogtf.d("playComplete:classbegin=" + mainRoomstatus.isClassbegin());
            }
        }
    }

    @Override
    public void updateLoadingImage() {

    }

    @Override
    public void onTeacherNotPresent(boolean before) {
        mLogtf.d("onTeacherNotPresent isBefore=" + before);
        // mGetInfo is dereferenced without a check. The no-teacher screen appears only for the
        // "after" case of a recorded live.
        if (!before && mGetInfo.isRecordedLive()) {
            showNoTeacherPresent();
        }
    }

    private void showNoTeacherPresent() {
        isShowTeacherPresent = true;
        stateLayout.showNoteacher();
        // The cover update runs on a later handler turn, after showNoteacher. If onDestroy clears
        // the queue first, the cover update never runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        // The field is replaced even with null; every branch below then falls through.
        mGetInfo = getInfo;
        if (getInfo != null) {
            mode = getInfo.getMode();
            // The skin is applied again only when the server value differs from the one passed to
            // the constructor.
            if (mSkinType != mGetInfo.getSkinType()) {
                mSkinType = mGetInfo.getSkinType();
                initSkin();
            }
            // This is the same condition setHeadCoverVisiblity tests, and it reads the mode
            // assigned just above.
            if ("in-training".equals(mode) || !isHalfbody) {
                setHeadCoverVisiblity(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLiveStart(PlayServerEntity value, LiveTopic liveTopic, boolean modechange) {
        mLogtf.d("onLiveStart:" + Thread.currentThread().getName());
        isShowTeacherPresent = false;
        stateLayout.showVideoLoading(!isHalfbody && showLoadingText);
    }

    @Override
    public void onLiveDontAllow(final String msg) {
        mLogtf.d("onLiveDontAllow:" + Thread.currentThread().getName());
        stateLayout.showVideoFialMsg(msg, false);
        // The three seconds in the toast match the 3000 ms delay below.
        XesToastUtils.showToast("将在3秒内退出");
        // After the delay, the activity finishes with result code 102 and the message under the
        // "msg" extra. If the activity is already finishing when this is posted, nothing is
        // scheduled.
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("msg", msg);
                activity.setResult(102, data);
                activity.finish();
            }
        }, 3000);
    }

    @Override
    public void getPSServerList(int remainRoute, int totalRoute, boolean modechange) {
        mLogtf.d("onLiveStart:" + Thread.currentThread().getName());
        isShowTeacherPresent = false;
        stateLayout.showVideoLoading(!isHalfbody && showLoadingText);
    }

    @Override
    public void onModeChange(final String module, boolean isPresentation) {
        mode = module;
        stateLayout.showVideoLoading(!isHalfbody && showLoadingText);
        // The half-body decision here uses the pattern in mGetInfo at call time, not the
        // isHalfbody field fixed in the constructor, and mGetInfo must be non-null.
        final boolean ishalfbody = 10 == mGetInfo.getPattern();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                lastPlayErrorCode = null;
                int visible;
                // For example, with the half-body pattern, module "in-class" hides the cover and
                // "in-training" shows it; with any other pattern the cover is always shown.
                if (ishalfbody && !"in-training".equals(module)) {
                    visible = View.GONE;
                } else {
                    visible = View.VISIBLE;
                }
                setHeadCoverVisiblity(visible);
                if (ishalfbody) {
                    // setFirstParam runs switchUI again with the new mode, so the state layout
                    // switches between the full 16:9 layout and the margin layout.
                    setFirstParam(LiveVideoPoint.getInstance());
                }
            }
        };
        // Half-body switches wait 1500 ms before the runnable; all others run it on the next
        // handler turn.
        int delayMillis = 0;
        if (ishalfbody) {
            delayMillis = 1500;
        }
        mHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onTeacherQuit(boolean quit) {
        mLogtf.d("onTeacherQuit isQuit=" + quit);
        // When quit is true, the current overlay is left untouched.
        if (!quit) {
            stateLayout.hideLoading();
        }
    }

    @Override
    public void setFirstBackgroundVisible(int show) {
        if (show == View.VISIBLE) {
            // Unlike the other loading calls, this one ignores showLoadingText, so the text can
            // appear even with the primary-school skin.
            stateLayout.showVideoLoading(!isHalfbody);
        } else {
            stateLayout.hideLoading();
            setHeadCoverVisiblity(View.GONE);
        }
    }

    /**
     * 设置头部覆盖区域可见性
     *
     * @param visiblity 可见性：可见/不可见
     */
    private void setHeadCoverVisiblity(int visiblity) {
        // VISIBLE repositions the cover from LiveVideoPoint before showing it. Any other value
        // hides the cover directly, whatever the mode.
        if (visiblity == View.VISIBLE) {
            // 仅当是听评 或 非半身直播时才执行逻辑
            if ("in-training".equals(mode) || !isHalfbody) {
                setHeadCoverLayoutParams(LiveVideoPoint.getInstance());
                // The view is touched only if it is not already visible, and only while
                // showHeadAreaCover is true.
                if (showHeadAreaCover && ivTeacherheadArea != null && visiblity != ivTeacherheadArea.getVisibility()) {
                    ivTeacherheadArea.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (ivTeacherheadArea != null) {
                // 直接隐藏，不涉及参数设置
                ivTeacherheadArea.setVisibility(visiblity);
            }
        }
    }

    /**
     * 是否首次
     */
    public boolean isFirst() {
        return first;
    }

    @Override
    public void setFirstParam(LiveVideoPoint liveVideoPoint) {
        mLogtf.d("setFirstParam:" + Thread.currentThread().getName());
        // mInited is set after switchUI, so the first call still sees false and shows loading.
        switchUI(liveVideoPoint);
        mInited = true;
    }

    @Override
    public void onLiveTimeOut() {
    }

    /**
     * 根据上下课切换UI
     */
    private void switchUI(LiveVideoPoint vp) {
        mLogtf.d("switchUI:mode=" + mode);
        // 仅半身直播的上课模式显示主讲UI，其他均显示辅导UI
        if ("in-class".equals(mode) && isHalfbody) {
            showMainTeacherUI(vp);
        } else {
            showSupportTeacherUI(vp);
        }
    }

    /**
     * Fixed by the constructor; only switchUI, setHeadCoverVisiblity and the overlay calls read
     * it.
     */
    private boolean isHalfbody;

    /**
     * 按视频区域设置状态布局的边距
     */
    private void showSupportTeacherUI(LiveVideoPoint vp) {
        ViewGroup.MarginLayoutParams stateLayoutlp;
        stateLayoutlp = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        // Right margin comes from the video point; top and bottom margins both take y2. A negative
        // y2 leaves the margins as they are.
        int rightMargin = vp.getRightMargin();
        int topMargin = vp.y2;
        if (topMargin >= 0) {
            // Top and bottom are always written together with the same value here, so comparing
            // bottomMargin is enough to detect a change made on this path.
            if (stateLayoutlp.rightMargin != rightMargin || stateLayoutlp.bottomMargin != topMargin) {
                stateLayoutlp.rightMargin = rightMargin;
                stateLayoutlp.topMargin = topMargin;
                stateLayoutlp.bottomMargin = topMargin;
                LayoutParamsUtil.setViewLayoutParams(stateLayout, stateLayoutlp);
            }
        }

        // The cover is repositioned even when the margins stay the same.
        setHeadCoverLayoutParams(vp);

        if (!mInited) {
            stateLayout.showVideoLoading(!isHalfbody && showLoadingText);
        }
    }

    /**
     * 全屏上课,让播放全屏，显示缓冲
     */
    private void showMainTeacherUI(LiveVideoPoint vp) {
        // Width comes from the window's visible frame under the content view's parent; height
        // comes from the full screen height.
        View rootview = (View) activity.findViewById(android.R.id.content).getParent();
        Rect visibleFrame = new Rect();
        rootview.getWindowVisibleDisplayFrame(visibleFrame);
        int vw = visibleFrame.right - visibleFrame.left;
        if (!mInited) {
            stateLayout.showVideoLoading(false);
        }
        ViewGroup.MarginLayoutParams stateLayoutlp;
        stateLayoutlp = (ViewGroup.MarginLayoutParams) stateLayout.getLayoutParams();
        int vh = XesScreenUtils.getScreenHeight();
        float density = XesScreenUtils.getScreenDensity();
        // Both base sizes scale 1280 and 720 by density, so their ratio stays about 16:9 and
        // cancels density out of the math below.
        int baseHeight = (int) (1280 * density);
        int baseWidht = (int) (720 * density);
        float cur = vw / (float) vh;
        float base = 16 / 9f;
        int w = vw;
        int h = vh;
        // 按 16:9 调整：宽屏时按宽度算高度，窄屏时按高度算宽度
        if (cur > base) {
            h = (int) ((float) vw * baseWidht / baseHeight);
        } else if (cur < base) {
            w = (int) ((float) vh * baseHeight / baseWidht);
        }
        int topMargin = vp.y2;
        // If the size and margins already match, the layout is not set again.
        if (stateLayoutlp.width == w && stateLayoutlp.height == h
                && stateLayoutlp.rightMargin == 0 && stateLayoutlp.bottomMargin == 0
                && stateLayoutlp.topMargin == topMargin) {
            return;
        }

        stateLayoutlp.width = w;
        stateLayoutlp.height = h;
        stateLayoutlp.topMargin = topMargin;
        stateLayoutlp.rightMargin = 0;
        stateLayoutlp.bottomMargin = 0;

        LayoutParamsUtil.setViewLayoutParams(stateLayout, stateLayoutlp);
    }

    /**
     * 初始化不同皮肤对应的UI元素
     */
    private void initSkin() {
        // Skin 1 gets the primary-school image, a dark background and no loading text; any other
        // skin gets the other image. No code here sets showLoadingText back to true, so it stays
        // off even if the skin later changes.
        if(isPrimarySchool()) {
            ivTeacherheadArea.setImageResource(R.drawable.live_business_ps_no_stream);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_313131));
            showLoadingText = false;
        }else{
            ivTeacherheadArea.setImageResource(R.drawable.live_business_no_video_stream_sanfenping_gaozhong);
            ivTeacherheadArea.setBackgroundColor(ContextCompat.getColor(ivTeacherheadArea.getContext(), R.color.COLOR_272733));
        }
        // The state layout receives the raw skin number and chooses its own look.
        stateLayout.initSkin(mSkinType);
    }

    private boolean isPrimarySchool() {
        return 1 == mSkinType;
    }

    /**
     * 根据 LiveVideoPoint 的信息设置头部覆盖区域的布局参数
     *
     * @param vp LiveVideoPoint 对象
     */
    private void setHeadCoverLayoutParams(LiveVideoPoint vp) {
        if (showHeadAreaCover) {
            if (vp != null) {
                int topTopMargin = vp.y2;
                // The right margin is screenWidth minus x4, so the cover's right edge sits at x4.
                // Example: screenWidth=2000, x3=1400, x4=1900, y2=100, y3=500 gives width 500,
                // right margin 100, top margin 100 and height 500.
                int rightRightMargin = vp.screenWidth - vp.x4;
                RelativeLayout.LayoutParams ivTeacherheadAreaLP;
                ivTeacherheadAreaLP = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();

                // 判断是否相等，如不相等赋值，假如相等避免做重复冗余的操作
                if (ivTeacherheadAreaLP.topMargin != topTopMargin
                        || ivTeacherheadAreaLP.width != vp.x4 - vp.x3
                        || ivTeacherheadAreaLP.rightMargin != rightRightMargin) {
                    // 要赋值的四个变量
                    int width = vp.x4 - vp.x3;// 视频框宽=x4坐标-x3坐标
                    int height = vp.y3;// 用y3坐标作为视频框高
                    int rightMargin = rightRightMargin;
                    int topMargin = topTopMargin;

                    ivTeacherheadAreaLP.rightMargin = rightMargin;// 右边对齐
                    ivTeacherheadAreaLP.topMargin = topMargin;// 上边对齐
                    ivTeacherheadAreaLP.height = height;// 对应响应修改的高
                    ivTeacherheadAreaLP.width = width;// 对应响应修改的宽
                    // Right alignment to the parent is what makes rightMargin count from the
                    // parent's right edge.
                    ivTeacherheadAreaLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 指定对齐API为右对齐
                    LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, ivTeacherheadAreaLP);
                }
            }
        }
    }

    @Override
    public void onPlayError() {
        mLogtf.d("onPlayError:" + Thread.currentThread().getName());
        // Error calls with times 0 through 3 replay, so there are four retries; from the fifth
        // call on, the unsupported message is shown. The counter keeps growing for the life of the
        // instance.
        if (times > 3) {
            stateLayout.showVideoFialMsg("您的手机暂时不支持播放直播", false);
        } else {
            rePlay(false);
        }
        times++;
    }

    private int times = 0;

    @Override
    public void onFail(MediaErrorInfo mediaErrorInfo) {
        // These defaults only matter for the log line and the switch; a null info skips both.
        int errorCode = 0;
        String errorMsg = "";
        if (mediaErrorInfo != null) {
            errorCode = mediaErrorInfo.mErrorCode;
            errorMsg = mediaErrorInfo.mErrorMsg;
            mLogtf.d("onFail errocode=" + errorCode + ",erromsg=" + errorMsg);
            String tip;
            switch (errorCode) {
                // Auth (-103) and generic (-102) failures show a retrying message with the flag
                // set to true.
                case -102:
                    tip = "视频播放失败[-102],正在重试...";
                    stateLayout.showVideoFialMsg(tip, true);
                    break;
                case -103:
                    tip = "鉴权失败-103，正在重试...";
                    stateLayout.showVideoFialMsg(tip, true);
                    break;
                // Error code 7 is handled like the teacher being absent.
                case 7:
                    showNoTeacherPresent();
                    break;
                case -100:
                    int playerErrorCode = mediaErrorInfo.mPlayerErrorCode;
                    PlayErrorCode playErrorCode = PlayErrorCode.getError(playerErrorCode);
                    // lastPlayErrorCode keeps the mapped player code even when the logged code is
                    // replaced below by PLAY_NO_WIFI.
                    lastPlayErrorCode = playErrorCode;
                    String failMsg;
                    if (NetWorkHelper.getNetWorkState(activity) == NetWorkHelper.NO_NETWORK) {
                        playErrorCode = PlayErrorCode.PLAY_NO_WIFI;
                        failMsg = PlayErrorCode.PLAY_NO_WIFI.getTip();
                        stateLayout.showVideoFialMsg(failMsg, true);
                    } else {
                        failMsg = "视频播放失败[" + playerErrorCode + " ]";
                        stateLayout.showVideoFialMsg(failMsg, true);
                    }
                    if (mGetInfo != null) {
                        LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                        if (mainRoomstatus != null) {
                            mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
                        }
                    }
                    PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
                    break;
                default:
                    // Unknown codes and a null info pass isHalfbody as the message flag, unlike
                    // the fixed true or false used elsewhere.
                    stateLayout.showVideoFialMsg("视频播放失败", isHalfbody);
                    break;
            }
        } else {
            stateLayout.showVideoFialMsg("视频播放失败", isHalfbody);
        }
    }

    @Deprecated
    @Override
    public void onFail(final int what, final int extra) {
        mLogtf.d("onFail arg1=" + what + ",arg2=" + extra);
        String msg;
        int networkState = NetWorkHelper.getNetWorkState(activity);
        // The extra argument is mapped as the player error; what is only logged. The error is
        // recorded and logged before the message is chosen.
        PlayErrorCode playErrorCode = PlayErrorCode.getError(extra);
        lastPlayErrorCode = playErrorCode;
        PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
        if (networkState == NetWorkHelper.NO_NETWORK) {
            msg = PlayErrorCode.PLAY_NO_WIFI.getTip();
        } else {
            msg = "视频播放失败[" + playErrorCode.getCode() + "]";
        }
        stateLayout.showVideoFialMsg(msg, true);
        LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo != null ? mGetInfo.getLiveTopic().getMainRoomstatus() : null;
        if (mainRoomstatus != null) {
            mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
        }
    }

    @Override
    public void onClassTimoOut() {
        stateLayout.showVideoFialMsg("你来晚了，下课了，等着看回放吧", false);
    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        mLogtf.d("onLiveError" + Thread.currentThread().getName());
        // Concatenating with an empty string turns a null error message into the text "null";
        // responseEntity itself must be non-null.
        String msg = "" + responseEntity.getErrorMsg();
        stateLayout.showVideoFialMsg(msg, false);
    }

    protected LiveAndBackDebug liveAndBackDebug;

    @Override
    public void onPlayError(int what, final PlayErrorCode playErrorCode) {
        mLogtf.d("onPlayError errorCode=" + what);

        // A null code clears lastPlayErrorCode and shows and logs nothing.
        lastPlayErrorCode = playErrorCode;
        if (playErrorCode != null) {
            stateLayout.showVideoFialMsg(playErrorCode.getTip(), true);
        }
        if (playErrorCode != null) {
            PlayErrorCodeLog.livePlayError(liveAndBackDebug, playErrorCode);
        }
    }


    public void postDelayedIfNotFinish(Runnable runnable, long delayMillis) {
        // Runnables posted while the activity is finishing are dropped, not queued.
        if (activity.isFinishing()) {
            return;
        }
        mHandler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onDestroy() {
        mLogtf.d("onDestroy:" + Thread.currentThread().getName());
        if (mHandler != null) {
            // Clearing with a null token removes the pending finish, cover update and mode-switch
            // runnables, so none of them runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
