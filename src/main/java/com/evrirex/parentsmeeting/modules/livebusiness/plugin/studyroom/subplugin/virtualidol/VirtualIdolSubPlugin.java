/*
 * Study room sub-plugin for the virtual student. It creates a UnityPlayerHolder and loads the
 * player in its constructor, then forwards pause, resume, configuration and focus changes to it.
 * It listens on the plugin event bus for H5 messages and turns type 8 reminder events into Unity
 * push events, logging each reminder shown. As a Unity event listener, it shows the player when a
 * Unity event starts and hides it when one ends. onDestroy releases the holder, unregisters both
 * listeners, sends the end-course call and destroys the Unity API manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.virtualidol;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.VirtualIdolLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟学生集成 Unity 子插件
 */
public class VirtualIdolSubPlugin extends AbsSubPlugin implements Observer<PluginEventData>, UnityAPIManager.UnityEventListener {
    private final UnityPlayerHolder mUnityPlayerHolder;
    private final DLLogger mDLLogger;

    public VirtualIdolSubPlugin(StudyRoomDriver driver) {
        super(driver);
        mUnityPlayerHolder = new UnityPlayerHolder((Activity) getContext(), driver);
        // Loading happens during construction, using the activity's own intent, which
        // onActivityCreate also writes the bundle directory into.
        mUnityPlayerHolder.onActivityCreate(((Activity) getContext()).getIntent(), liveRoomProvider);

        // H5通信事件
        PluginEventBus.register(driver, "operation_h5", this);
        // Without this registration onEventStart and onEventEnd would never be called.
        UnityAPIManager.getInstance().registerUnityEventListener(this);
        mDLLogger = liveRoomProvider.getDLLogger();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The holder is torn down first; the listeners are removed next, then the end-course call
        // is sent before the manager singleton is destroyed.
        mUnityPlayerHolder.onActivityDestroy();
        PluginEventBus.unregister("operation_h5", this);
        UnityAPIManager.getInstance().unregisterUnityEventListener(this);
        UnityAPIManager.getInstance().nativeCallUnityEndCourse();
        UnityAPIManager.getInstance().destroy();
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Only "operation_h5_event_from_h5" operations are handled. A missing "event" yields "",
        // and new JSONObject("") throws a JSONException that the outer catch logs.
        if (TextUtils.equals(pluginEventData.getOperation(), "operation_h5_event_from_h5")) {
            try {
                JSONObject jsonEvent = new JSONObject(pluginEventData.optString("event", ""));
                if (jsonEvent.optInt("type") == 8) { // 虚拟学生上课提醒事件
                    JSONObject properties = jsonEvent.optJSONObject("properties");
                    if (properties != null) {
                        // The current video mode is passed to every reminder log call below.
                        int pattern = LiveStateManager.get().getLiveState().getVideoMode();
                        int remindType = properties.optInt("action");
                        String remindId = properties.optString("remindId");
                        // Action 1 is the user guide, 2 brightness, 3 invisible, 4 finish. A
                        // missing action reads as 0, and it and any other value send nothing.
                        if (remindType == 1) {
                            JSONObject data = new JSONObject();
                            try {
                                data.put("event", "userGuide");
                                JSONObject property = new JSONObject();
                                // Example: the teacher is in the RTC room, so the payload becomes
                                // {"event":"userGuide","properties":{"step":4}}; otherwise the
                                // step is 5.
                                property.put("step", TeacherStateManager.get().getTeacherState().isInRTCRoom() ? 4 : 5);
                                data.put("properties", property);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            UnityAPIManager.getInstance().nativeCallUnityPushEvent("userGuide", data.toString());

                            VirtualIdolLog.onShowUserGuide(mDLLogger, mDataStorage, 1, pattern);
                        } else if (remindType == 2) {
                            // Example: remindId "r1" becomes
                            // {"event":"brightnessRemind","properties":{"remindId":"r1"}}. A
                            // missing remindId is sent as "".
                            UnityAPIManager.getInstance().nativeCallUnityPushEvent("brightnessRemind", createEventDataWithProperty("brightnessRemind", "remindId", remindId).toString());
                            VirtualIdolLog.onShowAIDlg(mDLLogger, mDataStorage, 1, pattern);
                        } else if (remindType == 3) {
                            UnityAPIManager.getInstance().nativeCallUnityPushEvent("invisibleRemind", createEventDataWithProperty("invisibleRemind", "remindId", remindId).toString());
                            VirtualIdolLog.onShowAIDlg(mDLLogger, mDataStorage, 2, pattern);
                        } else if (remindType == 4) {
                            // The finish reminder carries only the event name, with no properties
                            // object.
                            UnityAPIManager.getInstance().nativeCallUnityPushEvent("finishLiveRemind", createEventData("finishLiveRemind").toString());
                            VirtualIdolLog.onShowTaskFinish(mDLLogger, mDataStorage, pattern);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mUnityPlayerHolder.onActivityPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mUnityPlayerHolder.onActivityResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mUnityPlayerHolder.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        mUnityPlayerHolder.onWindowFocusChange(hasFocus);
    }

    /**
     * Builds {"event": event}. If put throws, the exception is printed and the object built so far
     * is still returned.
     */
    private JSONObject createEventData(String event) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("event", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventData;
    }

    /**
     * The property argument is used as the key and remindId as its value inside a nested
     * "properties" object.
     */
    private JSONObject createEventDataWithProperty(String event, String property, String remindId) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("event", event);
            JSONObject properties = new JSONObject();
            properties.put(property, remindId);
            eventData.put("properties", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventData;
    }

    @Override
    public void onEventStart(String event) {
        // Every Unity event start shows the player, whatever the event name.
        mUnityPlayerHolder.setUnityPlayerVisible(true);
    }


    @Override
    public void onEventEnd(String event, int action, JSONObject eventData) {
        // 用户引导只在 action 为 2 或到达第 6 页时隐藏
        if (TextUtils.equals(event, "userGuide")) {
            // A missing pageIndex reads as 0. Example: action 1 on page 3 keeps the player shown,
            // and action 1 on page 6 hides it. Every non-guide event hides it at once.
            int pageIndex = eventData.optInt("pageIndex");
            if (action == 2 || pageIndex == 6) {
                mUnityPlayerHolder.setUnityPlayerVisible(false);
            }
        } else {
            mUnityPlayerHolder.setUnityPlayerVisible(false);
        }
    }
}
