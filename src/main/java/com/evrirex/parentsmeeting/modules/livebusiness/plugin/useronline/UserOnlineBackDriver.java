/*
 * Tracks time watched in a playback room, reports it to the server and saves resume and unlocked
 * progress locally. The constructor picks the current stream id from the playback video mode,
 * reads the last saved position for it, sends an enter report with that position in seconds and
 * starts a self-rescheduling main-thread tick. Player time callbacks keep currentPosition and
 * mTotalDuration current, and "player_notice" bus events set isPlaying and speed. Every 60 ticks
 * counted while playing, the tick sends an online report and saves both progress values, which
 * onLifecycleStop also saves; onDestroy stops the ticking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline;

import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll.UserOnlineBll;
import com.evrirex.parentsmeeting.modules.livepublic.utils.LiveBackVideoPlayerUtils;

public class UserOnlineBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack, Observer<PluginEventData> {
    private UserOnlineBll mOnlineBll;
    private DLLoggerToDebug mDLLoggerToDebug;
    /**
     * Ticks counted while playing since the last report; reaching interval sends one.
     */
    protected float mPlayVideoTime = 0;
    /**
     * Threshold in ticks; also passed to UserOnlineBll.
     */
    private int interval;
    /**
     * Playback rate from the speed notice; it shortens the tick delay.
     */
    private float speed = 1.0f;
    /**
     * Starts true and is reconciled on every tick with the room data's playing state, so a missed
     * notice is corrected within one tick.
     */
    private boolean isPlaying = true;
    protected Handler sendPlayVideoHandler = LiveMainHandler.createMainHandler();
    /**
     * Latest player position in milliseconds, divided by 1000 when reported.
     */
    private long currentPosition;
    private long mTotalDuration;
    private String mCurrentStreamId = "";
    private String planId = "";

    public UserOnlineBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        PluginEventBus.register(this, "player_notice", this);
        mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
        mDLLoggerToDebug = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(),
                "UserOnlineBackDriver");
        //每条消息发送的间隔
        interval = 60;

        /**开启在线用户播放计时统计*/
        String URL_STUDENT_DURATION = BusinessHttpConfig.URL_STUDENT_DURATION;

        /**回放可能会用到流Id*/
        planId = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        String playbackVideoMode = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        EnterConfigProxy enterConfig = mLiveRoomProvider.getDataStorage().getEnterConfig();
        String fileId = enterConfig.getFileId();
        String beforeClassFileId = enterConfig.getBeforeClassFileId();
        String afterClassFileId = enterConfig.getAfterClassFileId();
        // Mode "1" uses the main file, "2" the before-class file and "3" the after-class file.
        if ("1".equals(playbackVideoMode)) {
            mCurrentStreamId = fileId;
        } else if ("2".equals(playbackVideoMode)) {
            mCurrentStreamId = beforeClassFileId;
        } else if ("3".equals(playbackVideoMode)) {
            mCurrentStreamId = afterClassFileId;
        }

        // An unknown mode or an empty chosen id falls back to the main file id.
        if (XesStringUtils.isEmpty(mCurrentStreamId)) {
            mCurrentStreamId = fileId;
        }

        String id = mLiveRoomProvider.getDataStorage().getPlanInfo().getId();
        // Key built from the stream id, the plan id and the "_LiveBack.last" suffix; the stored
        // position is in milliseconds and defaults to 0.
        String key = mCurrentStreamId + "_" + id + "_LiveBack.last";
        long lastPlayPosition = ShareDataManager.getInstance().getLong(key, 0, 1);
        mOnlineBll = new UserOnlineBll(mLiveRoomProvider.getHttpManager(),
                URL_STUDENT_DURATION, interval, mLiveRoomProvider.getDataStorage());
        // The saved position is sent in whole seconds, e.g. 125400 ms becomes "125".
        mOnlineBll.playbackSendUserEnter(getCurrentTeacherMode(), "" + lastPlayPosition / 1000);
        // The first tick runs one second after construction; the runnable then reschedules itself.
        sendPlayVideoHandler.postDelayed(sendPlayVideoRunnable, 1000);
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mOnlineBll != null) {
            // Resume and stop toggle the business object's suspend state as a pair.
            mOnlineBll.setSuspend(false);
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        if (mOnlineBll != null) {
            mOnlineBll.setSuspend(true);
        }

        XesLog.dt(TAG, "onLifecycleStop 保存播放进度 currentPosition=" + currentPosition);
        // Saving on stop keeps the progress made since the last 60-tick report.
        saveCurPlayProgress();
        long unlockedProgress = FinishCourseMgr.getUnLockedProgress();
        // The unlocked progress is scaled by 1000 before saving, the same as in the tick path.
        long lockSecond = unlockedProgress * 1000;
        saveUnlockedProgress(lockSecond);
    }

    @Override
    public void onDestroy() {
        if (sendPlayVideoHandler != null) {
            // Only the pending tick is removed; without this the runnable would keep rescheduling
            // itself after the driver is gone.
            sendPlayVideoHandler.removeCallbacks(sendPlayVideoRunnable);
        }
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        this.currentPosition = currentPosition;
        this.mTotalDuration = duration;
    }


    @Override
    public void onSeiCurrent(long currentSei) {

    }

    Runnable sendPlayVideoRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying != mLiveRoomProvider.getDataStorage().getRoomData().isPlaying()) {
                mDLLoggerToDebug.d("播放状态（Runnable）：isPlaying=" + isPlaying + ", " +
                        "getRoomData().isPlaying()=" + mLiveRoomProvider.getDataStorage().getRoomData()
                        .isPlaying());
                isPlaying = mLiveRoomProvider.getDataStorage().getRoomData().isPlaying();
            }
            if (isPlaying) {
                // Ticks are shortened by speed, so the count follows content time: at speed 2.0
                // each tick is 500 ms and 60 ticks arrive after about 30 seconds of wall time.
                mPlayVideoTime++;
                if (mPlayVideoTime >= interval) {
                    if (mOnlineBll != null) {
                        mOnlineBll.playBackSendUserOnline(currentPosition / 1000 + "", getCurrentTeacherMode());
                        mPlayVideoTime = 0;
                        XesLog.dt(TAG, "push 保存播放进度 currentPosition=" + currentPosition);
                        saveCurPlayProgress();
                        long unlockedProgress = FinishCourseMgr.getUnLockedProgress();
                        long lockSecond = unlockedProgress * 1000;
                        saveUnlockedProgress(lockSecond);
                    }
                }
            }
            // The cast truncates: speed 1.5 gives a 666 ms delay.
            long delay = (long) (1000.0f / speed);
            sendPlayVideoHandler.postDelayed(sendPlayVideoRunnable, delay);
        }
    };

    /**
     * Maps the playback mode to a report code: "1" gives 1; otherwise, if both before- and
     * after-class ids are set, "2" gives 3, "3" gives 4 and any other mode 0; if either id is
     * empty the code is 2.
     */
    private int getCurrentTeacherMode() {
        int mode = 0;
        String playbackVideoMode = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        if ("1".equals(playbackVideoMode)) {
            mode = 1;
        } else if (!XesStringUtils.isEmpty(mLiveRoomProvider.getDataStorage().getEnterConfig()
                .getBeforeClassFileId()) && !XesStringUtils.isEmpty(mLiveRoomProvider
                .getDataStorage().getEnterConfig().getAfterClassFileId())) {
            // 这个是课前课后模块
            if ("2".equals(playbackVideoMode)) {
                mode = 3;
            } else if ("3".equals(playbackVideoMode)) {
                mode = 4;
            }
        } else {
            mode = 2;
        }
        return mode;
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String opt = pluginEventData.getOperation();
        switch (opt) {
            case "player_notice_play":
                // Logs only on an actual transition; the flag is set either way.
                if (!isPlaying) {
                    mDLLoggerToDebug.d("opt=player_notice_play");
                }
                isPlaying = true;
                break;
            case "player_notice_pause":
            // Pause, complete and stop all count as not playing, so ticks stop adding time.
            case "player_notice_complete":
            case "player_notice_stop":
                if (isPlaying) {
                    mDLLoggerToDebug.d("opt=" + opt);
                }
                isPlaying = false;
                break;
            case "player_notice_speed":
                // Falls back to 1.0 when the event carries no speed.
                speed = pluginEventData.optFloat("player_notice_speed", 1.0f);
                break;
            default:
                break;
        }
    }

    private void saveCurPlayProgress() {
        try {
            // Saves only a nonzero position with a stream id and more than 30 s left; e.g. at
            // 580000 of 600000 ms only 20 s remain, so the previously saved position is kept.
            if (currentPosition != 0 && !XesStringUtils.isEmpty(mCurrentStreamId) && ((mTotalDuration - currentPosition) > 30000)) {
                String videoPath = mCurrentStreamId;
                // The stream id passes through handleBackVideoPath before the key is formed.
                String key = LiveBackVideoPlayerUtils.handleBackVideoPath(videoPath) + "_" + planId + "_LiveBack.last";
                ShareDataManager.getInstance().put(key, currentPosition, 1);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    private void saveUnlockedProgress(long unlockedProgress) {
        try {
            // Applies only while the seek bar is locked, and the stored value only ever grows: a
            // cached 90000 is not replaced by 60000.
            if (unlockedProgress != 0 && !XesStringUtils.isEmpty(mCurrentStreamId)) {
                if (FinishCourseMgr.isLockSeekBar()) {
                    String videoPath = mCurrentStreamId;
                    videoPath = LiveBackVideoPlayerUtils.handleBackVideoPath(videoPath);
                    String key = videoPath + "_" + planId + "_playback_unlocked_progress";
                    long cacheProgress = ShareDataManager.getInstance().getLong(key, 0, 1);
                    if (unlockedProgress > cacheProgress) {
                        ShareDataManager.getInstance().put(key, unlockedProgress, 1);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
