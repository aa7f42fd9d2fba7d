/*
 * Relays JSON messages between the Unity player and the native live-class code, as a single shared
 * instance. Unity calls unityCallNative with an Index, an API name and Data; some calls get an
 * immediate reply, while the start-course, end-course and push-event calls only record their Index
 * and API so native code can answer them later through UnitySendMessage. Push events sent before
 * Unity has registered its push call are queued and flushed once it registers. Listeners hear when
 * an event is pushed and when Unity answers it. cancelUnity silences all traffic until destroy
 * resets the state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.unity3d.player.UnityPlayer;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UnityReadyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityAPIManager {
    public static final String EVENT_NAME_INVISIBLE = "invisibleRemind";
    public static final String EVENT_NAME_INVISIBLE_PIC = "invisiblePicRemind";
    public static final String EVENT_NAME_SITUATION = "situationRemind";
    public static final String EVENT_NAME_FOCUS = "focusRemind";
    public static final String EVENT_NAME_USER_GUIDE = "userGuide";
    public static final String EVENT_NAME_FINISH_LIVE = "finishLiveRemind";
    public static final String EVENT_NAME_REQUEST_MIC = "requestMicRemind";
    public static final String EVENT_NAME_REQUEST_CAMERA = "requestCameraRemind";
    public static final String EVENT_NAME_BRIGHTNESS = "brightnessRemind";
    
    /**
     * The instance getInstance hands out; the private constructor keeps other classes from
     * creating more.
     */
    public static UnityAPIManager currentInstance = new UnityAPIManager();
    
    public static UnityAPIManager getInstance() {
        return currentInstance;
    }
    
    /**
     * Becomes true on sys.initFinish and false again on cancelUnity or destroy.
     */
    private final AtomicBoolean mUnityReady = new AtomicBoolean(false);
    /**
     * Once true, unityCallNative, nativeCallUnity and both notify methods return at once; only
     * destroy sets it back to false.
     */
    private final AtomicBoolean mCanceled = new AtomicBoolean(false);
    /**
     * Each pair holds the Index and API name Unity sent when it registered that call; both go back
     * out in the reply envelope.
     */
    private Pair<Integer, String> mEndCourseMethod;
    private Pair<Integer, String> mStartCourseMethod;
    private Pair<Integer, String> mPushEventMethod;
    /**
     * Guarded by synchronizing on the list itself, in every method that touches it.
     */
    private final List<UnityEventListener> mUnityEventListeners = new LinkedList<>();
    /**
     * Holds (eventKey, body) pairs pushed before sr.pushEvent was registered, in arrival order.
     */
    private final Queue<Pair<String, String>> mPendingPushEvents = new LinkedList<>();
    
    private UnityAPIManager() {
    
    }
    
    /**
     * A listener that is already in the list (by equals) is not added a second time, so it is
     * never notified twice.
     */
    public void registerUnityEventListener(UnityEventListener unityEventListener) {
        synchronized (mUnityEventListeners) {
            if (!mUnityEventListeners.contains(unityEventListener)) {
                mUnityEventListeners.add(unityEventListener);
            }
        }
    }
    
    public void unregisterUnityEventListener(UnityEventListener unityEventListener) {
        synchronized (mUnityEventListeners) {
            mUnityEventListeners.remove(unityEventListener);
        }
    }
    
    /**
     * Returns the singleton to its starting state; this is the only place mCanceled is cleared, so
     * after cancelUnity messages stay dropped until destroy runs.
     */
    public void destroy() {
        synchronized (mUnityEventListeners) {
            mUnityEventListeners.clear();
        }
        mPendingPushEvents.clear();
        mUnityReady.set(false);
        mCanceled.set(false);
        mStartCourseMethod = null;
        mEndCourseMethod = null;
        mPushEventMethod = null;
    }
    
    public void cancelUnity() {
        // Canceling does not clear the recorded call pairs or the queue; it only gates traffic
        // through mCanceled.
        mCanceled.compareAndSet(false, true);
        mUnityReady.set(false);
    }
    
    public boolean isUnityReady() {
        return mUnityReady.get();
    }
    
    /**
     * Missing keys fall back to 0 and an empty string through optInt and optString; an API name
     * that matches no branch is ignored, and malformed JSON is only logged.
     */
    public void unityCallNative(String json) {
        MajorTeacherLog.log("Native与Unity通讯 unityCallNative => canceled = " + mCanceled + " , json = " + json);
        if (mCanceled.get()) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(json);
            int index = jo.optInt("Index");
            String api = jo.optString("API");
            String body = jo.optString("Data");
            if (TextUtils.equals(api, "sys.initFinish")) {
                // Order matters: the ready flag is set first, then the init call is acknowledged
                // with the same Index, then the start-course call goes out, which only sends if
                // sys.startCourse was registered before this point. The sticky EventBus post lets
                // subscribers that register later still receive the ready event.
                mUnityReady.compareAndSet(false, true);
                nativeCallUnity(index, api, "{}");
                nativeCallStartCourse();
                StudyRoomBridge.onUnityReady(getClass(), true);
                EventBus.getDefault().postSticky(new UnityReadyEvent(true));
            } else if (TextUtils.equals(api, "sys.endCourse")) {
                // Registrations only store the pair and send no reply; the matching native call is
                // made later.
                mEndCourseMethod = new Pair<>(index, api);
            } else if (TextUtils.equals(api, "sys.startCourse")) {
                mStartCourseMethod = new Pair<>(index, api);
            } else if (TextUtils.equals(api, "sr.pushEvent")) {
                mPushEventMethod = new Pair<>(index, api);
                // The flag is now set, so each queued event takes the sending branch of
                // nativeCallUnityPushEvent instead of being queued again; the queue is cleared
                // after the loop.
                if (XesEmptyUtils.isNotEmpty(mPendingPushEvents)) {
                    for (Pair<String, String> pair : mPendingPushEvents) {
                        nativeCallUnityPushEvent(pair.first, pair.second);
                    }
                    mPendingPushEvents.clear();
                }
            } else if (TextUtils.equals(api, "sr.unityResponse")) {
                try {
                    // Data holds a JSON string with the event name and an action code; a missing
                    // action reads as 0, and a parse failure only prints the stack trace, so no
                    // listener is told.
                    JSONObject res = new JSONObject(body);
                    String eventName = res.optString("event");
                    int action = res.optInt("action");
                    notifyUnityEventEnd(eventName, action, res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(api, "sys.loadPackage")) {
                // Package load and upgrade calls are only acknowledged with an empty object.
                nativeCallUnity(index, api, "{}");
            } else if (TextUtils.equals(api, "sys.upgradePackage")) {
                nativeCallUnity(index, api, "{}");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MajorTeacherLog.log("Native与Unity通讯 unityCallNative =>  errorMsg = " + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Sends to the Unity object "TalUnity.APIManager", method "NativeCallUnity"; for Index 3, API
     * sys.initFinish and "{}" the message is {"Index":3,"API":"sys.initFinish","Result":"{}"}.
     */
    private void nativeCallUnity(int index, String method, String json) {
        MajorTeacherLog.log("Native与Unity通讯 nativeCallUnity => canceled = " + mCanceled + " , " + " index = " + index + " , api = " + method + " , json = " + json);
        if (mCanceled.get()) {
            return;
        }
        UnityPlayer.UnitySendMessage("TalUnity.APIManager", "NativeCallUnity", buildJson(index, method, json).toString());
    }
    
    public void nativeCallStartCourse() {
        // mStartCourseMethod不为null,代表Unity已注册开始上课接口
        if (mStartCourseMethod != null) {
            // 固定传1
            JSONObject json = new JSONObject();
            try {
                json.put("courseType", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent with the Index and API that Unity registered for sys.startCourse.
            nativeCallUnity(mStartCourseMethod.first, mStartCourseMethod.second, json.toString());
        } else {
            MajorTeacherLog.log("Native与Unity通讯 nativeCallStartCourse =>  Unity没有准备好");
        }
    }
    
    public void nativeCallUnityEndCourse() {
        // Sends nothing, and queues nothing, if sys.endCourse was never registered.
        if (mEndCourseMethod != null) {
            nativeCallUnity(mEndCourseMethod.first, mEndCourseMethod.second, "{}");
        } else {
            MajorTeacherLog.log("Native与Unity通讯 nativeCallUnityEndCourse =>  Unity没有准备好");
        }
    }
    
    public void nativeCallUnityPushEvent(String eventKey, String body) {
        // 如果mPushEventMethod为null,代表Unity还没有注册该接口,先缓存事件,注册后再发送
        if (mPushEventMethod != null) {
            // Listeners get onEventStart only on this branch, when the event actually goes to
            // Unity; a queued event triggers it later when it is flushed.
            nativeCallUnity(mPushEventMethod.first, mPushEventMethod.second, body);
            notifyUnityEventStart(eventKey);
        } else {
            MajorTeacherLog.log("Native与Unity通讯 nativeCallUnityPushEvent =>  Unity没有准备好");
            mPendingPushEvents.offer(new Pair<>(eventKey, body));
        }
    }
    
    public String getLocalRoot() {
        return DownloadFiler.getUnityPackageDir();
    }
    
    /**
     * Result is stored as a string value, not a nested object, so the receiver has to parse it
     * again; a failed put is only logged, and the object is returned with whatever was added.
     */
    private JSONObject buildJson(int index, String method, String json) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("Index", index);
            jo.put("API", method);
            jo.put("Result", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
    
    private void notifyUnityEventStart(String event) {
        if (mCanceled.get()) {
            return;
        }
        // Listeners are called while the lock is held, so register and unregister from other
        // threads wait until every listener has run.
        synchronized (mUnityEventListeners) {
            for (UnityEventListener listener : mUnityEventListeners) {
                listener.onEventStart(event);
            }
        }
    }
    
    private void notifyUnityEventEnd(String event, int action, JSONObject json) {
        if (mCanceled.get()) {
            return;
        }
        synchronized (mUnityEventListeners) {
            for (UnityEventListener listener : mUnityEventListeners) {
                listener.onEventEnd(event, action, json);
            }
        }
    }
    
    /**
     * onEventStart receives the push key; onEventEnd receives the event name, the action code and
     * the whole response object from sr.unityResponse.
     */
    public interface UnityEventListener {
        void onEventStart(String event);
        
        void onEventEnd(String event, int action, JSONObject json);
    }
}
