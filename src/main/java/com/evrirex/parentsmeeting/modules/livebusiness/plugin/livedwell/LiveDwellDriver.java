/*
 * Schedules a one-shot timer that sends the user back out of the live room once the course end
 * time plus a configured maximum dwell period has passed. The delay is computed once at
 * construction from server time and plan data, and onDestroy cancels the timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livedwell;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe：班级滞留超时自动退出直播间
 */

public class LiveDwellDriver extends BaseLivePluginDriver {

    private Timer destroyTimer;

    public LiveDwellDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        init();
    }

    private void init() {
        // Server time is in seconds and is converted to milliseconds to match the end stamp.
        long startTime = mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime() * 1000L;
        // maxDwellHTime is in hours; a missing or unparsable value becomes 0, which keeps the
        // timer from starting.
        float configMaxTime = XesConvertUtils.tryParseFloat(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "maxDwellHTime"), 0);
        //课程结束时间stamp_time - 当前服务器时间 + 后台配置最大滞留时间(小时)*60*60*1000
        long destroyTime = (long) (mLiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime() * 1000L - startTime + configMaxTime * 60 * 60 * 1000);
        //倒计时大于0，最大滞留时间大于0，倒计时开始
        if (destroyTime > 0 && configMaxTime > 0) {
            // Example: end stamp 1000 s, server now 400 s, max 0.5 h gives 600000 + 1800000 =
            // 2400000 ms of delay.
            start(destroyTime);
        }
    }

    private void start(long destroyTime) {
        if (destroyTimer != null) {
            stop();
        }
        destroyTimer = new Timer();
        destroyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the main thread.
                mLiveRoomProvider.backLiveRoom();
            }
        }, destroyTime);
    }

    private void stop() {
        if (destroyTimer != null) {
            destroyTimer.cancel();
            destroyTimer.purge();
            destroyTimer = null;
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {

    }

    @Override
    public void onDestroy() {
        stop();
    }
}
