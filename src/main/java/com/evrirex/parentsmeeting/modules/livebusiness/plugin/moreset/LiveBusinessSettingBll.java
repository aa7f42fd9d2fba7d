/*
 * Runs the live room's "more settings" features: the settings panel, the help dialog, the help
 * centre, the projection guide, and a tip that offers the smooth mode when playback stutters.
 * changeMode is the hub for all of them. It stores currentMode, writes the fluent flag into room
 * data and refreshes the panel, the dialog and the net-check tip. It then either posts a
 * video-rate event or, when filter is set, finishes at once through onSwiftSuccess.
 * startChangeMode blocks overlapping unfiltered switches until onSwiftSuccess or onSwiftFail
 * clears it. Until onDestroy, listeners in OnModeChangeHandler hear about every changeMode call
 * that passes the guard.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.dialog.HelpDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.log.LiveSettingLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.log.MoresetLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.view.LiveBusinessSettingView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.moreset.view.ProjectionGuideView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;
import com.evrirex.ui.dialog.HelpCenterDialog;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 切换清晰度，切换视频线路，问题反馈
 */
public class LiveBusinessSettingBll {

    /**
     * 标准模式
     */
    public static final int STANDARD_MODE = 1;
    /**
     * 流畅模式
     */
    public static final int SMOOTH_MODE = 2;

    /**
     * Pending auto-hide for the tip. hideTipsDelay replaces it, and hideTips cancels it and sets
     * it to null.
     */
    private Runnable mTipDelayDismissRunnable;

    private ILiveRoomProvider mILiveRoomProvider;
    private Context mContext;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private LiveBusinessSettingView settingView;
    private HelpDialog helpDialog;
    private ProjectionGuideView projectionGuideView;
    //当前的码率
    private int currentMode = STANDARD_MODE;
    //流畅模式升级提示
    private View mTipView;
    /**
     * Container inside the tip whose bottom margin onShow adjusts. It is set only by initTipsView,
     * so it is non-null whenever mTipView is.
     */
    private LinearLayout llSwiftFlow;
    /**
     * Set through the setter. Its open flag is turned on when smooth mode is chosen and off for
     * standard mode.
     */
    private LiveNetCheckTip mLiveNetCheckTip;
    /**
     * Set to null in onDestroy. After that, add and remove calls are ignored and changeMode no
     * longer notifies anyone.
     */
    private OnModeChangeHandler onModeChangeHandler = new OnModeChangeHandler();
    /**
     * True from an actual mode change until onSwiftSuccess or onSwiftFail runs. While it is true
     * and filter is false, changeMode refuses with a toast.
     */
    private boolean startChangeMode;
    /**
     * Pattern from the plan info, handed to every new settings panel. It stays 0 when the
     * provider, the storage or the plan info is null.
     */
    private int mPattern;
    /**
     * When true, changeMode skips the in-progress guard and posts no video-rate event, and a
     * change completes immediately through onSwiftSuccess.
     */
    private boolean filter = false;
    /**
     * Sent with the video-rate event and the listener callback. It is cleared after each
     * notification and when the delayed tip hide fires.
     */
    private String mTag;
    private ILiveLogger mILiveLogger;
    /**
     * Wrapper that holds the tip inside the room layout. It is added once by showTips and removed
     * only in onDestroy.
     */
    private EmptyRelePlugView tipLivePluginView;

    public LiveBusinessSettingBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.mILiveRoomProvider = liveRoomProvider;
        if (liveRoomProvider != null) {
            mILiveLogger = liveRoomProvider.getDLLogger();
            // Context is read once from the weak reference and kept strongly for the life of this
            // object.
            mContext = liveRoomProvider.getWeakRefContext().get();
            DataStorage dataStorage = liveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                PlanInfoProxy planInfo = dataStorage.getPlanInfo();
                if (planInfo != null) {
                    mPattern = planInfo.getPattern();
                }
            }
        }
    }

    /**
     * 初始化 清晰度切换节目
     *
     * @param hasSwitchStreamMode
     */
    public void showSettingView(boolean hasSwitchStreamMode) {
        // A panel that is still attached is removed and dropped, so the new one is built with the
        // current mode and the current hasSwitchStreamMode value. A detached earlier panel is
        // reused as it is.
        if (mILiveRoomProvider != null && settingView != null && settingView.getParent() != null) {
            mILiveRoomProvider.removeView(settingView);
            settingView = null;
        }
        if (settingView == null) {
            settingView = new LiveBusinessSettingView(mContext, mILiveRoomProvider, currentMode, hasSwitchStreamMode, mPattern);
            settingView.setOnItemClickListener(itemEntity -> {
                if (null == itemEntity) {
                    return;
                }
                // Types 2, 3 and 4 each close the panel. Type 3 also opens the projection guide
                // and logs the click, and type 4 opens the help centre. Any other type does
                // nothing.
                switch (itemEntity.getType()) {
                    case 2:
                        if (mILiveRoomProvider != null) {
                            mILiveRoomProvider.removeView(settingView);
                        }
                        break;
                    case 3:
                        showProjectionGuide();
                        if (mILiveRoomProvider != null) {
                            mILiveRoomProvider.removeView(settingView);
                            MoresetLog.clickProjectionGuide(mILiveRoomProvider.getDLLogger());
                        }
                        break;
                    case 4:
                        showHelpCenter();
                        if (mILiveRoomProvider != null) {
                            mILiveRoomProvider.removeView(settingView);
                        }
                        break;
                }

            });
            // Stream-mode choices go through changeMode(int), so the in-progress guard and the
            // listener notification both apply.
            settingView.setOnStreamModeClickListener(showMode -> changeMode(showMode));
        }

        if (mILiveRoomProvider != null) {
            /* 在做view先remove,再添加*/
            if (settingView != null && settingView.getParent() != null) {
                mILiveRoomProvider.removeView(settingView);
            }
            if (settingView != null) {
                // The width is set before the add. The panel is added under the key
                // "media_setting" across the whole region "all".
                settingView.setViewWidth();
            }
            mILiveRoomProvider.addView(mBaseLivePluginDriver, settingView, "media_setting", new LiveViewRegion("all"));
        }
    }

    public void showHelpDialog(boolean hasSwitchStreamMode, boolean isVideoNormal) {

        LiveSettingLogUtil.log2HuaTuo(mContext, "LiveSetting", "显示帮助弹窗,当前dialog是否还未关闭=" + (helpDialog != null));
        // Only one visible dialog is allowed. A reference to a dialog that is no longer showing is
        // replaced with a new one.
        if (helpDialog != null && helpDialog.isDialogShow()) {
            return;
        }
        // The constructor casts mContext's application context to Application.
        helpDialog = new HelpDialog(mContext, (Application) mContext.getApplicationContext(), currentMode, hasSwitchStreamMode, isVideoNormal);
        helpDialog.setListener(new HelpDialog.HelpDialogListener() {
            @Override
            public void onClickRefresh() {
                // Each callback clears helpDialog first, so changeChoiceView stops updating a
                // closed dialog and the next showHelpDialog builds a fresh one.
                helpDialog = null;
                PlayerActionBridge.refreshPlayer(getClass());
            }

            @Override
            public void OnStreamMode(int mode) {
                helpDialog = null;
                changeMode(mode);
            }

            @Override
            public void onClickCommonQuestion() {
                helpDialog = null;
                showHelpCenter();
            }

            @Override
            public void onClose() {
                helpDialog = null;
            }
        });
        helpDialog.showDialog();
    }

    /**
     * 更多设置-帮助中心
     */
    private void showHelpCenter() {
        // The URL is read from shared data, falling back to an empty string. The same key and mode
        // argument are used the same way for the guide URL below.
        String url = ShareDataManager.getInstance().getString("helpCenterUrl", "", 2);
        // A click event is logged before the dialog opens, and a show event with source "1" after
        // it.
        BuryUtil.click4("help", new HashMap<String, String>());
        HelpCenterDialog helpCenterDialog = new HelpCenterDialog(mContext, (Application) mContext.getApplicationContext(), url);
        helpCenterDialog.showDialog();
        HashMap<String, String> showHashMap = new HashMap<>();
        showHashMap.put("source", "1");
        BuryUtil.show4("help_show", showHashMap);
    }

    /**
     * 更多设置-投屏指导
     */
    private void showProjectionGuide() {
        // Same rebuild rule as the settings panel: an attached guide is removed and recreated,
        // while a detached one is reused.
        if (projectionGuideView != null && projectionGuideView.getParent() != null) {
            mILiveRoomProvider.removeView(projectionGuideView);
            projectionGuideView = null;
        }

        String url = ShareDataManager.getInstance().getString("projectionGuiderUrl", "", 2);
        if (projectionGuideView == null) {
            projectionGuideView = new ProjectionGuideView(mContext, mILiveRoomProvider, url);
            projectionGuideView.setViewWidth();
            // The guide removes itself through this callback and drops the reference, so the next
            // open builds a new view.
            projectionGuideView.setOnRemoveViewListener(() -> {
                if (mILiveRoomProvider != null) {
                    mILiveRoomProvider.removeView(projectionGuideView);
                    projectionGuideView = null;
                }
            });
        }
        // loadUrl runs on every open, so a reused view also reloads the URL that was just read.
        projectionGuideView.loadUrl(url);
        if (mILiveRoomProvider != null) {
            // If adding fails, the exception is printed and the guide is not shown. The caller has
            // already closed the settings panel.
            try {
                mILiveRoomProvider.addView(mBaseLivePluginDriver, projectionGuideView, "projection_guide", new LiveViewRegion("all"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setmLiveNetCheckTip(LiveNetCheckTip mLiveNetCheckTip) {
        this.mLiveNetCheckTip = mLiveNetCheckTip;
        // Stutter reports are ignored in smooth mode. Otherwise the tip is shown, its auto-hide is
        // rescheduled and a popup event is logged.
        mLiveNetCheckTip.setmOnStuckListen(new LiveNetCheckTip.onStuckListen() {
            @Override
            public void onStuckListen() {
                if (currentMode == SMOOTH_MODE) {
                    return;
                }

                showTips();
                if (mTipDelayDismissRunnable == null) {
                    mTipDelayDismissRunnable = new Runnable() {
                        @Override
                        public void run() {
                            hideTips();
                        }
                    };
                }
                // 5 * 1000 ms gives a 5 second display. Each new stutter report restarts the
                // countdown through hideTipsDelay.
                hideTipsDelay(5 * 1000);
                LiveRoomLog.modePopup(mILiveLogger);
            }
        });
    }

    public void showTips() {
        // The tip is inflated and added only once, wrapped in an EmptyRelePlugView at the view
        // level configured for "tip" in region "live_video". Later calls only make it visible
        // again, and hiding sets it to GONE without removing it.
        if (mTipView == null) {
            mTipView = initTipsView();
            tipLivePluginView = new EmptyRelePlugView(mContext);
            tipLivePluginView.addView(mTipView);
            String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("tip");
            mILiveRoomProvider.addView(mBaseLivePluginDriver, tipLivePluginView, viewLevel, new LiveViewRegion
                    ("live_video"));
        }
        if (mTipView != null) {
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    private View initTipsView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.live_business_vedio_rate_tip_layout, null);
        // The "change" button hides the tip, switches to smooth mode and logs the action. The
        // close button only hides the tip and logs.
        root.findViewById(R.id.tv_swift_flow_tip_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTips();
                changeMode(LiveBusinessSettingBll.SMOOTH_MODE);
                LiveRoomLog.applyModePopup(mILiveLogger);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        root.findViewById(R.id.iv_swift_flow_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTips();
                LiveRoomLog.closeModePopup(mILiveLogger);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llSwiftFlow = root.findViewById(R.id.ll_swift_flow);
        return root;
    }

    /**
     * type 1,标准 2,流畅
     *
     * @param type
     */
    public void changeMode(int type) {
        // A second switch is refused while one is in progress, unless filter is set. A refused
        // call returns before the listeners are notified.
        if (startChangeMode && !filter) {
            BigLiveToast.showToast("正在切换模式中", true);
            return;
        }
        // oldMode is captured before the update, so listeners receive both the previous and the
        // new value.
        int oldMode = currentMode;
        // Asking for the current mode changes nothing, but the listeners are still notified, with
        // oldMode equal to type.
        if (currentMode != type) {
            currentMode = type;
            startChangeMode = true;
            boolean isFluentMode = currentMode == SMOOTH_MODE;
            // The room data learns of the new mode before the player does. The UI is also updated
            // right away, before any success callback.
            mILiveRoomProvider.getDataStorage().getRoomData().setFluentMode(isFluentMode);
            changeModeUi(currentMode);
            // The event carries mTag. startChangeMode stays true until onSwiftSuccess or
            // onSwiftFail is called.
            if (!filter) {
                if (currentMode ==  SMOOTH_MODE) {
                    //流畅模式
                    VideoRateEventBridge.videoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_FLUENCY, mTag);
                    LiveRoomLog.fluentMode(mILiveLogger);
                } else {
                    //标准模式
                    VideoRateEventBridge.videoRateChange(getClass(), PlayerConstants.SMOOTH_MODE_NORMAL, mTag);
                    LiveRoomLog.standardMode(mILiveLogger);
                }
            } else {
                // In filtered mode the switch is treated as done at once, so the success toast
                // shows immediately.
                onSwiftSuccess();
            }
        }

        // For example, from STANDARD, changeMode(2, "x") sets currentMode to 2, posts the fluency
        // event tagged "x", calls listeners with (1, 2, "x") and clears mTag. A changeMode(1) call
        // before onSwiftSuccess then only shows the "switching" toast.
        if (onModeChangeHandler != null) {
            onModeChangeHandler.onModeChangeListener.onModeChange(oldMode, type, mTag);
            mTag = null;
        }
    }

    /**
     * 切换模式成功回调
     */
    public void onSwiftSuccess() {
        // The guard means repeated success callbacks show the toast only once, and only after a
        // real change.
        if (startChangeMode) {
            startChangeMode = false;
            String tip = currentMode == SMOOTH_MODE ? "切换流畅模式成功" : "切换标准模式成功";
            BigLiveToast.showToast(tip, true);
        }
    }

    /**
     * Only the pending flag is cleared. currentMode, the room-data flag and the UI keep the mode
     * that was requested.
     */
    public void onSwiftFail() {
        if (startChangeMode) {
            startChangeMode = false;
        }
    }

    private void changeModeUi(int mode) {
        // Posts the mode to the media controller, then syncs the net-check tip's open flag.
        // Choosing smooth mode also hides the stutter tip.
        MediaControllerEventBridge.videoRateShow(getClass(), mode);
        if (mode == SMOOTH_MODE){
            if(mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(true);
            }
            hideTips();
        }else{
            if(mLiveNetCheckTip != null) {
                mLiveNetCheckTip.setmOpen(false);
            }
        }
        changeChoiceView(mode);
    }

    /**
     * Updates whichever of the panel and the dialog currently exist.
     */
    private void changeChoiceView(int mode) {
        if (settingView != null) {
            settingView.updateStreamMode(mode);
        }
        if (helpDialog != null) {
            helpDialog.updateStreamMode(mode);
        }
    }

    /**
     * Only clears the net-check tip's open flag. currentMode is not changed.
     */
    public void showModeChange() {
        if(mLiveNetCheckTip != null) {
            mLiveNetCheckTip.setmOpen(false);
        }
    }

    public void hideTipsDelay(int time) {
        // The previous pending hide is cancelled first, so at most one hide is scheduled at a
        // time.
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
        }
        // Unlike the runnable in the stutter listener, this one also clears mTag when it fires.
        mTipDelayDismissRunnable = new Runnable() {
            @Override
            public void run() {
                hideTips();
                mTag = null;
            }
        };
        LiveMainHandler.postDelayed(mTipDelayDismissRunnable, time);
    }

    private void hideTips() {
        if (mTipView != null) {
            mTipView.setVisibility(View.GONE);
        }
        // A manual hide also cancels the timer, so a later showTips is not hidden early by an old
        // countdown.
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }
    }

    public void changeMode(int type, String tag) {
        // The tag is stored first, so changeMode sends it with the event and the listener call and
        // then clears it.
        setTag(tag);
        changeMode(type);
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public void onShow(boolean isShow) {
        // Only a visible tip is moved: 62dp bottom margin when isShow is true, 16dp otherwise. The
        // cast assumes llSwiftFlow sits in a RelativeLayout.
        if (mTipView != null && mTipView.getVisibility() == View.VISIBLE) {
            if (isShow) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llSwiftFlow.getLayoutParams();
                params.bottomMargin = XesDensityUtils.dp2px(62);
                llSwiftFlow.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llSwiftFlow.getLayoutParams();
                params.bottomMargin = XesDensityUtils.dp2px(16);
                llSwiftFlow.setLayoutParams(params);
            }
        }
    }

    public void addModeChangeListener(OnModeChangeListener eventHandler) {
        if (eventHandler != null && null != onModeChangeHandler) {
            onModeChangeHandler.addListener(eventHandler);
        }
    }

    public void removeModeChangeListener(OnModeChangeListener eventHandler) {
        if (eventHandler != null && null != onModeChangeHandler) {
            onModeChangeHandler.removeEventHandler(eventHandler);
        }
    }

    public void onDestroy() {
        // Removes the tip wrapper, drops all listeners and cancels the pending hide. The settings
        // panel and the guide are not removed here.
        if (null != mILiveRoomProvider && null != tipLivePluginView) {
            mILiveRoomProvider.removeView(tipLivePluginView);
        }
        if (null != onModeChangeHandler) {
            onModeChangeHandler.removeAll();
            onModeChangeHandler = null;
        }
        if (mTipDelayDismissRunnable != null) {
            LiveMainHandler.removeCallbacks(mTipDelayDismissRunnable);
            mTipDelayDismissRunnable = null;
        }
    }

    public void setSelectFlowVisible(boolean showFlag) {
        if (null != settingView) {
            settingView.setSelectFlowVisible(showFlag);
        }
    }

    /**
     * Listeners are stored as map keys with a dummy value. Adding the same one twice keeps a
     * single entry, and dispatch order is not defined.
     */
    public class OnModeChangeHandler {
        private volatile ConcurrentHashMap<OnModeChangeListener, Integer> mEventHandlerList =
                new ConcurrentHashMap<>();
        /**
         * The ConcurrentHashMap key iterator does not throw if a listener adds or removes
         * listeners while dispatch is running.
         */
        public final OnModeChangeListener onModeChangeListener = new OnModeChangeListener() {

            @Override
            public void onModeChange(int oldMode, int mode, String tag) {
                for (OnModeChangeListener handler : mEventHandlerList.keySet()) {
                    handler.onModeChange(oldMode, mode, tag);
                }
            }
        };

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
         * Returns the same dispatcher that changeMode calls.
         */
        public OnModeChangeListener getRtcEngineEventListener() {
            return onModeChangeListener;
        }
    }

    /**
     * oldMode and mode are the constants STANDARD_MODE or SMOOTH_MODE, and they are equal when the
     * call did not change the mode. tag may be null.
     */
    public interface OnModeChangeListener {
        void onModeChange(int oldMode, int mode, String tag);
    }
}
