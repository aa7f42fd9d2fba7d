/*
 * Closes the live page a configured number of hours after the session's end time. onLiveInited
 * reads the server clock offset and the plugin for module id 256, derives the remaining delay and
 * calls start. start schedules a one-shot Timer that calls activity.finish(). onDestroy calls
 * stop, so a pending finish never fires after teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livedwell;

import android.app.Activity;

import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 长时间停留：直播结束后超过配置的小时数时 finish 页面
 */

public class LiveDwellDriver extends LiveBaseBll {

    private Timer destroyTimer;
    /**
     * Seconds added to the device clock to approximate server time; it is multiplied by 1000
     * below.
     */
    long mSysTimeOffset;

    public LiveDwellDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (getInfo != null) {
            mSysTimeOffset = getInfo.getSysTimeOffset();
            int moduleId = 256;
            LivePlugin plugin = getInfo.getLivePluginByModuleId(moduleId);
            if (plugin != null && plugin.properties != null) {
                float delayHour = XesConvertUtils.tryParseFloat(plugin.properties.get("maxDwellHTime"), 0f);
                long currentTime = System.currentTimeMillis() + mSysTimeOffset * 1000L;
                // geteTime() is taken as seconds. Example: end at 10:00, server now 9:30,
                // delayHour 2 gives 1,800,000 + 7,200,000 = 9,000,000 ms (2.5 h).
                long delayMilliseconds = (long) (mGetInfo.geteTime() * 1000L - currentTime + delayHour * 60 * 60 * 1000);
                // A missing or unparsable maxDwellHTime falls back to 0 and schedules nothing; so
                // does a session that ended more than delayHour ago.
                if (delayMilliseconds > 0 && delayHour > 0) {
                    logger.i("delayTime = " + delayMilliseconds + " delayHour = " + delayHour);
                    start(delayMilliseconds);
                }
            }
        }
    }


    private void start(long delayTime) {
        // Cancels any earlier timer, so repeated inits leave only one pending finish.
        if (destroyTimer != null) {
            stop();
        }
        destroyTimer = new Timer();
        destroyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the main thread.
                if (activity != null) {
                    activity.finish();
                }
            }
        }, delayTime);
    }

    private void stop() {
        if (destroyTimer != null) {
            destroyTimer.cancel();
            destroyTimer.purge();
            // Clearing the field lets start and stop tell that no timer is pending.
            destroyTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }
}
