/*
 * Handles the live switchToMainScreen message. It reads the open code from the message JSON and
 * shows a toast only when the camera's main-screen state actually changes. It then forwards the
 * code to the player bridge so the video is moved. The two loggers are built from the room's
 * logger at construction, and the lifecycle hooks only pass through to the base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cameraswitchmain.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:老师切换主屏，摄像头从小屏切换到主屏，摄像头从主屏切换到小屏，视频窗口变小(变为老师和学生交互界面)
 */
public class CameraSwitchMainDriver extends BaseLivePluginDriver {

    /**
     * 打印日志
     */
    private String TAG = CameraSwitchMainDriver.class.getSimpleName();

    protected final DLLoggerToDebug mDebugLog;
    protected final VideoCallLog mBusinessLog;

    public CameraSwitchMainDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        XesLog.dt(TAG, "newInstance");

        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "VideoCallLog");
        mBusinessLog = new VideoCallLog(liveRoomProvider.getDLLogger());

    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
    }


    @Override
    public void onMessage(String imChannelType, String message) {
        XesLog.dt(TAG, "onMessage ircTypeKey = " + imChannelType + ", message = " + message);
        if (TextUtils.equals(imChannelType, "switchToMainScreen")) {//老师切换使用大屏
            // -1 marks an invalid message; it stays -1 when JSON parsing fails or the
            // switchToMainScreen object is absent, and the message is then dropped.
            int switchScreenCode = -1;
            try {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject object = jsonObject.optJSONObject("switchToMainScreen");
                if (object != null) {
                    // optInt gives 0 when open is missing or not a number, so such a message is
                    // handled as a move to the small screen.
                    switchScreenCode = object.optInt("open");//是否是大屏
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            XesLog.dt(TAG, "switchScreenCode = " + switchScreenCode);
            if (switchScreenCode < 0) {//消息无效
                return;
            }

            // Only code 1 counts as main screen; any other non-negative code is treated as small
            // for the toast, e.g. 2 can toast the move out, yet the raw 2 is still forwarded.
            boolean mainState = switchScreenCode == 1;
            if (mainState) {
                //摄像头大屏
                if (!isMainState) {
                    isMainState = true;
                    BigLiveToast.showToast("教师已将摄像画面切至主屏");
                }
            } else {
                //摄像头小屏的状态
                if (isMainState) {
                    isMainState = false;
                    BigLiveToast.showToast("教师已将摄像画面移出主屏");
                }
            }

            //发广播改变视频位置
            XesLog.dt(TAG, "PlayerActionBridge.changeVideoPos " + switchScreenCode);
            // Sent for every valid message, even a repeat that left isMainState unchanged; only
            // the toast depends on a state change.
            PlayerActionBridge.changeVideoPos(CameraSwitchMainDriver.class, switchScreenCode);
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Starts false, so a first message with code 0 moves the video without any toast.
     */
    private boolean isMainState;
    public final int STATE_LITTLE_SCREEN = 0;
    public final int STATE_MAIN_SCREEN = 1;
}
