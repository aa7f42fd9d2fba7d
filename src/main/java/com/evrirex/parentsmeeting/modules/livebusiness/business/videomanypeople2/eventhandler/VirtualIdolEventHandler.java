/*
 * Bridges a Unity player layer to the live lesson. H5 messages with event 8 become named JSON
 * events pushed to Unity, and each push is paired with a statistics log that includes the current
 * video mode. Unity reports back through the listener callbacks, and each start or end is
 * rebroadcast on the EventBus as a UnityPlayerVisibleEvent. The constructor registers with both
 * EventBus and UnityAPIManager, and onDestroy undoes both before ending the course and destroying
 * the manager. Topics and notices are not used, and debug builds add test views to the live view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.UnityAPIManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityPlayerVisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityReadyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.IdolTestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VirtualIdolLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualIdolEventHandler extends AbsEventHandler implements IUnityPlayerLifecycleEvents, UnityAPIManager.UnityEventListener {
    private final VideoManyPeopleStateController mStateController;
    private UnityPlayer mUnityPlayer;

    public VirtualIdolEventHandler(Context context, LiveBaseBll manyPeopleDriver, MultiVideoCallAction liveViewAction, LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, manyPeopleDriver, liveViewAction, getInfo, logToFile);
        mStateController = ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class);

        // These registrations are balanced in onDestroy. Without that, this handler would keep
        // receiving EventBus posts and Unity callbacks after teardown.
        EventBus.getDefault().register(this);
        UnityAPIManager.getInstance().registerUnityEventListener(this);

        // In debug builds a test pager is attached straight to the live view, once per handler
        // instance.
        if (AppConfig.DEBUG) {
            mLiveViewAction.addView(new IdolTestPager(mContext, mLiveViewAction).getRootView());
        }
    }

    @Override
    public boolean subscribeTopic() {
        return false;
    }

    @Override
    public void handleTopic(JSONObject event) {
    }

    @Override
    public int[] getNoticeStatus() {
        return new int[0];
    }

    @Override
    public void handleNotice(int noticeAction, JSONObject event) {
    }

    @Override
    public void onEventFromH5(int event, JSONObject message) {
        super.onEventFromH5(event, message);

        MajorTeacherLog.log("收到H5的消息：" + message.toString());
        // Only H5 event 8 is handled here, and its action field picks which Unity event is pushed.
        // Other events and unknown actions get nothing beyond the superclass handling.
        if (event == 8) {
            int action = message.optInt("action");
            String remindId = message.optString("remindId");
            if (action == 1) {
                JSONObject remindData = new JSONObject();
                try {
                    remindData.put("event", "userGuide");
                    JSONObject property = new JSONObject();
                    // The guide starts at step 4 when the teacher is in the RTC room and at step 5
                    // otherwise, so properties.step is always one of those two values.
                    property.put("step", mStateController.isTeacherInRTCRoom() ? 4 : 5);
                    remindData.put("properties", property);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("userGuide", remindData.toString());
                VirtualIdolLog.onShowUserGuide(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, 1, mStateController.getVideoMode());
            } else if (action == 2) {
                // Actions 2 and 3 forward the H5 remindId as a string property. Both log through
                // onShowAIDlg and are told apart by the third argument, 1 or 2.
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("brightnessRemind", createEventDataWithProperty("brightnessRemind", "remindId", remindId).toString());
                VirtualIdolLog.onShowAIDlg(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, 1, mStateController.getVideoMode());
            } else if (action == 3) {
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("invisibleRemind", createEventDataWithProperty("invisibleRemind", "remindId", remindId).toString());
                VirtualIdolLog.onShowAIDlg(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, 2, mStateController.getVideoMode());
            } else if (action == 4) {
                // Action 4 sends an event with only its name and no properties.
                UnityAPIManager.getInstance().nativeCallUnityPushEvent("finishLiveRemind", createEventData("finishLiveRemind").toString());
                VirtualIdolLog.onShowTaskFinish(mManyPeopleDriver.getLiveAndBackDebug(), mGetInfo, mStateController.getVideoMode());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Listeners are removed first, so no EventBus or Unity callback reaches this handler while
        // the Unity side is ended and destroyed.
        EventBus.getDefault().unregister(this);
        UnityAPIManager.getInstance().unregisterUnityEventListener(this);

        // The course is ended through the manager before destroy is called on it, since ending
        // needs the manager still alive.
        UnityAPIManager.getInstance().nativeCallUnityEndCourse();
        UnityAPIManager.getInstance().destroy();
    }

    @Override
    public void onUnityPlayerUnloaded() {
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnityReady(UnityReadyEvent readyEvent) {
        // EventBus delivers this on the main thread, so in debug builds the label is added to the
        // live view directly, centred horizontally.
        if (AppConfig.DEBUG) {
            TextView textView = new TextView(mContext);
            textView.setText("Unity加载成功");
            textView.setTextColor(0xFF0000FF);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mLiveViewAction.addView(textView, lp);
        }
    }

    @Override
    public void onEventStart(String eventName) {
        // Any Unity event start shows the player, whatever the event name.
        EventBus.getDefault().post(new UnityPlayerVisibleEvent(true));
    }

    @Override
    public void onEventEnd(String eventName, int errCode, JSONObject message) {
        // The user guide keeps the player shown across its pages and hides it only when errCode is
        // 2 or pageIndex equals 6. For example, errCode 0 with pageIndex 3 keeps it visible, while
        // every other event hides the player when it ends.
        if (TextUtils.equals(eventName, "userGuide")) {
            int pageIndex = message.optInt("pageIndex");
            if (errCode == 2 || pageIndex == 6) {
                EventBus.getDefault().post(new UnityPlayerVisibleEvent(false));
            }
        } else {
            EventBus.getDefault().post(new UnityPlayerVisibleEvent(false));
        }
    }

    /**
     * A JSONException is only printed, so the object is returned either way, possibly without its
     * event key.
     */
    private JSONObject createEventData(String eventName) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * Wraps a single string property under properties, as used for brightnessRemind and
     * invisibleRemind with remindId. On a JSONException the returned object may lack properties.
     */
    private JSONObject createEventDataWithProperty(String eventName, String propertyName, String propertyValue) {
        JSONObject remindData = new JSONObject();
        try {
            remindData.put("event", eventName);
            JSONObject property = new JSONObject();
            property.put(propertyName, propertyValue);
            remindData.put("properties", property);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return remindData;
    }
}
