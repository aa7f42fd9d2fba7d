/*
 * Switches live video between standard and smooth playback and keeps the screen, the stored room
 * info and any listeners in step with the chosen mode. A side popup lets the user pick a mode.
 * When the net-check tip reports stalling in standard mode, a tip view suggests smooth mode and
 * hides itself after a delay. changeMode updates currentMode, relabels the UI, replays the stream
 * and notifies registered listeners. Player callbacks clear the in-progress flag, which blocks a
 * new switch until the last one has finished or failed. The instance is registered with ProxUtil
 * under its context, so the static changeMode helpers reach it from elsewhere.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.LiveVideoBll;
import com.evrirex.parentsmeeting.modules.livevideo.video.SampleLiveVPlayerListener;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.widget.LiveNetCheckTip;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 切换模式，标准或流畅
 */
public class VideoRateBll implements FluentAction {
    /**
     * 流畅模式
     */
    public static final int SMOOTH_MODE = 2;
    /**
     * 标准模式
     */
    public static final int STANDARD_MODE = 1;
    /**
     * Holds the mode that drives the label text, the popup highlight and which branch changeMode
     * takes; it starts at standard and changes only in changeMode, and only when the requested
     * mode differs.
     */
    private int currentMode = STANDARD_MODE;
    /**
     * Created on first use in showModeChoice; changeChoiceView does nothing while this is null, so
     * tvStandard and tvSmooth are only touched after the popup layout has been inflated.
     */
    private View mChoiceView;
    private TextView tvStandard;
    private TextView tvSmooth;
    /**
     * Set through setSwiftTextView; it shows the current mode's label and its root view hosts the
     * popup, so without it the popup is never shown.
     */
    private TextView mTvSwift;
    /**
     * Set to null in onDestroy, which is why every use checks it first.
     */
    private OnModeChangeHandler onModeChangeHandler = new OnModeChangeHandler();
    private PopupWindow mPopupWindowTip;
    private LiveNetCheckTip mLiveNetCheckTip;
    /**
     * Cached after the first successful lookup, so addSwiftListener registers its player listener
     * only once.
     */
    private VPlayerListenerReg vPlayerListenerReg;
    private View mTipView;
    /**
     * Container inside the tip view whose bottom margin follows the bottom controller's
     * visibility.
     */
    private LinearLayout llSwiftFlow;
    /**
     * 切换状态
     */
    private boolean startChangeMode;
    /**
     * 为true时表示不需要重试，流畅度切换了
     */
    private boolean filter = false;
    /**
     * Pending auto-hide for the tip; hideTips and onDestroy remove it from the main handler and
     * null it so it cannot fire later.
     */
    private Runnable mTipDelayDismissRunnable;
    /**
     * Tag delivered with the next mode-change notification; cleared right after dispatch or when
     * the delayed tip hide runs.
     */
    private String mTag;
    private Context mContext;
    private LiveViewAction mVideoAction;
    private LiveGetInfo mGetInfo;
    private LiveVideoBll mLiveVideoBll;
    private LiveVideoStateListener mLiveVideoAction;
    private ILiveControlBottom mLiveMediaControllerBottom;

    public VideoRateBll(Context context, LiveGetInfo getInfo, LiveViewAction action, LiveVideoBll liveVideoBll,
                        LiveVideoStateListener liveVideoAction, ILiveControlBottom liveMediaControllerBottom) {
        mContext = context;
        mVideoAction = action;
        mGetInfo = getInfo;
        mLiveVideoBll = liveVideoBll;
        mLiveVideoAction = liveVideoAction;
        mLiveMediaControllerBottom = liveMediaControllerBottom;
        // Registers this instance under the context so the static changeMode helpers and the click
        // handlers' log lookups find components through the same registry.
        ProxUtil.getProxUtil().put(context, VideoRateBll.class, this);
    }

    public void setSwiftTextView(TextView tvSwift) {
        this.mTvSwift = tvSwift;
    }

    private View initModeChoiceView() {
        // Inflated without a parent because it becomes the content of a PopupWindow, not part of a
        // view tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_layout, null);
        tvStandard = view.findViewById(R.id.tv_vedio_rate_standard);
        tvStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is hidden after changeMode even when changeMode returns early with the
                // 'switching in progress' toast.
                changeMode(STANDARD_MODE);
                hideModeChoice();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvSmooth = view.findViewById(R.id.tv_vedio_rate_smooth);
        tvSmooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(SMOOTH_MODE);
                hideModeChoice();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    private View initTipsView() {
        // Inflated without a parent; showTips attaches it to the video layer with its own layout
        // params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_tip_layout, null);
        TextView tvModeTipChange = view.findViewById(R.id.tv_swift_flow_tip_change);
        tvModeTipChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting the suggestion hides the tip, switches to smooth mode and logs the
                // action; the close button only hides the tip and logs.
                hideTips();
                changeMode(SMOOTH_MODE);
                LiveRoomLog.applyModePopup(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView ivClose = view.findViewById(R.id.iv_swift_flow_tip_close);
        llSwiftFlow = view.findViewById(R.id.ll_swift_flow);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTips();
                LiveRoomLog.closeModePopup(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (mLiveMediaControllerBottom != null) {
            // Registered once, because initTipsView runs only while mTipView is null. The tip is
            // lifted to 62dp above the bottom when the controller bar shows and dropped back to
            // 16dp when the bar hides, and only while the tip is visible. The 1v6 pattern is
            // skipped.
            mLiveMediaControllerBottom.setOnShowListener(new OnControlBottomListener() {
                @Override
                public void onShow(boolean isShow) {
                    if (mGetInfo != null && LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                        return;
                    }
                    if (mTipView != null && mTipView.getVisibility() == View.VISIBLE) {
                        if (isShow) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                    llSwiftFlow.getLayoutParams();
                            layoutParams.bottomMargin = XesDensityUtils.dp2px(62f);
                            llSwiftFlow.setLayoutParams(layoutParams);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                    llSwiftFlow.getLayoutParams();
                            layoutParams.bottomMargin = XesDensityUtils.dp2px(16f);
                            llSwiftFlow.setLayoutParams(layoutParams);
                        }
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void addModeChangeListener(OnModeChangeListener listener) {
        // Listeners offered after onDestroy are ignored, because the handler is null by then.
        if (listener != null && onModeChangeHandler != null) {
            onModeChangeHandler.addListener(listener);
        }
    }

    @Override
    public void removeModeChangeListener(OnModeChangeListener listener) {
        if (listener != null && onModeChangeHandler != null) {
            onModeChangeHandler.removeEventHandler(listener);
        }
    }

    /**
     * 显示流畅度和标准的选择
     */
    public void showModeChoice() {
        // The first call builds a popup 320dp wide and full height; setting it focusable lets it
        // take key input such as back.
        if (mChoiceView == null) {
            mChoiceView = initModeChoiceView();
            mPopupWindowTip = new PopupWindow(mChoiceView, XesDensityUtils.dp2px(320f), ViewGroup.LayoutParams
                    .MATCH_PARENT);
            mPopupWindowTip.setFocusable(true);
        }
        // The highlight is refreshed on every show because the mode may have changed while the
        // popup was hidden.
        changeChoiceView(currentMode);

        if (mPopupWindowTip != null && mTvSwift != null) {
            // Shown on the END edge of the window that holds mTvSwift.
            mPopupWindowTip.showAtLocation(mTvSwift.getRootView(), Gravity.END, 0, 0);
        }
        LiveRoomLog.changeMode(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void hideModeChoice() {
        if (mPopupWindowTip != null) {
            mPopupWindowTip.dismiss();
        }
    }

    public void showTips() {
        // The first call builds the tip and adds it to the LEVEL_LIVE_VIDEO_RATE layer, aligned to
        // the parent bottom with margins from BusinessLiveUtil; later calls only make it visible
        // again.
        if (mTipView == null) {
            mTipView = initTipsView();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
            mVideoAction.addView(LiveVideoLevel.LEVEL_LIVE_VIDEO_RATE, mTipView, layoutParams);
        }
        if (mTipView != null) {
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides hiding the view, this cancels any pending auto-hide so an old runnable does not run
     * after the tip was closed by hand.
     */
    private void hideTips() {
        if (mTipView != null) {
            mTipView.setVisibility(View.GONE);
        }
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.getMainHandler().removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }
    }

    /**
     * Static entry point for code that has only a context; it does nothing when no instance is
     * registered for that context.
     */
    public static void changeMode(Context context, int mode) {
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
        if (videoRateBll != null) {
            videoRateBll.changeMode(mode);
        }
    }

    /**
     * The tag is set before the switch so listeners receive it with this change, and it is cleared
     * after the dispatch.
     */
    public static void changeMode(Context context, int mode, String tag) {
        VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(context, VideoRateBll.class);
        if (videoRateBll != null) {
            videoRateBll.setTag(tag);
            videoRateBll.changeMode(mode);
        }
    }

    /**
     * When true, changeMode skips the in-progress guard and the replay, and completes the switch
     * at once through onSwiftSuccess.
     */
    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    @Override
    public void changeMode(int mode) {
        // While a previous switch awaits a player result, a new request only shows a toast; with
        // filter set the guard is bypassed.
        if (startChangeMode && !filter) {
            BigLiveToast.showToast("正在切换模式中", true);
            return;
        }
        // Captured before currentMode changes so listeners get the real source mode.
        int oldMode = currentMode;
        if (currentMode != mode) {
            currentMode = mode;
            startChangeMode = true;
            // The smooth flag is written into LiveGetInfo so other code reading the room info sees
            // the new mode.
            mGetInfo.setSmoothMode(currentMode == SMOOTH_MODE);
            changeModeUi(currentMode);
            // Example: with filter false, standard to smooth replays the stream, logs fluentMode
            // and registers the player listener; the success toast waits for onOpenSuccess. With
            // filter true, onSwiftSuccess clears the flag and shows the toast immediately.
            if (!filter) {
                replay();
                if (currentMode == SMOOTH_MODE) {
                    LiveRoomLog.fluentMode(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                } else {
                    LiveRoomLog.standardMode(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                }
                addSwiftListener();
            } else {
                onSwiftSuccess();
            }
        }
        // Listeners are notified even when the mode did not change, with oldMode equal to mode;
        // the tag is then reset.
        if (onModeChangeHandler != null) {
            onModeChangeHandler.onModeChangeListener.onModeChange(oldMode, mode, mTag);
            mTag = null;
        }
    }

    /**
     * The parameter shadows the field of the same name; the caller passes the already-updated
     * mode.
     */
    private void changeModeUi(int currentMode) {
        if (mTvSwift != null) {
            if (currentMode == SMOOTH_MODE) {
                mTvSwift.setText("流畅");
            } else {
                mTvSwift.setText("标准");
            }
        }

        // Smooth mode passes true to the net-check tip's setmOpen and hides the suggestion tip;
        // standard mode passes false.
        if (currentMode == SMOOTH_MODE) {
            if (mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(true);
            }
            hideTips();
        } else {
            if (mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(false);
            }
        }
        changeChoiceView(currentMode);
    }

    /**
     * The selected option is drawn in COLOR_EB002A and the other in white.
     */
    private void changeChoiceView(int currentMode) {
        if (mChoiceView != null) {
            if (currentMode == SMOOTH_MODE) {
                tvSmooth.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                tvStandard.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                tvSmooth.setTextColor(mContext.getResources().getColor(R.color.white));
                tvStandard.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
            }
        }
    }

    /**
     * Acts only while a switch is pending, so later open-success callbacks from unrelated replays
     * produce no toast.
     */
    public void onSwiftSuccess() {
        if (startChangeMode) {
            startChangeMode = false;
            String text;
            if (currentMode == SMOOTH_MODE) {
                text = "切换流畅模式成功";
            } else {
                text = "切换标准模式成功";
            }
            BigLiveToast.showToast(text, true);
        }
    }

    /**
     * 注册播放器监听，用于判断切换是否成功
     */
    private void addSwiftListener() {
        // The lookup is repeated until the registry returns an instance; after that the listener
        // is added once and stays for this object's lifetime.
        if (vPlayerListenerReg == null) {
            vPlayerListenerReg = ProxUtil.getProxUtil().get(mContext, VPlayerListenerReg.class);
            // 添加监听，说明在切换流畅或标准
            if (vPlayerListenerReg != null) {
                vPlayerListenerReg.addVPlayerListener(new SampleLiveVPlayerListener() {
                    @Override
                    public void onOpenSuccess() {
                        onSwiftSuccess();
                    }

                    @Override
                    public void onOpenFailed(int code, int extra) {
                        // A failed open or the start of a close clears the flag without a toast,
                        // so the user can request a switch again.
                        if (startChangeMode) {
                            startChangeMode = false;
                        }
                    }

                    @Override
                    public void onCloseStart() {
                        startChangeMode = false;
                    }

                    @Override
                    public void onBufferTimeOutRun() {
                    }

                    @Override
                    public void onPlaybackComplete() {
                    }
                });
            }
        }
    }

    @Override
    public void showModeChange() {
        // Passes false to the net-check tip's setmOpen, the same call standard mode makes in
        // changeModeUi.
        if (mLiveNetCheckTip != null) {
            mLiveNetCheckTip.setmOpen(false);
        }
    }

    private void replay() {
        int netType = NetWorkHelper.getNetWorkState(mContext);
        // 0 表示没有可用网络
        if (netType == 0) {
            XesToastUtils.showToast("网络未链接，请检查网络");
            return;
        }
        // A new play server is requested for the topic's mode only when topic info exists; rePlay
        // runs either way once the network check passes.
        if (mGetInfo != null && mGetInfo.getLiveTopic() != null) {
            mLiveVideoBll.liveGetPlayServer(mGetInfo.getLiveTopic().getMode(), false);
        }
        mLiveVideoAction.rePlay(false);
    }

    public void setmLiveNetCheckTip(LiveNetCheckTip mLiveNetCheckTip) {
        this.mLiveNetCheckTip = mLiveNetCheckTip;
        // The stall callback acts only in standard mode: it shows the suggestion tip, schedules it
        // to hide after 5000 ms and logs that the popup appeared.
        mLiveNetCheckTip.setmOnStuckListen(new LiveNetCheckTip.onStuckListen() {
            @Override
            public void onStuckListen() {
                if (currentMode != SMOOTH_MODE) {
                    showTips();
                    if (mTipDelayDismissRunnable == null) {
                        mTipDelayDismissRunnable = new Runnable() {
                            @Override
                            public void run() {
                                hideTips();
                            }
                        };
                    }
                    // hideTipsDelay replaces whatever runnable is stored, so the hide that runs is
                    // the one it posts.
                    hideTipsDelay(5000);
                    LiveRoomLog.modePopup(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                }
            }
        });
    }

    /**
     * Any pending hide is removed before a new one is posted, so repeated calls restart the
     * countdown instead of stacking. For example, stalls at 0 s and 3 s hide the tip at 8 s. This
     * runnable also clears mTag.
     */
    public void hideTipsDelay(int ms) {
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.getMainHandler().removeCallbacks(mTipDelayDismissRunnable);
        }
        mTipDelayDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hideTips();
                mTag = null;
            }
        };
        LiveMainHandler.getMainHandler().postDelayed(mTipDelayDismissRunnable, ms);
    }

    /**
     * Teardown dismisses the popup and removes both views from the video layer. It then drops all
     * listeners and nulls the handler, so later changeMode calls skip notification, and finally
     * cancels the pending tip hide.
     */
    public void onDestroy() {
        hideModeChoice();
        if (mVideoAction != null) {
            if (mTipView != null) {
                mVideoAction.removeView(mTipView);
            }
            if (mChoiceView != null) {
                mVideoAction.removeView(mChoiceView);
            }
        }
        if (onModeChangeHandler != null) {
            onModeChangeHandler.removeAll();
            onModeChangeHandler = null;
        }
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.getMainHandler().removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }
    }

    /**
     * 模式切换监听的分发器.
     */
    public class OnModeChangeHandler {

        /**
         * Used as a concurrent set of listeners; the Integer value is always 0 and ignored. Adding
         * the same listener twice keeps one entry, and the keySet can be iterated while another
         * thread adds or removes.
         */
        private volatile ConcurrentHashMap<OnModeChangeListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();

        /**
         * Notify event to all handlers.
         */
        public final OnModeChangeListener onModeChangeListener = new OnModeChangeListener() {
            @Override
            public void onModeChange(int source, int target, String tag) {
                // Fans one event out to every registered listener; ConcurrentHashMap gives no
                // fixed order for the calls.
                for (OnModeChangeListener lis : mEventHandlerList.keySet()) {
                    lis.onModeChange(source, target, tag);
                }
            }
        };

        /**
         * Add event handler.
         *
         * @param handler handler.
         */
        public void addListener(OnModeChangeListener handler) {
            if (handler != null) {
                mEventHandlerList.put(handler, 0);
            }
        }

        /**
         * Remove event handler.
         *
         * @param handler handler.
         */
        public void removeEventHandler(OnModeChangeListener handler) {
            if (handler != null) {
                mEventHandlerList.remove(handler);
            }
        }

        /**
         * Remove all handler.
         */
        public void removeAll() {
            mEventHandlerList.clear();
        }

        /**
         * Get the dispatching listener.
         *
         * @return the dispatching listener.
         */
        public OnModeChangeListener getRtcEngineEventListener() {
            // Returns the same dispatcher instance that changeMode invokes.
            return onModeChangeListener;
        }
    }

    /**
     * 当模式切换时调用，用于外部处理事件，内部不需要处理
     */
    public interface OnModeChangeListener {
        /**
         * 当模式切换时调用，用于外部处理事件，内部不需要处理
         *
         * @param oldMode 旧的模式
         * @param newMode 新的模式
         * @param tag     标识
         */
        void onModeChange(int oldMode, int newMode, String tag);
    }
}
