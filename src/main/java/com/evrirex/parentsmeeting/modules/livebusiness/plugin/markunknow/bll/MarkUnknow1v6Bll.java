/*
 * Decides, for the live class, whether the mark button is shown, and handles clicks on it. Mode
 * messages show or hide the button through MediaControllerEventBridge, and class-mode messages set
 * whether the lecturer has started. The driver reports whether the video is ready. A click is
 * accepted only when both flags are true and at least three seconds have passed since the last
 * accepted click. An accepted click writes a mark log with the server time and the offset from the
 * plan's start time.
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

public class MarkUnknow1v6Bll {
    private static final String TAG = "MarkUnknow1v6Bll";
    private static final long MARK_DELAY_TIME = 3 * 1000;

    private String mClassmode;
    private String mMode; // 上课topic消息的mode，用来显示和隐藏”看不清老师在讲什么“
    /**
     * Time of the last accepted click; it starts at 0, so the first click always passes the rate
     * check.
     */
    private long mLastMarkClickTime = 0;
    /** 主讲是否已上课 */
    private boolean isClassReady;
    /** 视频是否加载完 */
    private boolean isVideoReady;

    private DLLoggerToDebug mDebugLog;
    private ILiveRoomProvider mLiveRoomProvider;

    /**
     * The provider is used at once for its logger, so it must not be null.
     */
    public MarkUnknow1v6Bll(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
    }

    /**
     * mode消息改变后，同步改变“看不清什么”标记按钮
     */
    public void onModeChange(String mode) {
        // Only a repeat of a non-empty stored mode is skipped; a null or empty mode is always
        // applied, and it hides the button because it never equals "in-class".
        if (!XesStringUtils.isEmpty(mMode) && TextUtils.equals(mMode, mode)) {
            // 相同不做处理
            return;
        }
        mMode = mode;
        //在针对直播讲课时候显示“看不清什么”悬浮按钮布局
        setInClass(TextUtils.equals("in-class", mode));
    }

    public void onClassModeChange(String classmode) {
        if (!XesStringUtils.isEmpty(mClassmode) && TextUtils.equals(mClassmode, classmode)) {
            // 相同不做处理
            return;
        }
        mClassmode = classmode;
        // Any classmode other than "onclass", including an empty one, marks the lecturer as not
        // started.
        boolean isInClass = TextUtils.equals("onclass", classmode);
        setClassReady(isInClass);
    }

    /**
     * 控制标记按钮的显示和隐藏
     */
    public void setInClass(boolean isInClass) {
        //老师在讲时显示"看不清什么"按钮
        MediaControllerEventBridge.markUnknowShow(MarkUnknow1v6Bll.class, isInClass);
    }

    public void setClassReady(boolean isClassReady) {
        this.isClassReady = isClassReady;
    }


    public void setVideoReady(boolean isVideoReady) {
        this.isVideoReady = isVideoReady;
    }

    public void doMarkClickEvent() {
        mDebugLog.d("doMarkClickEvent()");
        // 防止频繁操作
        if (System.currentTimeMillis() - mLastMarkClickTime < MARK_DELAY_TIME) {
            // Reached when fewer than 3000 ms separate this click from the last accepted one, e.g.
            // 2000 ms later; the stored time is not moved, so the wait still counts from the
            // accepted click.
            BigLiveToast.showToast("请勿频繁操作", true);
            return;
        }

        // 播放器加载成功且主讲已上课
        if (isVideoReady && isClassReady) {
            // The timestamp is set only here, so a click refused for lack of readiness leaves the
            // rate limit unchanged.
            mLastMarkClickTime = System.currentTimeMillis();
            BigLiveToast.showToast("老师收到啦~继续认真听课吧！", true);
            senMarkLog();
        } else {
            // Shown when either the player has not opened successfully or the class mode is not
            // "onclass".
            BigLiveToast.showToast("主讲上课后可标记", true);
        }
    }

    protected void senMarkLog() {
        //标记滚动条打点
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        long nowTime = dataStorage.getRoomData().getServeNowTime();
        long currentPosition = nowTime - dataStorage.getPlanInfo().getStartStampTime();
        String id = dataStorage.getPlanInfo().getId();
        String studentId = dataStorage.getUserInfo().getId();
        // The offset is split as seconds: 3725 gives 3725/3600=1, 3725%3600/60=2 and 3725%60=5, so
        // "01:02:05"; hours are not capped at 24.
        String playTime = String.format("%02d:%02d:%02d", currentPosition / 3600, currentPosition % 3600 / 60, currentPosition % 60);
        MarkUnknowLog unknowLog = new MarkUnknowLog(mLiveRoomProvider.getDLLogger());
        // The final argument is 1 here, while the playback class passes 2.
        unknowLog.mark(id, studentId, playTime, nowTime, 1);
    }


}
