/*
 * Sends player events on two plugin bus keys. Commands meant for the player, such as play, pause,
 * seek, speed, volume, mode, screenshot and float window, go to "media_player". Reports of what
 * the player did, such as errors, open success, play, pause, stop, buffering, completion,
 * screenshots and RTC results, go to "player_notice". Each method builds a PluginEventData from
 * the caller's class and an operation string, adds any values and sends it at once. Both setVolume
 * overloads also write a debug log line through UmsAgentUtil before the event is sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.framework.are.ContextManager;

public class PlayerActionBridge {

    public static void play(Class mClass) {
        // A bare command: the operation string is the whole message and no values are added.
        PluginEventBus.onEvent("media_player", PluginEventData.obtainData(mClass, "player_play"));
    }

    public static void retryPlay(Class mClass, long startPostion) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_retry_play");
        // The restart position is stored as a long under "player_start_position".
        pluginEventData.putLong("player_start_position", startPostion);
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    /**
     * 播放器
     */
    void changeLOrP() {
    }

    void next() {
    }

    public static void replay(Class mClass) {
        // replay, pause, toggle and stop each send only their operation string to "media_player".
        PluginEventBus.onEvent("media_player", PluginEventData.obtainData(mClass, "player_replay"));
    }

    public static void pause(Class mClass) {
        PluginEventBus.onEvent("media_player", PluginEventData.obtainData(mClass, "player_pause"));
    }

    public static void toggle(Class mClass) {
        PluginEventBus.onEvent("media_player", PluginEventData.obtainData(mClass, "player_toggle"));
    }

    public static void stop(Class mClass) {
        PluginEventBus.onEvent("media_player", PluginEventData.obtainData(mClass, "player_stop"));
    }

    /**
     * 改变播放进度
     *
     * @param progress 进度
     */
    public static void seekTo(Class mClass, long progress) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_change_progress");
        // The target progress is a long stored under a key equal to the operation string.
        pluginEventData.putLong("player_change_progress", progress);
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    /**
     * 监听音量值
     *
     * @param mClass
     * @param add
     */
    public static void addAudioListener(Class mClass, boolean add) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "add_player_audio_callback");
        // The same operation is sent whether add is true or false; only the "add" value tells the
        // receiver which one was meant.
        pluginEventData.putBoolean("add", add);
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    public static void changeSpeed(Class mClass, float speed) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_change_speed");
        // The speed is stored as a float, so a receiver must read it with the float getter.
        pluginEventData.putfloat("player_change_speed", speed);
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    /**
     * 调节音量大小
     *
     * @param mClass
     * @param volume
     */
    public static void setVolume(Class mClass, float volume) {
        // The log line is built before the event. For a class named Foo and volume 0.5, it reads
        // "PlayerActionBridge>>>className=Foo,volume=0.5". Calling getSimpleName on a null mClass
        // throws NullPointerException, so the event is never sent.
        UmsAgentUtil.log2Huatuo(ContextManager.getContext(), "debug_set_volume", "PlayerActionBridge" + ">>>" +
                "className=" + mClass.getSimpleName() + ",volume=" + volume);
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_set_volume");
        pluginEventData.putfloat("player_set_volume", volume);
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    /**
     * 调节音量大小
     *
     * @param mClass
     * @param volume
     */
    public static void setVolume(Class mClass, float volume, int lockVolume) {
        // Logs like the two-argument form with ",lockVolume=" added, for example
        // "...volume=0.5,lockVolume=1".
        UmsAgentUtil.log2Huatuo(ContextManager.getContext(), "debug_set_volume", "PlayerActionBridge" + ">>>" +
                "className=" + mClass.getSimpleName() + ",volume=" + volume + "," + "lockVolume=" + lockVolume);
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_set_volume");
        pluginEventData.putfloat("player_set_volume", volume);
        // Uses the same operation as the two-argument overload and differs only by this extra
        // "player_lock_volume" key.
        pluginEventData.putInt("player_lock_volume", lockVolume);
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    /**
     * 切换播放模式
     *
     * @param mClass
     * @param streamId
     * @param protocol
     */
    public static void changeMode(Class mClass, String
            playUrl, String streamId, int protocol, int splitScreen) {
        // The URL goes under "player_mode", the stream id under "player_stream_id", the protocol
        // under "player_protocol", and splitScreen under "player_strategyType".
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_change_mode");
        pluginEventData.putString("player_stream_id", streamId);
        pluginEventData.putInt("player_protocol", protocol);
        pluginEventData.putString("player_mode", playUrl);
        pluginEventData.putInt("player_strategyType", splitScreen);
        PluginEventBus.onEvent("media_player", pluginEventData);
    }


    /**
     * 修改播放器中的videopos
     *
     * @param videoPos
     */
    public static void changeVideoPos(Class mClass, int videoPos) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_change_video_pos");
        // The position is an int stored under a key equal to the operation.
        pluginEventData.putInt("player_change_video_pos", videoPos);
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    /**
     * 刷新视频
     */
    public static void refreshPlayer(Class mClass) {
        // Refresh carries no values.
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_refresh");
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    public static void removeLoading(Class mClass) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_remove_loading");
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    public static void screenshot(Class mClass, int mModuleId, boolean isFullScreen) {
        // The module id and the full-screen flag go together, so the receiver knows both for one
        // screenshot request.
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_screenshot");
        pluginEventData.putInt("player_screenshot_moduleid", mModuleId);
        pluginEventData.putBoolean("player_screenshot_full_screen", isFullScreen);
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    public static void playerFloatWindow(Class clazz) {
        // Float-window and loading-removal requests are value-free commands to "media_player".
        PluginEventData pluginEventData = PluginEventData.obtainData(clazz, "player_show_float_window");
        PluginEventBus.onEvent("media_player", pluginEventData);
    }

    /**
     * 播放器通知
     * 播放器错误事件
     *
     * @param code
     */
    public static void playerOnFail(Class mClass, int code) {
        // From here on, events go to "player_notice" and report player state rather than command
        // it.
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_error_code");
        pluginEventData.putInt("player_error_code", code);
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }

    /**
     * 播放器通知
     * 播放器打开成功事件
     *
     * @param code
     */
    public static void playerOnOpenSuccess(Class mClass, String code) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_open_success");
        // The success type is a String, unlike the int error code sent on failure.
        pluginEventData.putString("player_open_success_type", code);
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }

    /**
     * 播放器通知
     * 播放器开始播放事件
     */
    public static void playerOnPlay(Class mClass) {
        // play, retry, pause, complete, buffer-start, close-start and stop notices each carry only
        // their operation string.
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_notice_play");
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }

    /**
     * 播放器通知
     * 播放器重试播放事件
     */
    public static void playerRetryPlay(Class mClass) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_notice_retry_play");
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }

    /**
     * 播放器通知
     * 播放器暂停事件
     */
    public static void playerOnPause(Class mClass) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_notice_pause");
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }

    /**
     * 播放完成通知
     */
    public static void playerOnComplete(Class mClass) {
        PluginEventBus.onEvent("player_notice", PluginEventData.obtainData(mClass, "player_notice_complete"));
    }

    /**
     * 开始缓冲
     */
    public static void playerOnBufferStart(Class mClass) {
        PluginEventBus.onEvent("player_notice", PluginEventData.obtainData(mClass, "player_notice_buffer_start"));
    }

    /**
     * 开始关闭
     */
    public static void playerOnCloseStart(Class mClass) {
        PluginEventBus.onEvent("player_notice", PluginEventData.obtainData(mClass, "player_notice_close_start"));
    }

    /**
     * 播放器通知
     * 播放器改变播放速率事件
     */
    public static void playerOnSpeedChange(Class mClass, float newSpeed) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_notice_speed");
        // Reports the new speed as a float under a key equal to the operation.
        pluginEventData.putfloat("player_notice_speed", newSpeed);
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }

    /**
     * 播放器通知
     * 播放器停止事件
     */
    public static void playerOnStop(Class mClass) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_notice_stop");
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }

    /**
     * 播放器通知
     * 播放器截屏事件
     */
    public static void playerOnScreenshot(Class mClass, String fileName, long currentTime, long playPosition, int mode) {
        // The file name goes under "player_notice_screenshot", currentTime under
        // "player_notice_seitime", playPosition under "player_notice_currentposition", and mode
        // under "player_notice_moduleid".
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_notice_screenshot");
        pluginEventData.putString("player_notice_screenshot", fileName);
        pluginEventData.putLong("player_notice_seitime", currentTime);
        pluginEventData.putLong("player_notice_currentposition", playPosition);
        pluginEventData.putInt("player_notice_moduleid", mode);
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }

    /**
     * 播放器通知
     * 从rtc切换到rtmp
     */
    public static void changeRtcToRtmp(Class mClass) {
        // RTC notices carry no values. A receiver tells the switch-to-RTMP, success and failure
        // cases apart by the operation string alone.
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "player_change_rtc");
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }


    /**
     * 播放器通知
     * rtc播放成功
     */
    public static void rtcPlaySuccess(Class mClass) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "rtc_player_success");
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }

    /**
     * 播放器通知
     * rtc播放失败
     */
    public static void rtcPlayFail(Class mClass) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mClass, "rtc_player_fail");
        PluginEventBus.onEvent("player_notice", pluginEventData);
    }
}
