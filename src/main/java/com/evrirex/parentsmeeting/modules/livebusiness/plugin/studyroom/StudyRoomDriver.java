/*
 * Builds and owns this live room's study-room sub-plugins and passes host events to them:
 * lifecycle, configuration, window focus, IRC messages and class-mode changes. Sub-plugins are
 * indexed by the IRC types they register, and each call into a sub-plugin is wrapped so its
 * Throwable is logged rather than thrown. RTC engine callbacks reach one adapter, which is handed
 * to the RTC controller sub-plugin and fans out to listeners added through
 * registerRtcEventListener. The constructor initializes, in order, the debug log,
 * LiveStateManager, StudentStateManager and the sub-plugins, then calls onSubPluginsInit.
 * onDestroy tears down the sub-plugins first and then destroys the singleton managers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.SubPlugins;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.rtccontroller.RTCControllerSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videointeract.VideoInteractSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendNoticeListener;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SendNoticeListener, and the constructor hands sendNoticeToTeacher to
 * SendMsgToTeacher, so notices built there reach the IRC provider through this driver.
 */
public class StudyRoomDriver extends BaseLivePluginDriver implements SendNoticeListener {

    /**
     * List order is dispatch order for every broadcast: the RTC controller first, then video
     * interact, then whatever SubPlugins supplies.
     */
    private final List<AbsSubPlugin> mSubPlugins = new ArrayList<>();
    /**
     * Maps an IRC key to the sub-plugins registered for it. For the "528" topic the key is the
     * status number as a string, not the topic name. A plugin that lists the same type twice is
     * added twice and called twice.
     */
    private final Map<String, List<AbsSubPlugin>> mIRCSubPlugins = new HashMap<>();
    private final SendMsgToTeacher mMsgToTeacher;
    private final StudyRoomDebugLog mDebugLog;

    /**
     * Guarded by synchronizing on the list itself, both for registration and for every dispatch in
     * mRTCEventListener.
     */
    private final List<RtcEventListenerAdapter> mRtcEventListeners = new LinkedList<>();

    /**
     * Strong reference to the context read once at construction; used for the keep-screen-on flag
     * and the engine-change dialog.
     */
    private final Context mContext;
    /**
     * The classmode state seen last, so onAfterClass fires only on a change into after-class and
     * not on each repeated message.
     */
    private boolean mAfterClass;

    /**
     * The steps run in a fixed order: the debug log is initialized before the managers that
     * receive it, and the managers are initialized before any sub-plugin is created.
     */
    public StudyRoomDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mContext = liveRoomProvider.getWeakRefContext().get();
        // Keep-screen-on is set only when the context is an Activity; other contexts have no
        // window to flag.
        if (mContext instanceof Activity) {
            ((Activity) mContext).getWindow().getDecorView().setKeepScreenOn(true);
        }
        mMsgToTeacher = new SendMsgToTeacher(this::sendNoticeToTeacher);
        mDebugLog = StudyRoomDebugLog.get();
        mDebugLog.init(liveRoomProvider.getDLLogger());
        // The init module JSON is read as a flat string-to-string map and passed to
        // LiveStateManager as its source data.
        Map<String, String> source = GsonUtils.fromJson(getInitModuleJsonStr(),
                new TypeToken<Map<String, String>>() {
                }.getType());
        LiveStateManager.get().init(liveRoomProvider.getWeakRefContext().get(), mDebugLog, liveRoomProvider.getDataStorage(), source);
        LiveStateManager.get().initPluginSwitch(liveRoomProvider);
        StudentStateManager.get().init(mDebugLog);
        initSubPlugins();

        // Called only after initSubPlugins has filled mSubPlugins and mIRCSubPlugins.
        LiveStateManager.get().onSubPluginsInit();
    }

    /**
     * Called from the constructor.
     */
    private void initSubPlugins() {
        // mRTCEventListener is a field initializer, so it has already run before the constructor
        // body and is non-null here.
        mSubPlugins.add(new RTCControllerSubPlugin(this, mRTCEventListener));
        mSubPlugins.add(new VideoInteractSubPlugin(this));
        SubPlugins subPlugins = new SubPlugins(this);
        mSubPlugins.addAll(subPlugins.getSubPlugins());
        for (AbsSubPlugin plugin : mSubPlugins) {
            // A null array means the plugin receives no IRC messages. It still receives the
            // lifecycle broadcasts. Example: a plugin returning {"pushList", "send_treasure"} is
            // appended to both of those lists.
            String[] types = plugin.registerIRCType();
            if (types != null) {
                for (String type : types) {
                    List<AbsSubPlugin> plugins = mIRCSubPlugins.get(type);
                    if (plugins == null) {
                        plugins = new ArrayList<>();
                        mIRCSubPlugins.put(type, plugins);
                    }
                    plugins.add(plugin);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each plugin is destroyed in its own try, so one failure does not stop the rest from
        // being destroyed.
        for (AbsSubPlugin plugin : mSubPlugins) {
            try {
                plugin.onDestroy();
            } catch (Throwable e) {
                mDebugLog.log("Crash onDestroy " + Log.getStackTraceString(e));
            }
        }

        // Once cleared, later messages and lifecycle calls reach no sub-plugin.
        mSubPlugins.clear();
        mIRCSubPlugins.clear();
        // The singleton managers are destroyed only after every sub-plugin's onDestroy has run.
        LiveStateManager.get().destroy();
        StudentStateManager.get().destroy();
    }

    public SendMsgToTeacher getMsgToTeacher() {
        return mMsgToTeacher;
    }

    public void registerRtcEventListener(RtcEventListenerAdapter adapter) {
        synchronized (mRtcEventListeners) {
            // Duplicate registration is ignored. contains compares with equals.
            if (!mRtcEventListeners.contains(adapter)) {
                mRtcEventListeners.add(adapter);
            }
        }
    }

    public void unregisterRtcEventListener(RtcEventListenerAdapter adapter) {
        synchronized (mRtcEventListeners) {
            mRtcEventListeners.remove(adapter);
        }
    }

    /**
     * Parses the message once and routes it by topic. Malformed JSON is logged and dropped, and
     * any topic not named below is ignored.
     */
    @Override
    public void onMessage(String topic, String message) {
        mDebugLog.debug("onMessage : " + message);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
            mDebugLog.log("onMessage " + Log.getStackTraceString(e));
        }
        if (jsonObject == null) {
            return;
        }
        if (TextUtils.equals(topic, "classmode")) {
            handleAfterClass(jsonObject);
        } else if (TextUtils.equals(topic, "from")) {
            String from = jsonObject.optString("from");
            // Only a non-empty sender that starts with "t" is stored as the teacher nickname. Any
            // other value leaves the stored name unchanged.
            if (!TextUtils.isEmpty(from) && from.startsWith("t")) {
                TeacherStateManager.get().setTeacherIRCNickName(from);
            }
        } else if (TextUtils.equals(topic, "528")) {
            // optInt yields 0 when "status" is missing. Example: status 6 matches currentMode, so
            // the IRC connection is marked true and the message is sent on under the key "6".
            // Status 3 skips the flag but is still sent on under "3".
            int status = jsonObject.optInt("status");
            int currentMode = Integer.parseInt("6");
            if (status == currentMode) {
                mMsgToTeacher.setIrcConnect(true);
            }

            // LiveStateManager sees the notice before any sub-plugin. Sub-plugins must register
            // the status string, not "528", to receive it.
            LiveStateManager.get().onNotice(String.valueOf(status), jsonObject);
            notifyOnMessage(String.valueOf(status), jsonObject);

        } else if (TextUtils.equals(topic, "local_userList")) {
            // Uses the JSONObject overload, so SendMsgToTeacher works out the connection state
            // from the user-list payload itself.
            mMsgToTeacher.setIrcConnect(jsonObject);
        } else if (TextUtils.equals(topic, "mutil_video_link") ||
                TextUtils.equals(topic, "pushList") ||
                TextUtils.equals(topic, "send_treasure") ||
                TextUtils.equals(topic, "solo_link_list") ||
                TextUtils.equals(topic, "local_self_joinRoom") ||
                TextUtils.equals(topic, "interactive_dynamic_effect")) {
            // As with notices, LiveStateManager is updated before the sub-plugins registered for
            // this topic are called.
            LiveStateManager.get().onTopic(topic, jsonObject);
            notifyOnMessage(topic, jsonObject);
        }
    }

    private void notifyOnMessage(String topic, JSONObject jsonObject) {
        // A key with no registered plugins returns null and nothing is called.
        List<AbsSubPlugin> plugins = mIRCSubPlugins.get(topic);
        if (plugins != null) {
            for (AbsSubPlugin plugin : plugins) {
                try {
                    plugin.onMessage(topic, jsonObject);
                } catch (Throwable e) {
                    mDebugLog.log("onMessage " + Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Example: the sequence "onclass", "afterclass", "afterclass" fires onAfterClass once, on the
     * second message. A later "onclass" resets the flag, so the next "afterclass" fires again. A
     * missing classmode gives "" from optString and also resets the flag.
     */
    private void handleAfterClass(JSONObject jsonObject) {
        String classMode = jsonObject.optString("classmode");
        boolean onClass = TextUtils.equals(classMode, "onclass");
        boolean afterClass = !onClass && TextUtils.equals(classMode, "afterclass");
        if (!mAfterClass && afterClass) {
            for (AbsSubPlugin subPlugin : mSubPlugins) {
                try {
                    subPlugin.onAfterClass();
                } catch (Throwable e) {
                    mDebugLog.log("Crash onAfterClass " + Log.getStackTraceString(e));
                }
            }
        }

        // Assigned unconditionally, including on a change back from after-class.
        mAfterClass = afterClass;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The base class handles the change before the sub-plugins are told.
        super.onConfigurationChanged(configuration);

        for (AbsSubPlugin plugin : mSubPlugins) {
            try {
                plugin.onConfigurationChanged(configuration);
            } catch (Throwable e) {
                mDebugLog.log("Crash onConfigurationChanged " + Log.getStackTraceString(e));
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The base class runs first, then each sub-plugin in list order.
        super.onWindowFocusChanged(hasFocus);
        for (AbsSubPlugin plugin : mSubPlugins) {
            try {
                plugin.onWindowFocusChanged(hasFocus);
            } catch (Throwable e) {
                mDebugLog.log("Crash onWindowFocusChanged " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {
        super.onLifecycleResume(lifecycleOwner);

        if (mSubPlugins == null) {
            return;
        }
        // LiveStateManager resumes with the current context before the sub-plugins resume.
        LiveStateManager.get().onResume(mLiveRoomProvider.getWeakRefContext().get());
        for (AbsSubPlugin plugin : mSubPlugins) {
            try {
                plugin.onResume();
            } catch (Throwable e) {
                mDebugLog.log("Crash onLifecycleResume " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner lifecycleOwner) {
        super.onLifecyclePause(lifecycleOwner);
        if (mSubPlugins == null) {
            return;
        }
        // LiveStateManager pauses before the sub-plugins, the same order as resume.
        LiveStateManager.get().onPause();
        for (AbsSubPlugin plugin : mSubPlugins) {
            try {
                plugin.onPause();
            } catch (Throwable e) {
                mDebugLog.log("Crash onLifecyclePause " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void sendNoticeToTeacher(JSONObject noticeMsg) {
        // The notice is dropped silently when there is no provider, no IRC controller or no
        // message. Otherwise it is sent as its JSON string.
        if (mLiveRoomProvider == null || mLiveRoomProvider.getIrcControllerProvider() == null ||
                noticeMsg == null) {
            return;
        }
        mLiveRoomProvider.getIrcControllerProvider().sendNoticeToMain(noticeMsg.toString());
    }

    /**
     * The single RTC listener handed to RTCControllerSubPlugin. Each callback calls super, logs,
     * then forwards to every registered adapter while holding the list's lock, so registration
     * from another thread waits until the dispatch ends.
     */
    private final RtcEventListenerAdapter mRTCEventListener = new RtcEventListenerAdapter() {

        @Override
        public void localUserJoindWithUid(long uid) {
            super.localUserJoindWithUid(uid);

            mDebugLog.debug("localUserJoindWithUid uid = " + uid);

            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.localUserJoindWithUid(uid);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash localUserJoindWithUid " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            super.remotefirstVideoRecvWithUid(uid);

            mDebugLog.debug("remotefirstVideoRecvWithUid uid = " + uid);

            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.remotefirstVideoRecvWithUid(uid);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash remotefirstVideoRecvWithUid " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            super.remotefirstAudioRecvWithUid(uid);

            mDebugLog.debug("remotefirstAudioRecvWithUid uid = " + uid);

            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.remotefirstAudioRecvWithUid(uid);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash remotefirstAudioRecvWithUid " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            super.remoteUserJoinWitnUid(uid);

            mDebugLog.debug("remoteUserJoinWitnUid uid = " + uid);

            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.remoteUserJoinWitnUid(uid);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash remoteUserJoinWitnUid " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);

            mDebugLog.debug("didOfflineOfUid uid = " + uid);

            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.didOfflineOfUid(uid);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash didOfflineOfUid " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void didAudioMuted(long uid, boolean mute) {
            super.didAudioMuted(uid, mute);

            mDebugLog.debug("didAudioMuted uid = " + uid + " ， muted = " + mute);

            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.didAudioMuted(uid, mute);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash didAudioMuted " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void didVideoMuted(long uid, boolean mute) {
            super.didVideoMuted(uid, mute);

            mDebugLog.debug("didVideoMuted uid = " + uid + " ， muted = " + mute);

            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.didVideoMuted(uid, mute);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash didVideoMuted " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode code) {
            super.didOccurError(code);
            // code.name() assumes a non-null error code.
            mDebugLog.debug("didOccurError code = " + code.name());
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.didOccurError(code);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash didOccurError " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            super.connectionChangedToState(state, reason);
            mDebugLog.debug("connectionChangedToState state = " + state + " , reason = " + reason);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.connectionChangedToState(state, reason);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash connectionChangedToState " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            // Forwarded like the others but not logged.
            super.reportAudioVolumeOfSpeaker(uid, volume);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.reportAudioVolumeOfSpeaker(uid, volume);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash reportAudioVolumeOfSpeaker " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            super.onRemoteVideoStateChanged(uid, state);
            mDebugLog.debug("onRemoteVideoStateChanged uid = " + uid + " , state = " + state);
            synchronized (mRtcEventListeners) {
                for (RtcEventListenerAdapter listener : mRtcEventListeners) {
                    try {
                        listener.onRemoteVideoStateChanged(uid, state);
                    } catch (Exception e) {
                        mDebugLog.debug("Crash onRemoteVideoStateChanged " + Log.getStackTraceString(e));
                    }
                }
            }
        }

        @Override
        public void onEngineChangeNotify() {
            // Not forwarded to registered listeners. The only reaction is the dialog.
            super.onEngineChangeNotify();

            // The dialog is created on the Android main thread through RxAndroid's scheduler,
            // since Android UI work must run there.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    showChangeEngineDialog();
                }
            });

        }
    };

    /**
     * Does nothing unless isActiveted accepts mContext. Confirming leaves the room through the
     * provider, or, failing that, finishes the Activity.
     */
    public void showChangeEngineDialog() {
        boolean activated = isActiveted(mContext);
        if (!activated) {
            return;
        }
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 7);
        // The title is empty and only the message text is shown.
        dialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        dialog.setVerifyShowText("好的");
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLiveRoomProvider != null) {
                    mLiveRoomProvider.backLiveRoom();
                } else if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                // Reports the click to the Sensors analytics SDK after the exit has been handled.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.showDialog();
    }


    /**
     * Decides whether a dialog may be shown on tx. Null gives false and an Application gives true.
     * An Activity gives true only if it is neither destroyed nor finishing. Any other Context
     * gives false.
     */
    public static boolean isActiveted(Context tx) {
        if (tx == null) {
            return false;
        } else if (tx instanceof Application) {
            return true;
        } else {
            return tx instanceof Activity && !((Activity) tx).isDestroyed() && !((Activity) tx).isFinishing();
        }
    }
}
