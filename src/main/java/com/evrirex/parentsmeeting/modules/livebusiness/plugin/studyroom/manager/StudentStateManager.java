/*
 * Keeps one mutable StudentState per student uid and passes each change on to the registered
 * StudentStateChangeListener objects. Most event methods do not touch state on the caller's
 * thread. Each posts a task to RxJava's single scheduler, which updates the student's record and
 * then calls the matching notify method, so updates and callbacks run one at a time in submission
 * order. The state map and listener list are shared by that scheduler thread and by callers of
 * getStudentState, getMyState and clearRoundEnergy, which run on the calling thread. init should
 * run before the first event, because the logging notify methods write through the debug log it
 * stores.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StudentStateManager {


    /**
     * Keyed by uid. getStudentState creates entries on demand, and only destroy removes them.
     */
    private final ConcurrentHashMap<Long, StudentState> stateMap = new ConcurrentHashMap<>();

    /**
     * Register, unregister and every notify loop lock on the list itself. Each notify loop walks
     * a snapshot of the list, so a listener may register or unregister from inside a callback.
     */
    private final List<StudentStateChangeListener> studentStateChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Set by init and used by most notify methods; it stays null until init runs.
     */
    private StudyRoomDebugLog mDebugLog;


    /**
     * Private, so the holder's instance is the only one.
     */
    private StudentStateManager() {

    }

    public static StudentStateManager get() {
        return StudentStateManagerHolder.sInstance;
    }

    /**
     * The log is stored at once. The local student's camera and mic are set to unmuted later, on
     * the scheduler thread, after any tasks already queued there. No listener is told about this
     * reset.
     */
    public void init(StudyRoomDebugLog debugLog) {
        mDebugLog = debugLog;
        Schedulers.single().scheduleDirect(() -> {
            long myUid = Util.getMyUidLong();
            StudentState state = getStudentState(myUid);
            state.setMuteCamera(false);
            state.setMuteMic(false);
        });
    }

    /**
     * 注册学生态变化监听
     *
     * @param listener
     */
    public void registerStudentStateListener(StudentStateChangeListener listener) {
        // Null listeners are ignored, and a listener already present is not added again, so each
        // one is called at most once per event.
        if (listener == null) {
            return;
        }
        synchronized (studentStateChangeListeners) {
            if (!studentStateChangeListeners.contains(listener)) {
                studentStateChangeListeners.add(listener);
            }
        }
    }

    public void unregisterStudentStateListener(StudentStateChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (studentStateChangeListeners) {
            studentStateChangeListeners.remove(listener);
        }
    }


    /**
     * 某学生加入rtc
     *
     * @param uid
     */
    public void onUserJoin(final long uid) {
        // Sets the student's RTC state to 1 and reports it through the same callback that
        // onRTCStateChange uses.
        Schedulers.single().scheduleDirect(() -> {
            getStudentState(uid).setRtcState(1);
            notifyRTCStateChange(uid, 1);
        });
    }

    /**
     * 某学生与rtc断开
     *
     * @param uid
     */
    public void onUserOffline(final long uid) {
    }

    /**
     * 某学生开关麦克风
     *
     * @param uid
     * @param mute 是否静音
     */
    public void onUserMuteAudio(final long uid, final boolean mute) {
        // The flag is stored before listeners are called, so a listener that reads
        // getStudentState(uid) inside its callback already sees the new value.
        Schedulers.single().scheduleDirect(() -> {
            getStudentState(uid).setMuteMic(mute);
            notifyMuteAudio(uid, mute);
        });

    }


    /**
     * 某学生开关摄像头
     *
     * @param uid
     * @param mute 是否静音
     */
    public void onUserMuteVideo(final long uid, final boolean mute) {
        // Same store-then-notify order as onUserMuteAudio, here for the camera flag.
        Schedulers.single().scheduleDirect(() -> {
            getStudentState(uid).setMuteCamera(mute);
            notifyMuteVideo(uid, mute);

        });
    }

    /**
     * 学生端 本地rtc连接状态变化
     *
     * @param uid
     * @param state
     */
    public void onRTCStateChange(final long uid, final int state) {
        Schedulers.single().scheduleDirect(() -> {
            getStudentState(uid).setRtcState(state);
            notifyRTCStateChange(uid, state);
        });
    }

    /**
     * 某个学生语音音量变化
     *
     * @param uid
     * @param volume
     */
    public void onUserVolumeChange(final long uid, final int volume) {
        // The volume is stored and forwarded on every report, with no change check and no log
        // line.
        Schedulers.single().scheduleDirect(() -> {
            getStudentState(uid).setCurrentVolume(volume);
            notifyUserVolumeChange(uid, volume);
        });
    }

    /**
     * 某个学生总能量值变化
     *
     * @param uid
     * @param totalEnergy
     * @param increment
     */
    public void onTotalEnergyChange(final long uid, final String totalEnergy, final String increment, boolean isShowAnim) {
        // The increment is stored on every call, but listeners are told only when setTotalEnergy
        // returns true. isShowAnim is not stored and only travels with the callback.
        Schedulers.single().scheduleDirect(() -> {
            StudentState state = getStudentState(uid);
            state.setEnergyIncrement(increment);
            if (state.setTotalEnergy(totalEnergy)) {
                notifyTotalEnergyChange(uid, totalEnergy, isShowAnim);
            }
        });
    }

    /**
     * 某个学生单轮能量值变化
     *
     * @param uid
     * @param roundEnergy
     * @param increment
     */
    public void onRoundEnergyChange(final long uid, final String roundEnergy, final String increment) {
        // As with total energy, the increment is always stored and listeners are told only when
        // setRoundEnergy returns true. No animation flag is passed.
        Schedulers.single().scheduleDirect(() -> {
            StudentState state = getStudentState(uid);
            state.setEnergyIncrement(increment);
            if (state.setRoundEnergy(roundEnergy)) {
                notifyRoundEnergyChange(uid, roundEnergy);
            }
        });
    }

    /**
     * Runs on the caller's thread, not the scheduler, so it is not ordered with tasks the event
     * methods have queued. It clears each existing record and fires no callbacks.
     */
    public void clearRoundEnergy() {
        for (Map.Entry<Long, StudentState> entry : stateMap.entrySet()) {
            StudentState state = entry.getValue();
            state.clearRoundEnergy();
        }
    }

    /**
     * Nothing is stored; the event is only passed to listeners on the scheduler thread.
     */
    public void onShowLottie(final long uid, int type, boolean isFullGesture) {
        Schedulers.single().scheduleDirect(() -> notifyShowLottie(uid, type, isFullGesture));
    }


    /**
     * A get-or-create without locks. If two threads miss at once, putIfAbsent lets only one new
     * StudentState into the map and both return that one. Callers never get null and never hold a
     * record that was never in the map.
     */
    public StudentState getStudentState(long uid) {
        StudentState state = stateMap.get(uid);
        if (state == null) {
            StudentState created = new StudentState(uid);
            state = stateMap.putIfAbsent(uid, created);
            if (state == null) {
                state = created;
            }
        }
        return state;
    }


    /**
     * The same lookup for the current user's uid, creating the record if needed.
     */
    public StudentState getMyState() {
        long uid = Util.getMyUidLong();
        return getStudentState(uid);
    }

    /**
     * Runs on the scheduler after the events already queued, so those still reach the old
     * listeners. Events queued after it find no listeners and start from fresh state records.
     */
    public void destroy() {
        Schedulers.single().scheduleDirect(() -> {
            synchronized (studentStateChangeListeners) {
                studentStateChangeListeners.clear();
            }
            stateMap.clear();
        });
    }


    private void notifyMuteVideo(long uid, boolean mute) {
        mDebugLog.log("学生开关摄像头状态回调 uid = " + uid + " , mute = " + mute);
        synchronized (studentStateChangeListeners) {
            // Callbacks run while the list lock is held. The lock is reentrant, so a listener may
            // register or unregister from inside a callback: the loop keeps its snapshot, and the
            // change holds from the next event on.
            for (StudentStateChangeListener listener : studentStateChangeListeners) {
                listener.onMuteVideo(uid, mute);
            }
        }
    }

    private void notifyMuteAudio(long uid, boolean mute) {
        mDebugLog.log("学生开关麦克风状态回调 uid = " + uid + " , mute = " + mute);
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener : studentStateChangeListeners) {
                listener.onMuteAudio(uid, mute);
            }
        }
    }


    private void notifyRTCStateChange(long uid, int state) {
        mDebugLog.log("学生开RTC状态变化回调 uid = " + uid + " , rtcState = " + state);
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener : studentStateChangeListeners) {
                listener.onRTCStateChange(uid, state);
            }
        }
    }

    private void notifyUserVolumeChange(long uid, int volume) {
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener : studentStateChangeListeners) {
                listener.onUserVolumeChange(uid, volume);
            }
        }
    }


    private void notifyRoundEnergyChange(long uid, String energy) {
        mDebugLog.log("学生回合能量值变化回调 uid = " + uid + " , energy = " + energy);
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener : studentStateChangeListeners) {
                listener.onRoundEnergyChange(uid, energy);
            }
        }
    }

    private void notifyTotalEnergyChange(long uid, String energy, boolean isShowAnim) {
        mDebugLog.log("学生总能量值变化回调 uid = " + uid + " , energy = " + energy);
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener : studentStateChangeListeners) {
                listener.onTotalEnergyChange(uid, energy, isShowAnim);
            }
        }

    }

    private void notifyShowLottie(long uid, int type, boolean isFullGesture) {
        synchronized (studentStateChangeListeners) {
            for (StudentStateChangeListener listener : studentStateChangeListeners) {
                listener.onShowLottie(uid, type, isFullGesture);
            }
        }
    }


    /**
     * Holder idiom: the JVM creates sInstance once, when get() first touches this class.
     */
    private static class StudentStateManagerHolder {
        private static final StudentStateManager sInstance = new StudentStateManager();
    }


}
