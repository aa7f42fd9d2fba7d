/*
 * Handles the same mark button during playback. The playback video mode decides whether the button
 * is shown. A click is accepted whenever three seconds have passed since the last accepted one,
 * with no readiness check. The driver feeds the player position in milliseconds through
 * setPlayerCurrentPosition. An accepted click logs that position, converted to seconds, along with
 * the server time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.bll;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.log.MarkUnknowLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class MarkUnknowBack1v6Bll {
    private static final String TAG = "MarkUnknowBack1v6Bll";
    private static final long MARK_DELAY_TIME = 3 * 1000;

    private String mMode; // 追播模式
    /**
     * Player position in whole seconds, updated by setPlayerCurrentPosition; it stays 0 until the
     * first update.
     */
    private long mCurrentPosition;
    /**
     * Starts at 0, so the first click always passes the rate check.
     */
    private long mLastMarkClickTime = 0;

    private ILiveRoomProvider mLiveRoomProvider;
    private DLLoggerToDebug mDebugLog;

    public MarkUnknowBack1v6Bll(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
    }

    /**
     * mode消息改变后，同步改变“看不清什么”标记按钮
     */
    public void onModeChange(String mode) {
        // As in the live class, only a repeat of a non-empty stored mode is skipped.
        if (!XesStringUtils.isEmpty(mMode) && TextUtils.equals(mMode, mode)) {
            // 相同不做处理
            return;
        }
        // The button is shown only for mode "1"; any other value, including null, hides it.
        mMode = mode;
        //老师在讲时显示"看不清什么"按钮
        MediaControllerEventBridge.markUnknowShow(MarkUnknowBack1v6Bll.class, TextUtils.equals("1", mode));
    }

    public void onMarkClickEvent() {
        mDebugLog.d("doMarkClickEvent()");
        // 防止频繁操作
        if (System.currentTimeMillis() - mLastMarkClickTime < MARK_DELAY_TIME) {
            BigLiveToast.showToast("请勿频繁操作", true);
            return;
        }

        // Every click past the rate check is accepted and restarts the 3000 ms wait; a click 1500
        // ms later would be refused.
        mLastMarkClickTime = System.currentTimeMillis();
        BigLiveToast.showToast("老师收到啦~继续认真听课吧！", true);
        addMarkLog();
    }

    private void addMarkLog() {
        //标记滚动条打点
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        long nowTime = dataStorage.getRoomData().getServeNowTime();
        String id = dataStorage.getPlanInfo().getId();
        String studentId = dataStorage.getUserInfo().getId();
        // Example: a position of 3725 seconds formats as "01:02:05".
        String playTime = String.format("%02d:%02d:%02d", mCurrentPosition / 3600, mCurrentPosition % 3600 / 60, mCurrentPosition % 60);
        MarkUnknowLog unknowLog = new MarkUnknowLog(mLiveRoomProvider.getDLLogger());
        unknowLog.mark(id, studentId, playTime, nowTime, 2);
    }

    public void setPlayerCurrentPosition(long currentPosition) {
        // Integer division drops the milliseconds: 3725400 ms is stored as 3725.
        mCurrentPosition = currentPosition / 1000;
    }
}
