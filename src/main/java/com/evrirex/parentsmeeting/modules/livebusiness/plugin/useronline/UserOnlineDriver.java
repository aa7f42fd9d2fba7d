/*
 * Starts a periodic online-duration report for a live room and keeps it informed of app lifecycle,
 * player state and class mode. The constructor reads the report URL and interval from the plugin's
 * init config, builds a UserOnlineBll and starts its heartbeat right away. Lifecycle resume and
 * stop flip the bll's suspend flag, and player events on the "player_notice" bus set whether video
 * is playing. "mode" messages write a stream mode into shared room storage, which the bll later
 * turns into a plan status. onDestroy unregisters from the bus and stops the heartbeat.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll.UserOnlineBll;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 上报计时
 */
public class UserOnlineDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    private UserOnlineBll mOnlineBll;


    private boolean isPlaying = false;

    private String mCurrentMode;

    /**
     * Actual constructor
     *
     * @param provider 数据提供
     * @param bundle   参数
     */
    public UserOnlineDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        PluginEventBus.register(this, "player_notice", this);
        // Captured once here and never updated, so onMessage compares every later mode change
        // against the mode the room had when the plugin was created.
        mCurrentMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        String stringValue = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, BusinessHttpConfig.STUDENT_DURATION_INTERVAL_KEY);
        String mUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, BusinessHttpConfig.STUDENT_DURATION_KEY);
        // A missing or unparseable interval falls back to 60 seconds; the bll multiplies it by
        // 1000 when scheduling each report.
        mOnlineBll = new UserOnlineBll(provider.getHttpManager(), mUrl, XesConvertUtils.tryParseInt(stringValue, 60), provider.getDataStorage());
        mOnlineBll.start();

    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mOnlineBll != null) {
            mOnlineBll.setSuspend(false);
        }
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        if (mOnlineBll != null) {
            mOnlineBll.setSuspend(true);
        }
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("player_notice", this);
        if (mOnlineBll != null) {
            mOnlineBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if ("mode".equals(ircTypeKey)) {
                // A "mode" value of "in-class" gives stream mode 1; any other value gives 2 if the
                // room started in class, else 0. UserOnlineBll.getPlanStatus later maps 1, 2 and 0
                // to plan status 1, 4 and 3.
                if ("in-class".equals(jsonObject.optString(ircTypeKey))) {
                    mLiveRoomProvider.getDataStorage().getLiveStatus().setStreamMode(1);
                } else {
                    if ("in-class".equals(mCurrentMode)) {
                        mLiveRoomProvider.getDataStorage().getLiveStatus().setStreamMode(2);
                    } else {
                        mLiveRoomProvider.getDataStorage().getLiveStatus().setStreamMode(0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onChanged(PluginEventData danmuEventData) {
        // Operations other than these four leave isPlaying unchanged, but the current value is
        // still pushed to the bll.
        switch (danmuEventData.getOperation()) {
            case "rtc_player_fail":
                isPlaying = false;
                break;
            case "rtc_player_success":
                isPlaying = true;
                break;
            case "player_open_success":
                isPlaying = true;
                break;
            case "player_error_code":
                isPlaying = false;
                break;
        }
        if (mOnlineBll != null) {
            mOnlineBll.setIsPlaying(isPlaying);
        }
    }
}
