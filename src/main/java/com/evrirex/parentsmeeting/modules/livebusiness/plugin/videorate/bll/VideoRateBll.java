/*
 * Switches live video between a standard and a smooth playback mode and shows the UI around that
 * choice: a side popup for picking the mode and a tip that offers smooth mode when playback
 * stalls. changeMode records the current mode and a "switch in progress" flag, stores the smooth
 * flag in the room data, recolours the popup, sends a video-rate event and then tells every
 * registered listener. The flag stays set until onSwiftSuccess or onSwiftFail clears it; in filter
 * mode the switch counts as done at once. The stall callback from LiveNetCheckTip shows the tip
 * and posts a 5-second auto-hide on the main handler. onDestroy removes the host views and
 * listeners and cancels that pending hide.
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
import android.widget.RelativeLayout;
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
 * 视频流畅度模式
 */
public class VideoRateBll implements FluentAction {
    /**
     * 标准模式
     */
    public static final int STANDARD_MODE = 1;

    /**
     * 流畅模式
     */
    public static final int SMOOTH_MODE = 2;
    /**
     * Read once from the provider's weak reference in the constructor, so all later inflation and
     * colour lookups use this value.
     */
    private Context mContext;
    /**
     * 打印日志工具
     */
    private ILiveLogger mILiveLogger;
    /**
     * 当前模式
     */
    private int currentMode = STANDARD_MODE;

    /**
     * Popup holding mChoiceView; showModeChoice builds it the first time and then reuses it.
     */
    private PopupWindow mPopupWindowTip;
    private View mChoiceView;

    // 标准模式
    private TextView tvStandard;
    // 流畅模式
    private TextView tvSmooth;

    /**
     * Built once by showTips; its visibility is what onShow checks before moving the tip.
     */
    private View mTipView;
    /**
     * Container inside the tip whose bottom margin onShow adjusts.
     */
    private LinearLayout llSwiftFlow;
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * Live网络检查提示
     */
    private LiveNetCheckTip mLiveNetCheckTip;
    /**
     * Host for the tip, added to the room in the "live_video" region; removed in onDestroy.
     */
    private EmptyRelePlugView tipLivePluginView;
    /**
     * Empty host added in the "all" region; its root view is the anchor the choice popup is shown
     * against.
     */
    private EmptyRelePlugView choiceLivePluginView;

    /**
     * Sent with the video-rate event and to listeners; changeMode clears it after each
     * notification, so a tag applies to one call only.
     */
    private String mTag;

    /**
     * Non-null until onDestroy sets it to null, which is why the add, remove and notify paths
     * check it first.
     */
    private OnModeChangeHandler onModeChangeHandler = new OnModeChangeHandler();
    /** 是否正在切换模式 */
    private boolean startChangeMode;

    /**
     * When true, changeMode skips the busy check and the video-rate event, and finishes the switch
     * at once through onSwiftSuccess.
     */
    private boolean filter = false;
    private Runnable mTipDelayDismissRunnable;
    private BaseLivePluginDriver mBaseLivePluginDriver;

    /**
     * The provider must be non-null, since the logger and context are fetched from it right away.
     */
    public VideoRateBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider) {
        mBaseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = iLiveRoomProvider;
        mILiveLogger = mILiveRoomProvider.getDLLogger();
        mContext = mILiveRoomProvider.getWeakRefContext().get();
    }

    /**
     * Each option switches the mode first and then dismisses the popup. The click tracker runs
     * after both steps.
     */
    private View initModeChoiceView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_layout, null);
        tvStandard = (TextView) view.findViewById(R.id.tv_vedio_rate_standard);
        tvStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMode(STANDARD_MODE);
                hideModeChoice();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvSmooth = (TextView) view.findViewById(R.id.tv_vedio_rate_smooth);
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

    /**
     * "Change" hides the tip before switching to smooth mode; hideTips also cancels the pending
     * auto-hide. The close icon only hides the tip and logs.
     */
    private View initTipsView() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_vedio_rate_tip_layout, null);
        TextView tvSwiftFlowTipChange = (TextView) view.findViewById(R.id.tv_swift_flow_tip_change);
        tvSwiftFlowTipChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTips();
                changeMode(SMOOTH_MODE);
                LiveRoomLog.applyModePopup(mILiveLogger);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView ivSwiftFlowTipClose = (ImageView) view.findViewById(R.id.iv_swift_flow_tip_close);
        llSwiftFlow = (LinearLayout) view.findViewById(R.id.ll_swift_flow);
        ivSwiftFlowTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTips();
                LiveRoomLog.closeModePopup(mILiveLogger);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Only acts while the tip is built and visible: true sets the container 62dp above the bottom,
     * false sets it to 16dp. A hidden tip keeps whatever margin it had.
     */
    public void onShow(boolean isShow) {
        if (mTipView != null && mTipView.getVisibility() == View.VISIBLE) {
            if (isShow) {
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) llSwiftFlow.getLayoutParams();
                layoutParam.bottomMargin = XesDensityUtils.dp2px(62.0F);
                llSwiftFlow.setLayoutParams(layoutParam);
            } else {
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) llSwiftFlow.getLayoutParams();
                layoutParam.bottomMargin = XesDensityUtils.dp2px(16.0F);
                llSwiftFlow.setLayoutParams(layoutParam);
            }
        }
    }

    /**
     * Registry of mode listeners, using the concurrent map's keys as a set; the stored 0 values
     * are never read. Adding the same listener twice keeps one entry.
     */
    public class OnModeChangeHandler {
        private volatile ConcurrentHashMap<OnModeChangeListener, Integer> mEventHandlerList;

        public OnModeChangeHandler() {
            mEventHandlerList = new ConcurrentHashMap<>();
        }

        public void addListener(OnModeChangeListener handler) {
            if (handler != null) {
                mEventHandlerList.put(handler, 0);
            }
        }


        public void removeEventHandler(OnModeChangeListener handler) {
            if (handler != null) {
                mEventHandlerList.remove(handler);
            }
        }

        public void removeAll() {
            mEventHandlerList.clear();
        }

        /**
         * Fans each call out to every registered listener. Iterating the concurrent map's key set
         * tolerates adds and removes during the loop, and the order is not defined.
         */
        public final OnModeChangeListener onModeChangeListener = new OnModeChangeListener() {

            @Override
            public void onModeChange(int mode, int newMode, String tag) {
                for (OnModeChangeListener listener : mEventHandlerList.keySet()) {
                    listener.onModeChange(mode, newMode, tag);
                }
            }
        };

        /**
         * Returns the same fan-out listener that changeMode calls directly.
         */
        public OnModeChangeListener getRtcEngineEventListener() {
            return onModeChangeListener;
        }
    }

    public void addModeChangeListener(OnModeChangeListener handler) {
        if (handler != null && onModeChangeHandler != null) {
            onModeChangeHandler.addListener(handler);
        }
    }

    public void removeModeChangeListener(OnModeChangeListener handler) {
        if (handler != null && onModeChangeHandler != null) {
            onModeChangeHandler.removeEventHandler(handler);
        }
    }

    /**
     * 选择模式
     */
    public void showModeChoice() {
        // Built lazily: the popup is 320dp wide, full height and focusable.
        if (mChoiceView == null) {
            mChoiceView = initModeChoiceView();
            mPopupWindowTip = new PopupWindow(mChoiceView, XesDensityUtils.dp2px(320.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindowTip.setFocusable(true);
        }
        // The highlight is refreshed on every open, because the mode may have changed while the
        // popup was closed.
        changeChoiceView(currentMode);
        // The host view is added only once, at the plugin's "tip" view level.
        if(choiceLivePluginView == null){
            choiceLivePluginView = new EmptyRelePlugView(mContext);
            String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("tip");
            mILiveRoomProvider.addView(mBaseLivePluginDriver,choiceLivePluginView, viewLevel, new LiveViewRegion("all"));
        }
        if (mPopupWindowTip != null) {
            mPopupWindowTip.showAtLocation(choiceLivePluginView.getRootView(), Gravity.END, 0, 0);
        }
        // Logged on every open, including repeat opens.
        LiveRoomLog.changeMode(mILiveLogger);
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

    /**
     * The first call inflates the tip and adds it to the room; later calls only make it visible
     * again.
     */
    public void showTips() {
        if (mTipView == null) {
            mTipView = initTipsView();
            tipLivePluginView = new EmptyRelePlugView(mContext);
            tipLivePluginView.addView(mTipView);
            String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("tip");
            mILiveRoomProvider.addView(mBaseLivePluginDriver,tipLivePluginView, viewLevel, new LiveViewRegion("live_video"));
        }
        if (mTipView != null) {
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also cancels and forgets the pending auto-hide, so a closed tip is not acted on later by a
     * stale runnable.
     */
    private void hideTips() {
        if (mTipView != null) {
            mTipView.setVisibility(View.GONE);
        }
        if(mTipDelayDismissRunnable!=null){
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }

    }

    /**
     * The tag is set before the switch so the event and the listeners see it; changeMode clears it
     * afterwards.
     */
    public void changeMode(int mode, String tag) {
        setTag(tag);
        changeMode(mode);
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    /**
     * 模式切换
     *
     * @param mode
     */
    @Override
    public void changeMode(int mode) {
        // While a real switch is pending, the request is refused with a toast, and neither the
        // mode nor the listeners change. Filter mode bypasses this check.
        if (startChangeMode && !filter) {
            BigLiveToast.showToast("正在切换模式中", true);
            return;
        }
        // Captured before the update so listeners receive both the old mode and the requested one.
        int lastMode = currentMode;
        // Requesting the mode already active skips the switch but still reaches the listener
        // notification below.
        if (currentMode != mode) {
            // 切换模式
            currentMode = mode;
            startChangeMode = true;
            mILiveRoomProvider.getDataStorage().getRoomData().setFluentMode(currentMode == SMOOTH_MODE);
            changeModeUi(currentMode);
            // For a real switch, startChangeMode stays true until onSwiftSuccess or onSwiftFail is
            // called.
            if (!filter) {
                if (currentMode == SMOOTH_MODE) {
                    VideoRateEventBridge.videoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_FLUENCY, mTag);
                    LiveRoomLog.fluentMode(mILiveLogger);
                } else {
                    VideoRateEventBridge.videoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_NORMAL, mTag);
                    LiveRoomLog.standardMode(mILiveLogger);
                }
            } else {
                // 假切换，必定成功
                onSwiftSuccess();
            }
        }
        // Reached on every call that was not refused, even when the mode is unchanged. For
        // example, changeMode(2) while already in mode 2 reports (2, 2, tag). The tag is then
        // cleared.
        if (onModeChangeHandler != null) {
            onModeChangeHandler.onModeChangeListener.onModeChange(lastMode, mode, mTag);
            mTag = null;
        }
    }

    /**
     * 模式UI切换
     *
     * @param mode
     */
    private void changeModeUi(int mode) {
        // Tells the media controller the new mode. Smooth mode opens the net-check tip's flag and
        // hides the stall tip; standard mode closes the flag. The popup is then recoloured.
        MediaControllerEventBridge.videoRateShow(getClass(), mode);
        if (mode == SMOOTH_MODE) {    // 流畅模式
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
     * The selected option is shown in COLOR_EB002A and the other in white. Nothing happens until
     * the popup has been built.
     */
    private void changeChoiceView(int mode) {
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

    /**
     * Shows the toast only if a switch was pending and clears the flag, so a duplicate call shows
     * nothing.
     */
    public void onSwiftSuccess() {
        if (startChangeMode) {
            startChangeMode = false;
            BigLiveToast.showToast(currentMode == SMOOTH_MODE ? "切换流畅模式成功" : "切换标准模式成功", true);
        }
    }

    /**
     * Clears the pending flag without a toast; currentMode and the room data keep the requested
     * mode.
     */
    public void onSwiftFail() {
        if (startChangeMode) {
            startChangeMode = false;
        }
    }

    /**
     * Only closes the net-check tip's flag; the mode itself is left as it is.
     */
    @Override
    public void showModeChange() {
        if (mLiveNetCheckTip != null) {
            mLiveNetCheckTip.setmOpen(false);
        }
    }

    private void replay() {
        // 0：无网络
        if (NetWorkHelper.getNetWorkState(mContext) == 0) {
            XesToastUtils.showToast("网络未链接，请检查网络");
        }
    }


    /**
     * The argument must be non-null, since the stall listener is set on it directly. A stall in
     * smooth mode is ignored; otherwise the tip is shown, hidden again after 5000 ms, and logged.
     */
    public void setmLiveNetCheckTip(LiveNetCheckTip mLiveNetCheckTip) {
        this.mLiveNetCheckTip = mLiveNetCheckTip;
        mLiveNetCheckTip.setmOnStuckListen(new LiveNetCheckTip.onStuckListen() {
            @Override
            public void onStuckListen() {
                if (currentMode != SMOOTH_MODE) {
                    showTips();
                    // Kept in a field, so hideTips and onDestroy can remove it from the main
                    // handler.
                    if(mTipDelayDismissRunnable==null){
                        mTipDelayDismissRunnable = new Runnable() {
                            @Override
                            public void run() {
                                hideTips();
                            }
                        };
                    }
                    hideTipsDelay(5000);
                    LiveRoomLog.modePopup(mILiveLogger);
                }
            }
        });
    }

    /**
     * The delay is in milliseconds and is passed to LiveMainHandler.postDelayed.
     */
    public void hideTipsDelay(int millisecondsDely) {
        // This replaces any pending mTipDelayDismissRunnable with a new one. When it
        // runs, it hides the tip and also drops any tag set in the meantime.
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
        }
        mTipDelayDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hideTips();
                mTag = null;
            }
        };
        LiveMainHandler.postDelayed(mTipDelayDismissRunnable, millisecondsDely);
    }

    /**
     * After this call, the add, remove and notify paths find a null handler and do nothing.
     * Calling showTips or showModeChoice again would add new host views, because the old ones are
     * removed here but their fields are not cleared.
     */
    public void onDestroy() {
        hideModeChoice();
        if (mILiveRoomProvider != null) {
            if(tipLivePluginView!=null){
                mILiveRoomProvider.removeView(tipLivePluginView);
            }
            if(choiceLivePluginView!=null){
                mILiveRoomProvider.removeView(choiceLivePluginView);
            }
        }
        if (onModeChangeHandler != null) {
            onModeChangeHandler.removeAll();
            onModeChangeHandler = null;
        }
        if(mTipDelayDismissRunnable!=null){
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }
    }

    /**
     * Receives the mode before the call, the requested mode, and the tag set for that call, which
     * may be null.
     */
    public interface OnModeChangeListener {
        void onModeChange(int mode, int newMode, String topic);
    }
}
