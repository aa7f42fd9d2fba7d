/*
 * Publishes study-room events onto PluginEventBus through stateless static helpers. Each method
 * obtains a PluginEventData tagged with the caller's plugin class and one key from Keys, adds zero
 * to three typed extras, and posts it on the single channel Keys.EVENT_ID. Subscribers on that
 * channel tell events apart by key and read extras by their string names. Every extra name used
 * here must therefore match the one read on the receiving side exactly, and renaming either side
 * silently drops the value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class StudyRoomBridge {
    /**
     * The int goes out under the extra name "metal"; the GET_MY_METAL key, not the channel, is
     * what separates this event from the others sharing EVENT_ID.
     */
    public static void getMyMetal(Class<?> pluginClass, int metal) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.GET_MY_METAL);
        data.putInt("metal", metal);
        // Every helper ends with this same call, so all study-room events share one channel and
        // differ only in the key set by obtainData.
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void enableControllerVoice(Class<?> pluginClass, boolean enable) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.ENABLE_CONTROLLER_VOICE);
        data.putBoolean("enable", enable);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * The flag is stored as "open", while the enable-style helpers use "enable", so subscribers
     * must read the name matching the key they handle.
     */
    public static void openControllerVoice(Class<?> pluginClass, boolean openControllerVoice) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.OPEN_CONTROLLER_VOICE);
        data.putBoolean("open", openControllerVoice);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void enableControllerVideo(Class<?> pluginClass, boolean enable) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.ENABLE_CONTROLLER_VIDEO);
        data.putBoolean("enable", enable);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * Same extra name "open" as the voice variant; only the OPEN_CONTROLLER_VIDEO key
     * distinguishes the two events.
     */
    public static void openControllerVideo(Class<?> pluginClass, boolean openControllerVoice) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.OPEN_CONTROLLER_VIDEO);
        data.putBoolean("open", openControllerVoice);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void enableControllerSwitch(Class<?> pluginClass, boolean enable) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.ENABLE_CONTROLLER_SWITCH);
        data.putBoolean("enable", enable);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * Carries two flags in one event: allMute is read back as "enable" and isMemberMute as
     * "select".
     */
    public static void onMuteMic(Class<?> pluginClass, boolean allMute, boolean isMemberMute) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.MUTE_MIC);
        data.putBoolean("enable", allMute);
        data.putBoolean("select", isMemberMute);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * isTeacher is stored under "hasPermission" and canTalkPermission under "canSpeak"; receivers
     * see only those names, not the parameter names.
     */
    public static void onPermissionChange(Class<?> pluginClass, boolean isTeacher, boolean canTalkPermission) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.PERMISSION_CHANGE);
        data.putBoolean("hasPermission", isTeacher);
        data.putBoolean("canSpeak", canTalkPermission);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * No extras are attached, so the key alone is the whole message; the same holds for every
     * other helper that takes only the plugin class.
     */
    public static void onClickSwitchCamera(Class<?> pluginClass) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.SWITCH_CAMERA);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * Mic and camera clicks both store the flag as "mute"; they are kept apart only by the
     * CLICK_MIC and CLICK_CAMERA keys.
     */
    public static void onClickMic(Class<?> pluginClass, boolean enable) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.CLICK_MIC);
        data.putBoolean("mute", enable);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void onClickVideo(Class<?> pluginClass, boolean enable) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.CLICK_CAMERA);
        data.putBoolean("mute", enable);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void notifyVideoModeViewRefresh(Class<?> pluginClass) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.NOTIFY_VIDEO_MODE_REFRESH);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void notifyNewUser(Class<?> pluginClass, boolean newUser) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.NEW_USER);
        data.putBoolean("newUser", newUser);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * The seat time travels as a String under "seatTime", unparsed, so any formatting is left to
     * the subscriber.
     */
    public static void notifySeatTime(Class<?> pluginClass, String seatTime) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.NOTIFY_SEAT_TIME);
        data.putString("seatTime", seatTime);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * Two independent flags, "isStartTimer" and "isNewUser", travel together so the receiver gets
     * both in one event.
     */
    public static void startUserOnline(Class<?> pluginClass, boolean startTimer, boolean isNewUser) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.START_USER_ONLINE);
        data.putBoolean("isStartTimer", startTimer);
        data.putBoolean("isNewUser", isNewUser);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * Three extras are packed: payType under "type", autoPay under "isOldUser" and selectPrice
     * under "startTime"; a subscriber must read exactly these names.
     */
    public static void payStudyRoom(Class<?> pluginClass, int payType, boolean autoPay, String selectPrice) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.PAY_STUDY_ROOM);
        data.putInt("type", payType);
        data.putBoolean("isOldUser", autoPay);
        data.putString("startTime", selectPrice);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void closePager(Class<?> pluginClass) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.CLOSE_PAGER);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void refreshEnergy(Class<?> pluginClass) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.REFRESH_ENERGY);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void roundStart(Class<?> pluginClass) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.ROUND_START);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * mWidth is stored under "type" and the photo string under "base64Data"; the whole Base64
     * payload rides inside the event data.
     */
    public static void pushTakePhoto(Class<?> pluginClass, String photoBase64, int mWidth) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.GUIDE_CAMERA_TAKE_PHOTO);
        data.putInt("type", mWidth);
        data.putString("base64Data", photoBase64);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * The callback string and the length limit are forwarded unchanged under "callback" and
     * "maxTextLength".
     */
    public static void showSoftKeyboard(Class<?> pluginClass, String callback, int maxTextLength) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.SHOW_SOFT_KEYBOARD);
        data.putInt("maxTextLength", maxTextLength);
        data.putString("callback", callback);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * The flag is stored as "takeControl" with the UNITY_READY key.
     */
    public static void onUnityReady(Class<?> pluginClass, boolean takeControl) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.UNITY_READY);
        data.putBoolean("takeControl", takeControl);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void startVideo(Class<?> pluginClass) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.EVENT_KEY_START_VIDEO);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    public static void initRTC(Class<?> pluginClass) {
        PluginEventData data = PluginEventData.obtainData(pluginClass, Keys.EVENT_KEY_INIT_RTC);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * EVENT_ID names the shared channel; every other constant is an event key passed to obtainData
     * to tell the events on that channel apart.
     */
    public static class Keys {
        public static final String EVENT_ID = "event_study_room";
        public static final String EVENT_KEY_START_VIDEO = "start_video";
        public static final String EVENT_KEY_ENTER_DYNAMIC_END = "study_room_enter_dynamic_end";
        public static final String EVENT_KEY_INIT_RTC = "study_room_init_rtc";
        public static final String GET_MY_METAL = "study_room_get_my_metal";
        public static final String ENABLE_CONTROLLER_VOICE = "study_room_enable_controller_voice";
        public static final String OPEN_CONTROLLER_VOICE = "study_room_open_controller_voice";
        public static final String ENABLE_CONTROLLER_VIDEO = "study_room_enable_controller_video";
        public static final String OPEN_CONTROLLER_VIDEO = "study_room_open_controller_video";
        public static final String ENABLE_CONTROLLER_SWITCH = "study_room_enable_controller_switch";
        public static final String MUTE_MIC = "study_room_mute_mic";
        public static final String PERMISSION_CHANGE = "study_room_permission_change";
        public static final String SWITCH_CAMERA = "study_room_switch_camera";
        public static final String CLICK_MIC = "study_room_click_mic";
        public static final String CLICK_CAMERA = "study_room_click_camera";
        public static final String NOTIFY_VIDEO_MODE_REFRESH = "study_room_notify_video_mode_refresh";
        public static final String NEW_USER = "study_room_new_user";
        public static final String NOTIFY_SEAT_TIME = "study_room_seat_time";
        public static final String START_USER_ONLINE = "study_room_start_user_online";
        public static final String PAY_STUDY_ROOM = "study_room_pay_study_room";
        public static final String CLOSE_PAGER = "study_room_close_pager";
        public static final String REFRESH_ENERGY = "study_room_refresh_energy";
        public static final String ROUND_START = "study_room_round_start";
        /**
         * This key and SHOW_SOFT_KEYBOARD lack the "study_room_" prefix the others carry, so
         * subscribers must compare against these exact strings.
         */
        public static final String GUIDE_CAMERA_TAKE_PHOTO = "guide_camera_take_photo";
        public static final String SHOW_SOFT_KEYBOARD = "show_soft_keyboard";
        public static final String UNITY_READY = "study_room_unity_ready";
    }
}
