/*
 * Holds static, process-wide state for locking the seek bar during playback: remaining time, video
 * mode, a hide flag and unlocked progress. isLockSeekBar() is true only when remaining time is
 * positive and the mode is "1", and the toast helpers read that state to tell the user why a drag
 * was refused. onDestroy() resets every field, so the next room starts unlocked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants;

import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class FinishCourseMgr {

    public static volatile boolean mHideSeekBar;

    private static volatile long mLeftTime;

    private static volatile String playbackVideoMode = "";

    private static long unLockedProgress;

    private static final String TAG = "FinishCourseMgr";


    private static long lastShowToastMillions;

    public static void showToast() {
        String toast = "没解锁部分不支持拖拽哦～";
        if (mLeftTime > 0) {
            // Rounds up to whole minutes: 125 gives 2 + 1 = 3, while 120 gives exactly 2.
            long minute = mLeftTime / 60 + ((mLeftTime % 60 == 0) ? 0 : 1);
            if (minute == 0) {
                minute = 1;
            }
            toast = String.format("再听课%d分钟才可以解锁", minute);
            XesLog.it(TAG, "showToast videoMode=" + playbackVideoMode + ", leftTime=" + mLeftTime + "， 计算后minute=" + minute);
        }
        // Allows one toast per 3000 ms; suppressed calls still build and log the text, and the
        // timestamp moves only when a toast is shown.
        if (System.currentTimeMillis() - lastShowToastMillions <= 3000) {
            return;
        }
        BigLiveToast.showToast(toast, true);
        lastShowToastMillions = System.currentTimeMillis();
    }

    public static void showUnlockedSeekNotice() {
        boolean isShowed = ShareDataManager.getInstance().getBoolean("playback_unlocked_seek_is_noticed", false, 1);
        // Shown at most once across sessions, since the flag is persisted, and only while the lock
        // is active.
        if (isLockSeekBar() && !isShowed) {
            BigLiveToast.showToast("已观看的部分支持拖拽哦", true, 1);
            ShareDataManager.getInstance().put("playback_unlocked_seek_is_noticed", true, 1);
        }
    }


    public static boolean isLockSeekBar() {
        if (AppConfig.DEBUG) {
            // Debug builds that are not published can turn the lock off through a stored switch
            // that defaults to on.
            if (!AppConfig.isPulish && !ShareDataManager.getInstance().getBoolean("debug_seek_bar_lock", true, 2)) {
                return false;
            }
        }
        return mLeftTime > 0 && TextUtils.equals(playbackVideoMode, "1");
    }

    public static void setLeft(long left) {
        mLeftTime = left;
    }

    public static long getLeft() {
        return mLeftTime;
    }

    public static void setHideSeekBar(boolean hideSeekBar) {
        mHideSeekBar = hideSeekBar;
    }

    public static boolean isHideSeekBar() {
        return mHideSeekBar;
    }

    public static long getUnLockedProgress() {
        return unLockedProgress;
    }

    public static void setUnLockedProgress(long unLockedProgress) {
        FinishCourseMgr.unLockedProgress = unLockedProgress;
    }


    public static void setPlaybackVideoMode(String playbackVideoMode) {
        FinishCourseMgr.playbackVideoMode = playbackVideoMode;
        XesLog.it(TAG, "设置videoMode=" + playbackVideoMode + ", leftTime=" + mLeftTime);
    }


    public static void onDestroy() {
        mLeftTime = 0;
        mHideSeekBar = false;
        playbackVideoMode = "";
        unLockedProgress = 0;
        // Logs after the reset, so it records the cleared values.
        XesLog.it(TAG, "onDestroy videoMode=" + playbackVideoMode + ", leftTime=" + mLeftTime);
    }


}
