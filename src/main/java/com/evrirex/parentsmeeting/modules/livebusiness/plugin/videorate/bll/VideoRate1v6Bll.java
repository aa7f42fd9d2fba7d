/*
 * Controls the live room's video quality mode, which is either standard or smooth. It offers a
 * side popup for picking a mode and a tip banner that suggests smooth mode whenever the attached
 * stutter detector fires. changeMode is the hub: it updates currentMode, the room data flag, the
 * media controller and the picker colours. When filter is off it asks the player to switch and
 * waits for onSwiftSuccess or onSwiftFail to clear the pending flag. When filter is on it
 * completes at once. Registered listeners hear about every accepted changeMode call, and views are
 * built lazily, then removed in onDestroy with listeners and any pending delayed hide.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.bll;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.FluentAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 1v6 切换画质控制
 *
 */
public class VideoRate1v6Bll implements FluentAction {
    /**
     * Taken from the provider's weak reference once, at construction; if that reference is already
     * cleared this field stays null.
     */
    private Context mContext;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mILiveRoomProvider;
    private EmptyRelePlugView tipLivePluginView;
    private EmptyRelePlugView choiceLivePluginView;
    private View mTipView;
    private View mChoiceView;
    private LinearLayout llSwiftFlow;//点击提升弹框布局
    public static final int STANDARD_MODE = 1;//标准模式
    public static final int SMOOTH_MODE = 2;//流畅模式
    private int currentMode = STANDARD_MODE;//当前模式
    private OnModeChangeHandler onModeChangeHandler = new OnModeChangeHandler();
    /**
     * Holds the mode-choice popup, not the tip banner; it is created together with mChoiceView on
     * the first showModeChoice call.
     */
    private PopupWindow mPopupWindowTip; //popuwindow
    /**
     * Pending delayed hide of the tip banner, kept so hideTips, hideTipsDelay and onDestroy can
     * cancel it before it fires.
     */
    private Runnable mTipDelayDismissRunnable;
    /**
     * True from a player switch request until onSwiftSuccess or onSwiftFail; while true and filter
     * is off, further changeMode calls are refused with a toast.
     */
    private boolean startChangeMode;//开始切换模式(为了切换成功时弹toast)
    /**
     * When true, changeMode neither blocks on a pending switch nor sends the player event, and
     * reports success immediately instead.
     */
    private boolean filter;
    private LiveNetCheckTip mLiveNetCheckTip;//视频卡顿检测弹框
    private TextView tvStandard, tvSmooth;//选择框：标清，流畅
    /**
     * Caller tag forwarded with the player event and listener callback; cleared after listeners
     * run and when the delayed tip hide fires, so it applies to one change.
     */
    private String mTag;
    private ILiveLogger mILiveLogger;

    public VideoRate1v6Bll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider) {
        this.filter = false;
        mBaseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = iLiveRoomProvider;
        mILiveLogger = iLiveRoomProvider.getDLLogger();
        this.mContext = iLiveRoomProvider.getWeakRefContext().get();
    }

    /**
     * Each option applies its mode first and then closes the popup, so the recolouring done inside
     * changeMode happens while the popup is still shown.
     */
    private View initModeChoiceView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_layout, null);
        tvStandard = (TextView) view.findViewById(R.id.tv_vedio_rate_standard);
        tvStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(STANDARD_MODE);
                hideModeChoice();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvSmooth = (TextView) view.findViewById(R.id.tv_vedio_rate_smooth);
        tvSmooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMode(SMOOTH_MODE);
                hideModeChoice();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }

    /**
     * The switch button hides the banner, moves to smooth mode and logs; the close button only
     * hides and logs, leaving the mode untouched.
     */
    private View initTipsView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_tip_layout, null);
        view.findViewById(R.id.tv_swift_flow_tip_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTips();
                changeMode(SMOOTH_MODE);
                LiveRoomLog.applyModePopup(mILiveLogger);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ImageView ivSwiftFlowClose = (ImageView) view.findViewById(R.id.iv_swift_flow_tip_close);
        llSwiftFlow = (LinearLayout) view.findViewById(R.id.ll_swift_flow);
        ivSwiftFlowClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTips();
                LiveRoomLog.closeModePopup(mILiveLogger);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }


    /**
     * 添加切换模式监听
     *
     * @param onModeChangeListener
     */
    public void addModeChangeListener(OnModeChangeListener onModeChangeListener) {
        // After onDestroy the handler is null, so adding or removing listeners becomes a no-op.
        if (onModeChangeListener != null && onModeChangeHandler != null) {
            onModeChangeHandler.addListener(onModeChangeListener);
        }
    }

    /**
     * 移除切换模式监听
     *
     * @param onModeChangeListener
     */
    public void removeModeChangeListener(OnModeChangeListener onModeChangeListener) {
        if (onModeChangeListener != null && onModeChangeHandler != null) {
            onModeChangeHandler.removeEventHandler(onModeChangeListener);
        }
    }

    /**
     * 点击选择框显示
     */
    public void showModeChoice() {
        if (mChoiceView == null) {
            mChoiceView = initModeChoiceView();
            // Popup is 320dp wide and full height, and is focusable so it takes input focus while
            // shown; it is built only once and reused.
            mPopupWindowTip = new PopupWindow(mChoiceView, XesDensityUtils.dp2px(320), ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindowTip.setFocusable(true);
        }
        // Needed on first creation because changeModeUi skips recolouring while mChoiceView is
        // still null.
        changeChoiceView(currentMode);

        // An empty container is added once over the whole room area at the "tip" level; only its
        // root view is used, as the anchor that pins the popup to the end edge.
        if (choiceLivePluginView == null) {
            choiceLivePluginView = new EmptyRelePlugView(mContext);
            String largeViewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("tip");
            mILiveRoomProvider.addView(mBaseLivePluginDriver, choiceLivePluginView, largeViewLevel, new LiveViewRegion("all"));
        }
        if (mPopupWindowTip != null) {
            mPopupWindowTip.showAtLocation(choiceLivePluginView.getRootView(), Gravity.END, 0, 0);
        }
        // Logged on every opening, including reopenings.
        LiveRoomLog.changeMode(mILiveLogger);
    }

    public String getTag() {
        return mTag;
    }

    /**
     * 记录tag后切换模式
     *
     * @param mode
     * @param tag
     */
    public void changeMode(int mode, String tag) {
        // The tag is stored before switching so the player event and the listener callback both
        // carry it.
        setTag(tag);
        changeMode(mode);
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void hideModeChoice() {
        if (mPopupWindowTip != null) {
            mPopupWindowTip.dismiss();
        }
    }

    /**
     * 显示切换流畅模式提示
     */
    public void showTips() {
        // The first call inflates the banner and places it in the live_video region at the "tip"
        // level; later calls only make the existing banner visible again.
        if (mTipView == null) {
            mTipView = initTipsView();
            tipLivePluginView = new EmptyRelePlugView(mContext);
            tipLivePluginView.addView(mTipView);
            String largeViewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("tip");
            mILiveRoomProvider.addView(mBaseLivePluginDriver, tipLivePluginView, largeViewLevel, new LiveViewRegion("live_video"));
        }
        if (mTipView != null) {
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    private void hideTips() {
        if (mTipView != null) {
            mTipView.setVisibility(View.GONE);
        }
        // Cancelling here stops an older delayed hide from firing after the banner has already
        // been hidden by a click or a mode change.
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    @Override
    public void changeMode(int mode) {
        // Only one player switch may be pending at a time; with filter on this guard is skipped
        // entirely.
        if (startChangeMode && !filter) {
            BigLiveToast.showToast("正在切换模式中", true);
            return;
        }
        // Captured before any update, so listeners see oldMode equal to mode when the request does
        // not change anything.
        int oldMode = currentMode;
        if (currentMode != mode) {
            currentMode = mode;
            startChangeMode = true;

            // The room data flag is true only for smooth mode.
            mILiveRoomProvider.getDataStorage().getRoomData().setFluentMode(currentMode == SMOOTH_MODE);
            //设置当前模式
            changeModeUi(currentMode);
            // Example: in standard mode with filter off, changeMode(SMOOTH_MODE) sets currentMode
            // to 2 and sends SMOOTH_MODE_FLUENCY; the success toast waits for onSwiftSuccess. With
            // filter on, the toast shows at once.
            if (!filter) {
                if (currentMode == SMOOTH_MODE) {
                    //通知播放器，流畅模式切换
                    VideoRateEventBridge.videoRateChange(this.getClass(), PlayerConstants.SMOOTH_MODE_FLUENCY, mTag);
                    //流畅模式
                    LiveRoomLog.fluentMode(mILiveLogger);
                } else {
                    VideoRateEventBridge.videoRateChange(this.getClass(), PlayerConstants.SMOOTH_MODE_NORMAL, mTag);
                    //标清模式
                    LiveRoomLog.standardMode(mILiveLogger);
                }
            } else {
                onSwiftSuccess();
            }
        }
        // Runs for every call that passes the busy guard, even when the mode is unchanged; the tag
        // is cleared only while the handler still exists.
        if (onModeChangeHandler != null) {
            onModeChangeHandler.onModeChangeListener.onModeChange(oldMode, mode, mTag);
            mTag = null;
        }
    }

    /**
     * 通知mediaController 模式改变了
     */
    private void changeModeUi(int mode) {
        // The media controller is told the mode on every real change, before the stutter detector
        // state is set and the picker is recoloured.
        MediaControllerEventBridge.videoRateShow(this.getClass(), mode);
        // Smooth mode opens the stutter detector state and hides the banner; standard mode closes
        // that state.
        if (mode == SMOOTH_MODE) {//流畅mode隐藏点击tips
            if (mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(true);
            }
            hideTips();
        } else {
            if (mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(false);
            }
        }
        changeChoiceView(mode);
    }

    /**
     * 改变选择框颜色
     *
     * @param mode
     */
    private void changeChoiceView(int mode) {
        // The text views exist only after initModeChoiceView has run; the selected option turns
        // red and the other turns white.
        if (mChoiceView != null) {
            if (mode == SMOOTH_MODE) {
                tvSmooth.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                tvStandard.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                tvSmooth.setTextColor(mContext.getResources().getColor(R.color.white));
                tvStandard.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
            }
        }
    }

    public void onSwiftSuccess() {
        //切换成功有toast提醒
        if (startChangeMode) {
            startChangeMode = false;
            BigLiveToast.showToast(currentMode == SMOOTH_MODE ? "切换流畅模式成功" : "切换标准模式成功", true);
        }
    }

    public void onSwiftFail() {
        //切换失败不提示
        if (startChangeMode) {
            startChangeMode = false;
        }
    }


    @Override
    public void showModeChange() {
        // Sets the stutter detector state to closed without touching currentMode.
        if (mLiveNetCheckTip != null) {
            mLiveNetCheckTip.setmOpen(false);
        }
    }

    private void replay() {
        int netType = NetWorkHelper.getNetWorkState(mContext);
        if (netType == 0) {
            XesToastUtils.showToast("网络未链接，请检查网络");
        }
    }

    public void setmLiveNetCheckTip(LiveNetCheckTip mLiveNetCheckTip) {
        this.mLiveNetCheckTip = mLiveNetCheckTip;
        // Replaces any earlier stutter callback on the detector; each stutter while not in smooth
        // mode shows the banner and restarts a five-second hide.
        this.mLiveNetCheckTip.setmOnStuckListen(new LiveNetCheckTip.onStuckListen() {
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
                    // hideTipsDelay swaps in its own runnable, so every stutter restarts the full
                    // 5000 ms window.
                    hideTipsDelay(5000);
                    LiveRoomLog.modePopup(mILiveLogger);
                }
            }
        });
    }

    public void hideTipsDelay(int delay) {
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
        }
        // Unlike the banner's own hide, this runnable also clears mTag when it fires.
        mTipDelayDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hideTips();
                mTag = null;
            }
        };
        LiveMainHandler.postDelayed(mTipDelayDismissRunnable, delay);
    }

    /**
     * 切换模式接口
     */
    public class OnModeChangeHandler {
        /**
         * Used as a concurrent set: the value 0 is ignored, and registering the same listener
         * twice keeps a single entry.
         */
        private volatile ConcurrentHashMap<OnModeChangeListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();

        public void addListener(OnModeChangeListener eventHandler) {
            if (eventHandler != null) {
                mEventHandlerList.put(eventHandler, 0);
            }
        }

        /* 移除一个事件*/
        public void removeEventHandler(OnModeChangeListener engineHandler) {
            if (engineHandler != null) {
                mEventHandlerList.remove(engineHandler);
            }
        }

        /* 移除所有事件*/
        public void removeAll() {
            mEventHandlerList.clear();
        }

        /**
         * Fan-out listener that changeMode calls; iterating the keys of a ConcurrentHashMap
         * tolerates listeners being added or removed during dispatch.
         */
        public final OnModeChangeListener onModeChangeListener = new OnModeChangeListener() {
            @Override
            public void onModeChange(int oldMode, int mode, String tag) {
                for (OnModeChangeListener listener : mEventHandlerList.keySet()) {
                    listener.onModeChange(oldMode, mode, tag);
                }
            }
        };

        public OnModeChangeListener getRtcEngineEventListener() {
            return onModeChangeListener;
        }
    }

    /**
     * The tag is whatever was set through setTag or changeMode(mode, tag) and may be null.
     */
    public interface OnModeChangeListener {
        /**
         * @param oldMode 原清晰度
         * @param mode    下一个清晰度
         */
        void onModeChange(int oldMode, int mode, String tag);
    }

    /**
     * Dismisses the popup first, then removes both containers, drops all listeners and nulls the
     * handler so later changeMode calls skip notification, and finally cancels any delayed hide.
     */
    public void onDestroy() {
        hideModeChoice();
        if (mILiveRoomProvider != null) {
            if (tipLivePluginView != null) {
                mILiveRoomProvider.removeView(tipLivePluginView);
            }
            if (choiceLivePluginView != null) {
                mILiveRoomProvider.removeView(choiceLivePluginView);
            }
        }
        if (onModeChangeHandler != null) {
            onModeChangeHandler.removeAll();
            onModeChangeHandler = null;
        }
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }
    }
}
