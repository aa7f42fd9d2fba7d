/*
 * Drives the playback media controller: it builds the control bar, the break-skip tip and the
 * loading overlay, and passes player and plugin-bus events on to the control view. It also tracks
 * how much of an in-class replay has been watched so the seek bar can be locked. The constructor
 * adds the views and registers for framework requests, player time ticks and several bus topics.
 * It then seeds the lock state from the enter config and locally stored progress. While the seek
 * bar is locked, each onPlaying tick spends watched seconds from the remaining-time counter kept
 * in FinishCourseMgr. Each tick also shows or hides the break tip using the events collected in
 * onMetaDataRequestSuccess. When course reminders are on, a back press goes through a leave dialog
 * capped per day, or through a course-status request with a timeout, before leaving the room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.http.MediacontrollerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.lock.LockMediaControlLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.SkipRestTipView;
import com.evrirex.parentsmeeting.modules.livepublic.utils.LiveBackVideoPlayerUtils;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaControlLiveBackDriver extends BaseMediaControlDriver implements FrameworkRequestCallback, PlayerTimeCallBack {

    /**
     * Created lazily by getMediaView; every handler checks it for null, because events can arrive
     * before it exists.
     */
    BaseLiveBackMediaControlView mediaView;
    /**
     * Set once the progress-point markers have been drawn for the current stream; switchUrlOnClick
     * clears it so the next onPlaying tick draws them again.
     */
    protected boolean isInitPointView;
    /**
     * Break events taken from the metadata, refilled on each successful metadata request;
     * checkAndShowSkipRestTips scans it on every tick.
     */
    private ArrayList<MetaDataEvent> mList = new ArrayList<>();
    /**
     * Gate for onPlaying: the point view is only initialised after metadata has arrived, even when
     * it held no break events.
     */
    private boolean isMetaDataRequestSuccess;
    private SkipRestTipView mSkipRestTipView;
    private DataLoadView mLoadingView;
    private BaseLayoutLivePluginView pvLoadingView;
    private MediacontrollerHttpManager mHttpManager;
    /**
     * Static, so one pending course-status timeout is shared by all instances of this class;
     * cancelTimer disposes whatever is stored here.
     */
    private static Disposable mDisposable;

    /**
     * Wall-clock millis of the last time-mismatch log, used to write that log at most once every
     * two minutes.
     */
    private long lastLogTime;
    /**
     * Built on first use and then reused for every later leave prompt.
     */
    private ConfirmAlertDialog backAlertDialog;

    /**
     * Order matters: the views are added first, then the callbacks and bus topics are registered,
     * and only then is the seek lock seeded from the enter config and the back-press listeners
     * installed, which read plan and room data.
     */
    public MediaControlLiveBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        initViews();
        mLiveRoomProvider.addFrameworkRequestCallBack(this);
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        PluginEventBus.register(this, "player_notice", this);
        PluginEventBus.register(this, "media_control_bar", this);
        // Gesture events go to a separate observer that forwards seek percentages to the control
        // view.
        PluginEventBus.register(this, "gesture", new GestureEvent());
        PluginEventBus.register(this, "achieve", this);
        PluginEventBus.register(this, "chat_message", this);
        PluginEventBus.register(this, "per_handle_res_key", this);
        getRolePlaySet();

        initCanSeek();
        initCourseStatusListener();
    }

    /**
     * Reads the subject name from a module config string and passes it to the control view; if the
     * module is absent or the JSON lacks the key, nothing is set.
     */
    private void getRolePlaySet() {
        String roleSet = mLiveRoomProvider.getModule("64");
        if (roleSet != null) {
            try {
                JSONObject js = new JSONObject(roleSet);
                String subjectName = js.getString("subjectName");
                // On the first construction this runs before getMediaView has been called by this
                // class, so the subject name is only applied if the view already exists.
                if (mediaView != null){
                    mediaView.setRolePlaySubjectName(subjectName);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Creates the view once and wires its business actions: a stream switch forces the point
     * markers to be redrawn, and real-time seek progress is mirrored on the gesture view's time
     * label.
     */
    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            mediaView = new LiveBackMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            // Only the concrete live-back view has the extra right-side controls, so the cast is
            // guarded.
            if (mediaView instanceof LiveBackMediaControlView) {
                ((LiveBackMediaControlView) mediaView).addControllerRightView();
            }
            mediaView.setBusinessClickListener(new BaseBusinessAction() {

                @Override
                public void switchUrlOnClick() {
                    isInitPointView = false;
                }

                @Override
                public void markUnknowOnClick() {
                    super.markUnknowOnClick();
                    MediaControllerEventBridge.markUnknowClick(MediaControlLiveBackDriver.class);
                }

                @Override
                public void onRealSeekControl(long time, long duration) {
                    if (gestureView != null) {
                        gestureView.setPlayTimeShow(time, duration);
                    }
                }

                @Override
                public void onRealSeekEnd() {
                    if (gestureView != null) {
                        gestureView.hidePlayTimeShow();
                    }
                }
            });
        }

        return mediaView;
    }

    /**
     * Adds three overlays to the room: the control view, the break-skip tip and the loading page.
     * The loading page starts hidden.
     */
    public void initViews() {
        mLiveRoomProvider.addView(this, mediaView, "base",
                new LiveViewRegion("all"));

        mSkipRestTipView = new SkipRestTipView(mLiveRoomProvider.getWeakRefContext().get());
        mSkipRestTipView.setCallBack(new SkipRestTipView.CallBack() {
            @Override
            public void clickSkipRest(long endTime) {
                // The tip reports the break end in seconds, and seekTo takes milliseconds; for
                // example, an end of 900 seeks to 900000.
                seekTo(endTime * 1000);
            }
        });
        mLiveRoomProvider.addView(this, mSkipRestTipView, "media_control_tip",
                new LiveViewRegion("all"));

        pvLoadingView = new BaseLayoutLivePluginView(mLiveRoomProvider.getWeakRefContext().get(), R.layout.live_business_playback_page_loading);
        mLoadingView = pvLoadingView.findViewById(R.id.live_back_loading_view);
        mLoadingView.setShowLoadingBackground(false);
        mLiveRoomProvider.addView(this, pvLoadingView, "course_status_loading",
                new LiveViewRegion("all"));
        // Hides the overlay right away, so it only appears while getCourseStatus is waiting.
        showLoading(false);
    }


    /**
     * Disposes any pending course-status timeout, so it cannot leave the room while the page is
     * stopped.
     */
    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        cancelTimer();
        super.onLifecycleStop(owner);
    }

    /**
     * Removes this driver from each bus topic it registered and tears down the tip view.
     */
    @Override
    public void onDestroy() {
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("gesture", this);
        PluginEventBus.unregister("achieve", this);
        PluginEventBus.unregister("chat_message", this);
        PluginEventBus.unregister("per_handle_res_key", this);

        if (mSkipRestTipView != null) {
            mSkipRestTipView.onDestroy();
        }
    }

    @Override
    public void onMessage(String ircType, String msgs) {

    }

    /**
     * The flag is set before any data checks, so onPlaying can draw the point view even when
     * storage has no events.
     */
    @Override
    public void onMetaDataRequestSuccess() {
        isMetaDataRequestSuccess = true;

        if (mLiveRoomProvider != null) {
            if (mLiveRoomProvider.getDataStorage() == null) {
                return;
            }
            // When the event list is missing or empty, mList keeps its previous contents instead
            // of being cleared.
            if (mLiveRoomProvider.getDataStorage().getMetadataEntity() != null && !XesEmptyUtils.isEmpty(mLiveRoomProvider.getDataStorage().getMetadataEntity().event)) {
                List<MetaDataEvent> event = mLiveRoomProvider.getDataStorage().getMetadataEntity().event;
                mList.clear();
                for (int i = 0; i < event.size(); i++) {
                    MetaDataEvent metaDataEvent = event.get(i);
                    // 课间休息事件
                    if (metaDataEvent.getIrcType() == 178) {
                        mList.add(metaDataEvent);
                    }
                }
            }
        }
    }

    @Override
    public void onSeiCurrent(long time) {

    }

    /**
     * Runs for every player time tick. The view updates are posted to the main thread, while the
     * lock bookkeeping and the tip check run on the calling thread.
     */
    @Override
    public void onPlaying(final long currentPosition, final long duration) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaView == null) {
                    return;
                }

                // Runs once per stream: it needs a positive duration, loaded metadata and no
                // markers drawn yet. It then marks play state, draws markers for the duration and
                // re-applies the seek lock with log code 13.
                if (duration > 0 && isMetaDataRequestSuccess && !isInitPointView) {
                    if (mLiveRoomProvider == null) {
                        return;
                    }
                    if (mLiveRoomProvider.getDataStorage() == null) {
                        return;
                    }
                    if (mLiveRoomProvider.getDataStorage().getRoomData() == null) {
                        return;
                    }
                    mediaView.updatePausePlay(true);
                    mediaView.initPointView(duration);
                    updateSeekState(13);
                    isInitPointView = true;
                }
            }
        });
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaView == null) {
                    return;
                }
                mediaView.onPlaying(currentPosition, duration);
            }
        });
        // Done after posting, so the remaining-time counter moves on every tick even while the
        // view is still null.
        updateLeftTime(currentPosition, duration);
        checkAndShowSkipRestTips(currentPosition, duration);
    }

    /**
     * Maps each bus operation to a single view call; unknown operations fall through untouched
     * after the base class has handled them.
     */
    @Override
    public void onChanged(PluginEventData pluginData) {
        super.onChanged(pluginData);
        if ("player_notice_pause".equals(pluginData.getOperation())) {
            if (mediaView != null) {
                mediaView.updatePausePlay(false);
            }
        } else if ("player_notice_play".equals(pluginData.getOperation())) {
            if (mediaView != null) {
                mediaView.updatePausePlay(true);
            }
        } else if ("player_notice_retry_play".equals(pluginData.getOperation())) {
            if (mediaView != null) {
                mediaView.resetSpeed();
            }
        } else if ("live_mark_button_show".equals(pluginData.getOperation())) {
            if (mediaView != null) {
                boolean show = pluginData.optBoolean("live_mark_button_show", false);
                mediaView.setMarkVisible(show);
            }
        } else if ("live_mark_button_enable".equals(pluginData.getOperation())) {
            if (mediaView != null) {
                boolean enable = pluginData.optBoolean("live_mark_button_enable", false);
                mediaView.setMarkEnable(enable);
            }
        } else if ("live_mark_list_button_show".equals(pluginData.getOperation())) {
            if (mediaView != null) {
                boolean mark = pluginData.optBoolean("live_mark_list_button_show", false);
                mediaView.setMarkListVisible(mark);
            }
        } else if ("mark_switch_button_show".equals(pluginData.getOperation())) {
            boolean show = pluginData.optBoolean("mark_switch_button_show", false);
            if (mediaView != null) {
                mediaView.setMarkSwitchVisible(show);
            }
        } else if ("media_control_view_show".equals(pluginData.getOperation())) {
            boolean show = pluginData.optBoolean("media_control_view_show", false);
            if (mediaView != null) {
                if (show) {
                    mediaView.show();
                } else {
                    mediaView.hide();
                }
            }
        } else if ("media_control_view_show_long".equals(pluginData.getOperation())) {
            showLong();
        } else if ("media_control_sw_flow_visible".equals(pluginData.getOperation())) {
            // Unlike most flags here, these two default to visible when the payload lacks the key.
            boolean show = pluginData.optBoolean("media_control_sw_flow_visible", true);
            if (mediaView != null) {
                mediaView.setSwFlowVisible(show);
            }
        } else if ("media_control_select_flow_visible".equals(pluginData.getOperation())) {
            boolean show = pluginData.optBoolean("media_control_select_flow_visible", true);
            if (mediaView != null) {
                mediaView.setSelectFlowVisible(show);
            }
        } else if ("mark_unknow_button_show".equals(pluginData.getOperation())) {
            // Uses getBoolean rather than optBoolean, so this case relies on the payload carrying
            // the key.
            if (mediaView != null && mediaView instanceof LiveBackMediaControlView) {
                boolean show = pluginData.getBoolean("mark_unknow_button_show");
                ((LiveBackMediaControlView) mediaView).setMarkUnknowVisible(show);
            }
        } else if ("media_control_close_chat_show".equals(pluginData.getOperation())) {
            // A state value of 1 targets the button variant of the close-chat control; any other
            // value, including a missing one, targets the default control.
            boolean show = pluginData.optBoolean("media_control_close_chat_show", false);
            int type = pluginData.optInt("media_control_close_chat_show_state", 0);
            if (mediaView != null) {
                if (type == 1) {
                    mediaView.setCloseChatBtnVisible(show);
                } else {
                    mediaView.setCloseChatVisible(show);
                }
            }
        } else if ("media_control_close_chat_state".equals(pluginData.getOperation())) {
            boolean state = pluginData.optBoolean("media_control_close_chat_state", false);
            int type = pluginData.optInt("media_control_close_chat_show_state", 0);
            if (mediaView != null) {
                if (type == 1) {
                    mediaView.setCloseChatBtnBg(state);
                } else {
                    mediaView.setCloseChatState(state);
                }
            }
        } else if ("media_control_chat_button".equals(pluginData.getOperation())) {
            if (mediaView != null) {
                boolean show = pluginData.optBoolean("media_control_chat_button_is_open", false);
                mediaView.setShowPlaybackChatButton(show);
                mediaView.setMainClassUIVisibility();
            }
        } else if ("chat_notice_status".equals(pluginData.getOperation())) {
            int status = pluginData.optInt("chat_notice_status", 0);
            if (mediaView != null) {
                mediaView.setChatStatus(status);
            }
        } else if ("per_handle_res".equals(pluginData.getOperation())) {
            // 返回后做处理
            if (!XesGradeUtils.isSenior(mLiveRoomProvider.getDataStorage().getPlanInfo().getGrade())
                    && "1".equals(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode())
                    && showCourseRemind()) {
                onUserBackPressed(true);
            } else if (mLiveRoomProvider != null) {
                mLiveRoomProvider.backLiveRoom();
            }
        }
    }

    /**
     * 回放锁seekBar时间
     */
    private void initCanSeek() {
        long left = mLiveRoomProvider.getDataStorage().getEnterConfig().getLeftTime();
        long unLockedTime = mLiveRoomProvider.getDataStorage().getEnterConfig().getUnlockedTime();

        String pageFrom = mLiveRoomProvider.getDataStorage().getLiveRoomData().getPageFrom();

        // For this page source, both server values are zeroed before use.
        if (TextUtils.equals("2", pageFrom)) {
            left = 0;
            unLockedTime = 0;
        }

        XesLog.it("FinishCourseMgr", "重构后初始化回放策略，serverData: leftTime=" + left + ", unLockedTime=" + unLockedTime);

        FinishCourseMgr.setLeft(left);

        String currentStreamId = LiveBackVideoPlayerUtils.handleBackVideoPath(getCurrentStreamId());
        String planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // Progress is stored per stream and plan, so switching plans or streams starts from its
        // own saved position.
        String key = currentStreamId + "_" + planId + "_playback_unlocked_progress";
        long unLockedProgressLocal = ShareDataManager.getInstance().getLong(key, 0, 1);
        // The local value is kept in milliseconds and the server value in seconds, and the larger
        // wins. For example, a local 250000 ms becomes 250 s, which beats a server value of 200.
        FinishCourseMgr.setUnLockedProgress(Math.max(unLockedProgressLocal / 1000, unLockedTime));
        FinishCourseMgr.setPlaybackVideoMode(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode());

        updateSeekState(12);
        FinishCourseMgr.showUnlockedSeekNotice();
    }

    /**
     * Shows the skip tip while playback sits strictly inside a break window, and hides it
     * otherwise.
     */
    private void checkAndShowSkipRestTips(long currentPosition, long duration) {
        if (mLiveRoomProvider == null || mLiveRoomProvider.getWeakRefContext() == null) {
            return;
        }

        if (mSkipRestTipView == null) {
            return;
        }

        long currentSecond = currentPosition / 1000;
        long totalSecond = duration / 1000;

        MetaDataEvent tipsMetaDataEvent = null;
        for (int i = 0; i < mList.size(); i++) {
            MetaDataEvent metaDataEvent = mList.get(i);
            long beginTime = metaDataEvent.getBeginTime();
            long endTime = metaDataEvent.getEndTime();
            // Bounds are exclusive and compared in whole seconds. For a break from 600 to 900, a
            // position of 650000 ms (650 s) matches, while exactly 600 s or 900 s does not. The
            // first match wins.
            if (currentSecond > beginTime && currentSecond < endTime) {
                tipsMetaDataEvent = metaDataEvent;
                break;
            }
        }

        if (tipsMetaDataEvent != null) {
            long currentTipEndTime = tipsMetaDataEvent.getEndTime();
            mSkipRestTipView.showTip(currentTipEndTime);
        } else {
            mSkipRestTipView.hideTip();
        }
    }

    /**
     * Recomputes whether the control bar allows free seeking. The argument only chooses which log
     * line is written: 12 at setup, 13 when markers are drawn, 14 when the remaining time runs
     * out.
     */
    private void updateSeekState(int where) {
        if (mLiveRoomProvider == null || mLiveRoomProvider.getDataStorage() == null
                || mLiveRoomProvider.getDataStorage().getRoomData() == null)
            return;

        boolean isLockSeekbar = FinishCourseMgr.isLockSeekBar();
        boolean isInClass = isInClass();

        // Seeking stays free unless all three hold: the lock is active, the replay is in class
        // mode, and this driver uses the lock.
        boolean canSeek = !isLockSeekbar || !isInClass || !useLockSeekBar();

        if (mediaView != null) {
            mediaView.setIsFreeSeek(canSeek);
        }
        if (gestureView != null) {
            // The gesture view is always allowed to seek; only the control bar's free-seek flag
            // follows the lock.
            gestureView.setCanSeek(true);
            gestureView.setCanSeekTo(true);
        }

        String planId = "";
        // A missing plan only drops the id from the log, never the seek update itself.
        try {
            planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        } catch (Exception e) {

        }

        switch (where) {
            case 12:
                LockMediaControlLog.initSeek(getDLLoggerToDebug(), isLockSeekbar, FinishCourseMgr.getLeft(), planId);
                break;
            case 13:
                LockMediaControlLog.switchLockOrUnLockSeekbar(getDLLoggerToDebug(), canSeek, isInClass, planId);
                break;
            case 14:
                LockMediaControlLog.unLockSeekbarByPlay(getDLLoggerToDebug(), planId);
                break;
        }
    }

    /**
     * Runs only while the seek bar is locked. Forward steps below 5 s count as watched time, and
     * larger jumps are logged as skips without being charged. For example, with progress 100 and
     * left 300, a position of 103 s sets progress to 103 and left to 297, while a position of 120
     * s sets progress to 120 and leaves left at 300.
     */
    private void updateLeftTime(long currentPosition, long duration) {
        if (!FinishCourseMgr.isLockSeekBar()) {
            return;
        }

        long curSecond = currentPosition / 1000;
        long totalSecond = duration / 1000;

        long left = FinishCourseMgr.getLeft();
        long progress = FinishCourseMgr.getUnLockedProgress();

        if (curSecond > progress) {
            // Progress moves forward on every forward step, including skips, so a later small step
            // is measured from the new position.
            FinishCourseMgr.setUnLockedProgress(curSecond);
            long increase = curSecond - progress;
            long threshold = 5;
            if (increase < threshold) {
                left -= increase;
                FinishCourseMgr.setLeft(left);
            } else {
                LockMediaControlLog.liveBackPlaySkip(mLiveRoomProvider.getDLLogger(), curSecond, progress, left, totalSecond);
            }
            if (left <= 0) {
                // Posted so the view and gesture updates in updateSeekState run on the main
                // thread; it repeats on each forward tick while left stays at or below zero.
                LiveMainHandler.post(() -> updateSeekState(14));
            }
        }

        // Logs when the remaining time could not fit in what is left of the video, rate-limited to
        // once every two minutes.
        if ((curSecond + left) > totalSecond) {
            if ((System.currentTimeMillis() - lastLogTime) > (2 * 60 * 1000)) {
                lastLogTime = System.currentTimeMillis();
                LockMediaControlLog.liveBackTimeError(mLiveRoomProvider.getDLLogger(), curSecond, left, totalSecond, progress);
            }
        }
    }

    /**
     * Mode "1" counts as in class; every other mode, including null, does not.
     */
    private boolean isInClass() {
        return TextUtils.equals(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode(), "1");
    }

    private void initCourseStatusListener() {
        //声明返回键的回调，显示离开直播间弹窗
        addActivityCallback();
        addPluginOnClickListener();
    }

    /**
     * Only installed when showCourseRemind is true, which this class returns false for unless a
     * subclass overrides it. Priority 300 sets its place among the room's other activity
     * callbacks.
     */
    private void addActivityCallback() {
        //只在非高中年级的课中回放进行回调
        if (!XesGradeUtils.isSenior(mLiveRoomProvider.getDataStorage().getPlanInfo().getGrade())
                && "1".equals(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode())
                && showCourseRemind()) {
            mLiveRoomProvider.addActivityCallback(new LiveActivityCallback() {
                @Override
                public int getPriority() {
                    return 300;
                }

                @Override
                public boolean onActivityDispatchKeyEvent(KeyEvent event) {
                    // Only the back key is checked; the return value of onUserBackPressed decides
                    // whether the key is consumed.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return onUserBackPressed(false);
                    }
                    return false;
                }

                @Override
                public boolean onActivityDispatchTouchEvent(MotionEvent event) {
                    return false;
                }
            });
        }
    }

    /**
     * Same gate as the activity callback; it intercepts only the control bar's back button and
     * passes every other click on.
     */
    private void addPluginOnClickListener() {
        //只在非高中年级的课中回放进行回调
        if (!XesGradeUtils.isSenior(mLiveRoomProvider.getDataStorage().getPlanInfo().getGrade())
                && "1".equals(mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode())
                && showCourseRemind()) {
            mLiveRoomProvider.addPluginOnClickListener(new PluginClickListener() {
                @Override
                public int getPriority() {
                    return 300;
                }

                //对点击事件的分发处理逻辑
                @Override
                public boolean onClick(View view) {
                    if (view.getId() == R.id.iv_video_mediacontroller_back) {
                        return onUserBackPressed(false);
                    }
                    return false;
                }
            });
        }
    }


    /**
     * true表示拦截返回
     */
    private boolean onUserBackPressed(boolean isFromPerseverance) {
        try {
            final String key = mLiveRoomProvider.getDataStorage().getPlanInfo().getId() + "_" + XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMdd);
            int count = ShareDataManager.getInstance().getInt(key, 0, 1);
            if (count >= 3) {
                if (isFromPerseverance && mLiveRoomProvider != null) {
                    mLiveRoomProvider.backLiveRoom();
                }
                return false;
            } else {
                // With watched time still owed, it pauses and prompts locally and counts the
                // prompt. Otherwise the server decides through getCourseStatus, which counts its
                // own prompt.
                if (FinishCourseMgr.getLeft() > 0) {
                    pause();
                    showBackDialog();
                    ShareDataManager.getInstance().put(key, count + 1, 1);
                    return true;
                } else {
                    getCourseStatus();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isFromPerseverance && mLiveRoomProvider != null) {
                mLiveRoomProvider.backLiveRoom();
            }
        }
        return false;
    }


    /**
     * Builds the title and message from the teacher name, cut to its first 5 characters, and the
     * student name. If either name is empty, it falls back to a generic title and message.
     */
    private void showBackDialog() {
        if (backAlertDialog == null) {
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 2);
        }
        String tchName = "";

        if (mLiveRoomProvider != null && mLiveRoomProvider.getDataStorage() != null && mLiveRoomProvider.getDataStorage().getTeacherInfo() != null) {
            tchName = mLiveRoomProvider.getDataStorage().getTeacherInfo().getName();
            if (!TextUtils.isEmpty(tchName) && tchName.length() > 5) {
                tchName = tchName.substring(0, 5);
            }
        }
        String stuName = getShowName();

        String alertMsg;
        String alertTitleHead;
        if (TextUtils.isEmpty(tchName) || TextUtils.isEmpty(stuName)) {
            alertTitleHead = "老师";
            alertMsg = "课程还未结束，确认要离开直播间吗？";
        } else {
            alertTitleHead = tchName + "老师";
            alertMsg = "课程还未结束，" + stuName + "同学确认要离开直播间吗？";
        }
        alertTitleHead += "提醒";
        backAlertDialog.initInfo(alertTitleHead, alertMsg);
        backAlertDialog.setVerifyShowText("仍然退出");
        backAlertDialog.setCancelShowText("继续学习");
        backAlertDialog.showDialog();
        // Listeners are set again on every show. The confirm button leaves the room; the cancel
        // button closes the dialog and toggles the player, which resumes the playback paused
        // before the dialog opened.
        backAlertDialog.setVerifyBtnListener(v -> {
            mLiveRoomProvider.backLiveRoom();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        backAlertDialog.setCancelBtnListener(v -> {
            if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
                backAlertDialog.cancelDialog();
            }
            togglePlayer();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Pauses, shows the loading overlay and asks the server whether the lesson is finished. A
     * finished lesson, or a prompt count already at three, leaves the room; otherwise the leave
     * dialog is shown and counted. Failures and error responses leave the room.
     */
    public void getCourseStatus() {
        //超时后直接退出
        cancelTimer();
        // If the server has not answered within 3 seconds, the user simply leaves the room. A
        // callback cancels this timer first, and one that comes after it does nothing, so the exit
        // runs only once.
        final boolean[] timedOut = {false};
        mDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> {
                    timedOut[0] = true;
                    cancelTimer();
                    mLiveRoomProvider.backLiveRoom();
                });
        try {
            if (mHttpManager == null) {
                // The HTTP helper is created once and kept for later back presses.
                mHttpManager = new MediacontrollerHttpManager(mLiveRoomProvider.getHttpManager());
            }
            pause();
            showLoading(true);
            mHttpManager.getCourseStatus(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(),
                    mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                    mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId(),
                    mLiveRoomProvider.getDataStorage().getUserInfo().getId(), new HttpCallBack() {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) {
                            // The overlay is hidden even when the timeout has already fired, so it
                            // never stays on screen.
                            showLoading(false);
                            if (timedOut[0]) {
                                return;
                            }
                            cancelTimer();
                            JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                            // The server field isFinish is read into this local; a value of 1
                            // leaves the room.
                            int isInClass = responseObj.optInt("isFinish");
                            final String key = mLiveRoomProvider.getDataStorage().getPlanInfo().getId() + "_" + XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMdd);
                            int count = ShareDataManager.getInstance().getInt(key, 0, 1);
                            if (isInClass == 1 || count >= 3) {
                                mLiveRoomProvider.backLiveRoom();
                            } else {
                                showBackDialog();
                                ShareDataManager.getInstance().put(key, count + 1, 1);
                            }

                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            showLoading(false);
                            if (timedOut[0]) {
                                return;
                            }
                            cancelTimer();
                            mLiveRoomProvider.backLiveRoom();
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            showLoading(false);
                            if (timedOut[0]) {
                                return;
                            }
                            cancelTimer();
                            mLiveRoomProvider.backLiveRoom();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Falls back from real name to English name to nickname. Any exception while reading user info
     * yields an empty string, which makes showBackDialog use its generic wording.
     */
    public String getShowName() {
        String studentName = "";
        try {
            if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getRealName())) {
                studentName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
            } else if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName())) {
                studentName = mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName();
            } else if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getNickName())) {
                studentName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return studentName;
    }

    /**
     * Disposing an already disposed RxJava subscription has no effect, so this can be called
     * repeatedly.
     */
    private void cancelTimer() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Gate for the leave prompt and the back-press listeners; this class always returns false.
     */
    protected boolean showCourseRemind() {
        return false;
    }

    /**
     * When false, the seek bar always allows free seeking, whatever FinishCourseMgr holds.
     */
    protected boolean useLockSeekBar() {
        return true;
    }

    /**
     * Chooses the file id for the current video mode: "1" uses the full file, "2" the before-class
     * file and "3" the after-class file. Any other mode, or an empty chosen id, falls back to the
     * full file id.
     */
    private String getCurrentStreamId() {
        String playbackVideoMode = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        EnterConfigProxy enterConfigProxy = mLiveRoomProvider.getDataStorage().getEnterConfig();
        String allFileId = enterConfigProxy.getFileId();
        String fileIdBeforeClass = enterConfigProxy.getBeforeClassFileId();
        String fileIdAfterClass = enterConfigProxy.getAfterClassFileId();

        String streamId = "";
        if ("1".equals(playbackVideoMode)) {
            streamId = allFileId;
        } else if ("2".equals(playbackVideoMode)) {
            streamId = fileIdBeforeClass;
        } else if ("3".equals(playbackVideoMode)) {
            streamId = fileIdAfterClass;
        }
        if (XesStringUtils.isEmpty(streamId)) {
            streamId = allFileId;
        }
        return streamId;
    }

    /**
     * Needs initViews to have run first, since both views are created there.
     */
    private void showLoading(boolean isShowLoading) {
        if (isShowLoading) {
            pvLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
        } else {
            mLoadingView.hideLoadingView();
            pvLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Remembers whether playback was running when the page paused, so resume only restarts what
     * was playing.
     */
    public boolean isExitPlayingStatus = false;
    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (isExitPlayingStatus) {
            isExitPlayingStatus = false;
            togglePlayer();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        // togglePlayer is used as a pause here and as a resume in onLifecycleResume, so the flag
        // must match the real play state for the two calls to cancel out.
        isExitPlayingStatus = mLiveRoomProvider.getDataStorage().getRoomData().isPlaying();
        if (isExitPlayingStatus) {
            togglePlayer();
        }
    }

    /**
     * Receives gesture bus events: a real-time percentage moves the control bar's seek preview,
     * and the end event commits it through the view.
     */
    private class GestureEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginData) {
            if ("gesture_real_percent".equals(pluginData.getOperation())) {
                float percent = pluginData.getfloat("gesture_real_percent");
                XesLog.dt(TAG + "JYD", "gesture onChanged:percent=" + percent);
                if (mediaView != null) {
                    mediaView.onRealSeekControl(percent);
                }
            } else if ("gesture_end".equals(pluginData.getOperation())) {
                if (mediaView != null) {
                    XesLog.dt(TAG, "gesture onChanged onRealGestureEnd()");
                    mediaView.onRealGestureEnd();
                }
            }
        }
    }

}
