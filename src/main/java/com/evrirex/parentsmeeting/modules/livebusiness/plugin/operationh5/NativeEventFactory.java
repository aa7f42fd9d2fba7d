/*
 * Builds the JSON messages sent to the H5 page. Almost every builder wraps an inner "transmission"
 * object in an outer one whose type is TRANSMISSION_TO_H5. The inner type field picks the event,
 * and some builders add one extra field. createInputText is the only builder that returns a flat
 * object. The class keeps no state. Each builder catches JSONException and returns whatever it had
 * filled in, never null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5互动事件工厂类
 *
 */
public class NativeEventFactory {
    /** 发送给H5的事件类型 */
    public static final int TRANSMISSION_TO_H5 = 550;
    /**
     * Subtype codes that go into transmission.type, inside the outer wrapper that carries
     * TRANSMISSION_TO_H5.
     */
    public static final int TRANSMISSION_TYPE_EXIT_LIVE = 2000;
    public static final int TRANSMISSION_TYPE_CHAT_OVERLAY = 2001;
    public static final int TRANSMISSION_TYPE_MEDIA_CONTROLLER = 2002;
    public static final int TRANSMISSION_TYPE_START_VIDEO = 2003;
    public static final int TRANSMISSION_TYPE_START_TIME = 2004;
    public static final int TRANSMISSION_TYPE_SHOW_GUIDE = 2005;
    public static final int TRANSMISSION_TYPE_USER_STATE = 2006;
    public static final int TRANSMISSION_TYPE_TAKE_PHOTO = 2007;
    public static final int TRANSMISSION_TYPE_ENTER_DYNAMIC_END = 2009;
    public static final int TRANSMISSION_TYPE_TAKE_PHOTO_SUCCESS = 2010;

    /**
     * 开始播放视频
     *
     * @return
     */
    public static JSONObject createStartLive() {
        // Example: the result is {"type":550,"transmission":{"type":2003}}.
        JSONObject heartEvent = new JSONObject();
        try {
            heartEvent.put("type", TRANSMISSION_TO_H5);
            JSONObject eventJson = new JSONObject();
            eventJson.put("type", TRANSMISSION_TYPE_START_VIDEO);
            // The inner object is attached last, so if an earlier put fails, the outer object is
            // returned without a transmission.
            heartEvent.put("transmission", eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartEvent;
    }

    /**
     * 播放时的用户状态
     *
     * @return
     */
    public static JSONObject createUserType(boolean isOldUser) {
        JSONObject heartEvent = new JSONObject();
        try {
            heartEvent.put("type", TRANSMISSION_TO_H5);
            JSONObject eventJson = new JSONObject();
            eventJson.put("type", TRANSMISSION_TYPE_USER_STATE);
            // Stored as a JSON boolean, e.g. {"type":2006,"isOldUser":true}.
            eventJson.put("isOldUser",isOldUser);
            heartEvent.put("transmission", eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartEvent;
    }

    /**
     * 新人指导
     *
     * @return
     */
    public static JSONObject createNewUserGuid() {
        JSONObject heartEvent = new JSONObject();
        try {
            heartEvent.put("type", TRANSMISSION_TO_H5);
            JSONObject eventJson = new JSONObject();
            // The guide event carries no data beyond its subtype 2005.
            eventJson.put("type", TRANSMISSION_TYPE_SHOW_GUIDE);
            heartEvent.put("transmission", eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartEvent;
    }

    /**
     * 开始上课时间
     *
     * @return
     */
    public static JSONObject createTakeSeatTime(String startTime) {
        JSONObject heartEvent = new JSONObject();
        try {
            heartEvent.put("type", TRANSMISSION_TO_H5);
            JSONObject eventJson = new JSONObject();
            eventJson.put("type", TRANSMISSION_TYPE_START_TIME);
            // startTime is passed as given. Android's JSONObject.put drops the key for a null
            // value, so a null start time yields a transmission with only type 2004.
            eventJson.put("startTime", startTime);
            heartEvent.put("transmission", eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartEvent;
    }

    /**
     * 退出直播
     *
     * @return
     */
    public static JSONObject createBackEvent() {
        JSONObject heartEvent = new JSONObject();
        try {
            heartEvent.put("type", TRANSMISSION_TO_H5);
            JSONObject eventJson = new JSONObject();
            // Example: {"type":550,"transmission":{"type":2000}}.
            eventJson.put("type", TRANSMISSION_TYPE_EXIT_LIVE);
            heartEvent.put("transmission", eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartEvent;
    }

    /**
     * 推送拍照相关
     *
     * @param photoData 拍照内容
     * @return
     */
    public static JSONObject createPushTakePhoto(String photoData) {
        JSONObject takePhotoEvent = new JSONObject();
        try {
            takePhotoEvent.put("type", TRANSMISSION_TO_H5);
            JSONObject eventJson = new JSONObject();
            eventJson.put("type", TRANSMISSION_TYPE_TAKE_PHOTO);
            // As with startTime, a null photoData leaves only the 2007 subtype in the
            // transmission.
            eventJson.put("photoData", photoData);
            takePhotoEvent.put("transmission", eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return takePhotoEvent;
    }

    //拍照完毕，开始加载特效
    public static JSONObject createTakePhotoFinishStartLoading() {
        JSONObject heartEvent = new JSONObject();
        try {
            heartEvent.put("type", TRANSMISSION_TO_H5);
            JSONObject eventJson = new JSONObject();
            // Uses subtype 2010, the code that follows the 2007 photo push.
            eventJson.put("type", TRANSMISSION_TYPE_TAKE_PHOTO_SUCCESS);
            heartEvent.put("transmission", eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartEvent;
    }

    /**
     * 输入文字
     *
     * @return
     */
    public static JSONObject createInputText(String inputConten) {
        JSONObject heartEvent = new JSONObject();
        try {
            // No type or wrapper is added here: createInputText("hi") gives just
            // {"inputText":"hi"}.
            heartEvent.put("inputText", inputConten);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartEvent;
    }

    /**
     * Unity准备完成
     *
     * @return
     */
    public static JSONObject createUnityReady(boolean takeContall) {
        JSONObject heartEvent = new JSONObject();
        try {
            heartEvent.put("type", TRANSMISSION_TO_H5);
            JSONObject eventJson = new JSONObject();
            // The subtype is the literal 2011, not one of the named constants above.
            eventJson.put("type", 2011);
            // The JSON key is spelled "takeControl", whatever the parameter is called, and the H5
            // side reads that key.
            eventJson.put("takeControl",takeContall);
            heartEvent.put("transmission",eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartEvent;
    }

    /**
     * 入场动画播完
     */
    public static JSONObject createSendEnterDynamicEnd(){
        JSONObject heartEvent = new JSONObject();
        try {
            heartEvent.put("type", TRANSMISSION_TO_H5);
            JSONObject eventJson = new JSONObject();
            // Example: {"type":550,"transmission":{"type":2009}}.
            eventJson.put("type",TRANSMISSION_TYPE_ENTER_DYNAMIC_END);
            heartEvent.put("transmission",eventJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return heartEvent;
    }

}
