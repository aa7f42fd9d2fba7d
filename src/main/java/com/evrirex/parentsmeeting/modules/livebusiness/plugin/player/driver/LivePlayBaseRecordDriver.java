/*
 * Drives an IJK player for live rooms whose in-class part can be a pre-recorded video, and keeps a
 * once-per-second class clock to decide when that recording has run out. The constructor seeds the
 * clock from the diffBegin of the strategy or standard record info. Player callbacks (open start,
 * open success, each playing tick) compare the clock with the player duration through isClassEnd.
 * Once the clock passes the end, they stop playback and report completion; onPlaybackComplete and
 * onDestroy cancel the clock. initIJKPlayer and onModeChange choose the stream: new or old record,
 * or the main or counselor teacher video.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.RecordStandlive;
import com.evrirex.base.live.framework.http.bean.RecordStrategyLive;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.playback.bean.MetaDataIrcEntity;
import com.evrirex.base.live.framework.playback.metadata.MetaDataBll;
import com.evrirex.base.live.framework.playback.metadata.MetaProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.IUserDataListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class LivePlayBaseRecordDriver extends BaseLivePlayDriver implements IPlayBackProvider, FrameworkRequestCallback {

    String TAG = "LivePlayBaseRecordDriver";

    private Timer mTimer;

    /**
     * Holds the class clock in seconds; once it is nulled, isClassEnd reports the class as ended
     * and the open callbacks complete playback.
     */
    private ScanningTimerTask mTimerTask;

    private boolean testSeek = false;
    /**
     * Result of the most recent isClassEnd call; doPlaying reads it before checking again, so the
     * stop runs only on the call that first sees the end.
     */
    private boolean classEnd = false;

    public LivePlayBaseRecordDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        // The class clock starts at construction, before any player exists, and the driver is then
        // registered so framework request callbacks such as onMetaDataRequestSuccess reach it.
        startGroupClassTimer();
        mLiveRoomProvider.addFrameworkRequestCallBack(this);
    }

    //用来计时的timer
    public void startGroupClassTimer() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        // Seconds already elapsed in the class when the driver starts; strategy live info wins
        // over standard record info, and with neither the clock starts at 0.
        int recordInClassBegin = 0;
        ExtraInfoProxy extraInfoProxy = dataStorage.getExtraInfo();
        if (extraInfoProxy != null) {
            if (extraInfoProxy.getStrategyLive() != null) {
                recordInClassBegin = extraInfoProxy.getStrategyLive().getDiffBegin();
                mDebugLog.d("isNewRecordLive, startGroupClassTimer:diffBegin=" + recordInClassBegin);
            } else if (extraInfoProxy.getRecordStandlive() != null) {
                recordInClassBegin = extraInfoProxy.getRecordStandlive().getDiffBegin();
                mDebugLog.d("isOldRecordLive, startGroupClassTimer:diffBegin=" + recordInClassBegin);
            } else {

                mDebugLog.d("startGroupClassTimer:RecordStandlive=null");
            }
        } else {
            mDebugLog.d("startGroupClassTimer:extraInfoProxy=null");
        }

        mTimer = new Timer();
        XesLog.dt(TAG, "startGroupClassTimer:diffBegin=" + recordInClassBegin);

        mTimerTask = new ScanningTimerTask(recordInClassBegin);
        // Delay 0 and period 1000 ms: the first tick runs at once, so diffBegin 300 becomes 301
        // immediately and about 311 ten seconds later.
        mTimer.schedule(mTimerTask, 0, 1000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both the timer and the task stops further ticks; nulling them makes later
        // isClassEnd calls return true.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void doPlaying(long cur, long duration) {
        // Only class mode checks or forwards ticks; in other modes the tick never reaches the room
        // provider.
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            // 取调用isClassEnd()之前的状态，刚判定结束时仍需停止播放
            boolean wasClassEnd = classEnd;
            // Three cases: not ended before and not ended now forwards the tick; newly ended stops
            // the player and signals completion once; ended on an earlier call does nothing.
            if (!wasClassEnd && !isClassEnd()) {
                if (mTimerTask != null) {
                    // Player position in seconds, compared with the clock only for the log; e.g.
                    // cur 125400 ms gives 125, and clock 127 gives diff 2.
                    long position = (int) cur / 1000;
                    long diff = mTimerTask.position - position;
                    XesLog.it(TAG, "onPlaying:cur=" + position + "," + diff);
                }
                mLiveRoomProvider.doPlaying(cur, duration);
            } else if (!wasClassEnd) {
                mIJKController.stopPlay();
                mIJKController.onPlaybackComplete();
                addLog("doPlaying; classEnd = " + classEnd);
            }
        }
    }

    @Override
    public void doSeek(long cur, long duration) {
        addLog("doSeek; currentPosition = " + cur + ", duration = " + duration);
        mLiveRoomProvider.doSeek(cur, duration);
    }

    @Override
    public void addView(BaseLivePluginView view, String bgTransStyle, LiveViewRegion containerType) {

    }

    @Override
    public void onOpenStart() {
        // Outside in-class mode opening is left alone; in it, a missing clock or a clock past the
        // video duration signals completion before playback starts.
        if ("in-class".equals(mCurrentMode)){
            if (mTimerTask != null) {
                int recordSeconds = mTimerTask.position;
                XesLog.dt(TAG, "onOpenStart:position=" + recordSeconds);
                if (isClassEnd()) {
                    //直播已结束，插播录播不可播放
                    mIJKController.onPlaybackComplete();
                }
            } else {
                XesLog.dt(TAG, "onOpenStart:mTimerTask=null");
                mIJKController.onPlaybackComplete();
            }

        }
    }

    @Override
    public void onOpenSuccess() {
        if ("in-class".equals(mCurrentMode)){
            if (mTimerTask != null) {
                int recordSeconds = mTimerTask.position;
                // Milliseconds since the last clock tick, so clock seconds plus this gives class
                // time below one-second resolution.
                long startTime2 = SystemClock.elapsedRealtime() - mTimerTask.lastTime;
                XesLog.dt(TAG, "onOpenSuccess:position=" + recordSeconds + ",time(毫秒)=" + startTime2);
                try {
                    // The log line reads the player through getPlayer(); any exception it raises
                    // is printed and the end check below still runs.
                    addLog("onOpenSuccess; onOpenSuccess:position=" + recordSeconds + ", time(毫秒)=" + startTime2 + ", duration=" + (int) mIJKController.getDuration() / 1000 + ", playerCurPosition=" + (int) mIJKController.getPlayer().getCurrentPosition() / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checked again here because the duration is now known; at open start a duration
                // of 0 keeps isClassEnd false.
                if(isClassEnd()){
                    mIJKController.stopPlay();
                    mIJKController.onPlaybackComplete();
                    addLog("onOpenSuccess; isClassEnd");
                }else{
                    if (isOldRecordInClassLive()) {//旧的插播课件录播
                        // Old-record class time in milliseconds, e.g. clock 120 and 350 ms since
                        // the tick gives 120350; it goes to the debug log.
                        long seekToPos = recordSeconds * 1000l + startTime2;
                        addLog("onOpenSuccess; seekToPos(毫秒)=" + seekToPos + ", classEnd=" + classEnd + ", isOldRecordInClassLive=true");
                    }
                }
            } else {
                mIJKController.stopPlay();
                mIJKController.onPlaybackComplete();
                addLog("onOpenSuccess; mTimerTask == null");
            }
        }
    }

    /**
     * Treats a missing clock as ended. Otherwise it compares the player duration, cast then
     * divided into whole seconds, with the clock; a duration of 0 never ends the class. E.g.
     * duration 3600 s with clock 3601 is ended, clock 3600 is not. Stores the answer in classEnd
     * as a side effect.
     */
    private boolean isClassEnd() {
        if (mTimerTask == null) {
            return true;
        }
        int recordSeconds = mTimerTask.position;
        int duration = (int) mIJKController.getDuration() / 1000;
        classEnd = duration > 0 && duration < recordSeconds;
        return classEnd;
    }

    @Override
    public void onPlaybackComplete() {
        XesLog.dt(TAG, "onPlaybackComplete");
        addLog("onPlaybackComplete");
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.showNoTeacher("onPlaybackComplete");
                    mLoadingView.showTeacherAreaCover(true);
                }
            }
        });
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onOpenFailed(MediaErrorInfo errorInfo) {
        addLog("onOpenFailed;MediaErrorInfo; errorCode = " + errorInfo.mErrorCode + ", errorMsg = " + errorInfo.mErrorMsg);
    }

    @Override
    public void onPlayError() {
        addLog("onPlayError");
    }

    /**
     * Runs in debug builds only, and only when the room provider is a MetaProvider. It builds a
     * test panel whose "open" label toggles a hidden list of metadata events. Each row shows the
     * event type and the name from MetaDataBll.startQuestion, or nothing when that returns null.
     * The panel goes to addTestButton.
     */
    @Override
    public void onMetaDataRequestSuccess() {
        if (AppConfig.DEBUG) {
            if (mLiveRoomProvider instanceof MetaProvider) {
                final MetaDataBll metaDataBll = new MetaDataBll(mLiveRoomProvider);
                Context context = mLiveRoomProvider.getWeakRefContext().get();
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                final ScrollView scrollView = new ScrollView(context);
                scrollView.setVisibility(View.GONE);
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.VERTICAL);
                List<MetaDataEvent> metaDataEvents = ((MetaProvider) mLiveRoomProvider).getMetaDataList();
                for (int i = 0; i < metaDataEvents.size(); i++) {
                    final MetaDataEvent metaDataEvent = metaDataEvents.get(i);
                    TextView textView = new TextView(context);
                    textView.setTextSize(12);
                    textView.setPadding(0, 5, 0, 5);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    MetaDataIrcEntity entity = metaDataBll.startQuestion(metaDataEvent);
                    String dataName = "";
                    if (entity != null) {
                        dataName = entity.getIrcName();
                    }
                    textView.setText(metaDataEvent.getIrcType() + "\t" + dataName);
                    layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            testSeek = true;
                            // Seeks two seconds before the event's begin time, which is given in
                            // seconds; e.g. begin 65 seeks to 63000 ms.
                            long time = metaDataEvent.getBeginTime() * 1000L;
                            mIJKController.seekTo(time - 2000);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }
                scrollView.addView(layout);
                TextView textView = new TextView(context);
                textView.setText("open");
                linearLayout.addView(textView);
                linearLayout.addView(scrollView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (scrollView.getVisibility() == View.VISIBLE) {
                            scrollView.setVisibility(View.GONE);
                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                mLiveRoomProvider.addTestButton(linearLayout);
            }
        }
    }

    @Override
    protected void initPlayer() {
        initIJKPlayer();
    }

    /**
     * Order matters: the controller is configured and its root and loading views are added before
     * initPlayer. The user-data listener is attached only after initPlayer because it goes through
     * getPlayer(), and player user data is routed to dispatchMessage tagged "ijk".
     */
    @Override
    protected void initIJKPlayer() {
        mIJKController = new IJKLivePlayController(mContext, mEnterConfig.getAppId(), mEnterConfig.getAppKey(), mUserInfo.getPsim().getPsId(), mUserInfo.getPsim().getPsPwd(), XesConvertUtils.tryParseInt(mPlanInfo.getLiveTypeId(), 3));
        mIJKController.setUserInfo(mUserInfo.getName(), mUserInfo.getId());
        mIJKController.setLiveRoomProvider(mLiveRoomProvider);
        mIJKController.setLongConnectionInfo(mEnterConfig.getStuIrcId(), mEnterConfig.getIrcRooms().toArray(new String[mEnterConfig.getIrcRooms().size()]));
        addIJKRootView();
        initLoadingView();
        addLoadingView();


        mIJKController.initPlayer();

        mIJKController.getPlayer().setUserDataListener(new IUserDataListener() {
            @Override
            public void onUserData(String str) {
                dispatchMessage(str, "ijk");
            }
        });
        // A new record takes priority over an old one. With neither, a known mode other than
        // in-class plays the counselor video, while in-class or a null mode plays the main teacher
        // video.
        if (isNewRecordInClassLive()) {
            addLog("initIJKPlayer; play new Record");
            playRecordLive();
        } else if (isOldRecordInClassLive()) {
            addLog("initIJKPlayer; play old Record");
            playOldRecordLive();
        } else {
            if (mCurrentMode != null && !"in-class".equals(mCurrentMode)) {
                mIJKController.startPlay(mEnterConfig.getCounselorTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
            } else {
                mIJKController.startPlay(mEnterConfig.getMainTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
            }
        }
        if (mRoomData != null) {
            mIJKController.setSysTimeOffset(mRoomData.getTimeOffset());
        }
        mCurrentPlayer = PlayerConstants.PLAYER_IJK;

        mIJKController.setProvider(this);
    }

    /**
     * Without a controller it builds one, which also chooses the stream. Otherwise in-class shows
     * the player view and switches to the new or old record or to the main teacher video; other
     * modes switch to the counselor video. Teacher videos use the SD address in fluency smooth
     * mode.
     */
    @Override
    protected void onModeChange(String liveType) {
        if (mIJKController == null) {
            initIJKPlayer();
        } else {
            if ("in-class".equals(liveType)) {
                mIJKController.getRootView().setVisibility(View.VISIBLE);
                if (isNewRecordInClassLive()) {
                    addLog("onModeChange; play new Record1");
                    changeNewRecordLive();
                } else if (isOldRecordInClassLive()) {
                    addLog("onModeChange; play new Record2");
                    changeOldRecordLive();
                } else {
                    addLog("onModeChange; play MainTeacherVideo");
                    if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                        mIJKController.changeMode(mEnterConfig.getMainTeacherVideoSD(), 1, 0f, mEnterConfig.getStrategyType());
                    } else {
                        mIJKController.changeMode(mEnterConfig.getMainTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
                    }
                }
            } else {
                addLog("onModeChange; play CounselorTeacherVideo");
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1, 0f, mEnterConfig.getStrategyType());
                } else {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0f, mEnterConfig.getStrategyType());
                }
            }

        }
    }

    /**
     * 播放插播老录播课件
     */
    protected void playOldRecordLive() {
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        // getExtraInfo() is used without a null check, so extra info must exist; nothing plays
        // when it has no standard record.
        RecordStandlive recordStandlive = dataStorage.getExtraInfo().getRecordStandlive();
        if (recordStandlive != null) {
            // Either builds a new controller or stops the current one and initialises it again
            // before the stream starts.
            if (mIJKController == null) {
                initPlayer();
            } else {
                mIJKController.stopPlay();
                mIJKController.initPlayer();
            }
            String streamId = recordStandlive.getFileId();
            int protocol = recordStandlive.getProtocol();
            XesLog.dt(TAG, "playOldRecordLive:protocol=" + protocol + ",streamId=" + streamId);
            // Plan start and server time are seconds scaled to milliseconds, e.g. 1000 s becomes
            // 1000000 ms, and both go to startFakeLive with the file id and protocol.
            long startTime = mPlanInfo.getStartStampTime() * 1000;//直播开始时间
            long currentTime = mRoomData.getServeNowTime() * 1000;//当前时间
            mIJKController.startFakeLive(streamId, protocol, startTime, currentTime, dataStorage.getEnterConfig().getStrategyType());
        }
    }

    /**
     * 切入老的插播录播课
     */
    protected void changeOldRecordLive() {
        // Unlike playOldRecordLive, keeps the running controller and switches its source through
        // changeMode, so mIJKController must already exist.
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        RecordStandlive recordStandlive = dataStorage.getExtraInfo().getRecordStandlive();
        if (recordStandlive != null) {
            String streamId = recordStandlive.getFileId();
            int protocol = recordStandlive.getProtocol();
            long startTime = mPlanInfo.getStartStampTime() * 1000;//直播开始时间
            long currentTime = mRoomData.getServeNowTime() * 1000;//当前时间
            addLog("changeOldRecordLive() startServerTime=" + startTime + ", currServerTime=" + currentTime);
            mIJKController.changeMode(streamId, protocol, startTime, currentTime, dataStorage.getEnterConfig().getStrategyType());
        }
    }

    /**
     * 切入新的播放策略
     */
    protected void changeNewRecordLive() {
        // Same switch as changeOldRecordLive, but takes the file id and protocol from the strategy
        // live info.
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        RecordStrategyLive recordStrategyLiveLive = dataStorage.getExtraInfo().getStrategyLive();
        if (recordStrategyLiveLive != null) {
            String videoKey = recordStrategyLiveLive.getFileId();
            int protocol = recordStrategyLiveLive.getProtocol();
            long startTime = mPlanInfo.getStartStampTime() * 1000;//直播开始时间
            long currentTime = mRoomData.getServeNowTime() * 1000;//当前时间
            addLog("changeNewRecordLive() startServerTime=" + startTime + ", currServerTime=" + currentTime);
            mIJKController.changeMode(videoKey, protocol, startTime, currentTime, dataStorage.getEnterConfig().getStrategyType());
        }
    }

    /**
     * Debug-log helper that drops the message when mDebugLog is null.
     */
    protected void addLog(String log) {
        if (mDebugLog == null) {
            return;
        }
        mDebugLog.d(log);
    }

    @Override
    public abstract void onInitModuleRequestSuccess();

    @Override
    public void doSeiCurrent(long currentTime) {

    }

    @Override
    public void removeView(BaseLivePluginView pluginView) {

    }

    /**
     * Class clock counted in seconds, advanced on the Timer's background thread and read from
     * player callbacks; the fields are volatile so those reads see the latest tick.
     */
    private class ScanningTimerTask extends TimerTask {

        volatile int position = 0;

        /**
         * Elapsed-realtime milliseconds of the last tick; 0 until the first tick runs.
         */
        volatile long lastTime;

        ScanningTimerTask(int position) {
            this.position = position;
            XesLog.dt(TAG, "onProgressBegin : positon = " + position);
        }

        @Override
        public void run() {
            position++;
            lastTime = SystemClock.elapsedRealtime();
            XesLog.dt("onProgressChanged : position = " + position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
