/*
 * Holds a single TeacherState and tells TeacherStateListener objects when the teacher's IRC
 * nickname is first set. The nickname check and write happen under the state object's lock.
 * Notification happens after that lock is released, under the listener list's lock, so the two
 * locks are never held together.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

import java.util.LinkedList;
import java.util.List;

public class TeacherStateManager {

    private final TeacherState teacherState = new TeacherState();

    /**
     * Guarded by its own monitor in register, unregister and notify.
     */
    private final List<TeacherStateListener> mListeners = new LinkedList<>();


    private TeacherStateManager() {

    }

    public static TeacherStateManager get() {
        return TeacherStateManagerHolder.sInstance;
    }

    /**
     * Adds the listener only if an equal one is not already in the list.
     */
    public void registerTeacherStateListener(TeacherStateListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterTeacherStateListener(TeacherStateListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Returns the shared state object itself, not a copy.
     */
    public TeacherState getTeacherState() {
        return teacherState;
    }

    public void setTeacherIRCNickName(String ircNickName) {
        // Only the first non-null nickname is kept, and later ones are ignored. It is stored
        // before listeners are notified, so getTeacherIRCNickName returns it inside the
        // callback.
        boolean first = false;
        synchronized (teacherState) {
            if (teacherState.getIrcNickName() == null && ircNickName != null) {
                teacherState.setIrcNickName(ircNickName);
                first = true;
            }
        }
        if (first) {
            notifyTeacherNickNameInit(ircNickName);
        }
    }

    public String getTeacherIRCNickName() {
        return teacherState.getIrcNickName();
    }

    private void notifyTeacherNickNameInit(String nickName) {
        synchronized (mListeners) {
            for (TeacherStateListener listener : mListeners) {
                listener.onTeacherNickNameInit(nickName);
            }
        }
    }

    /**
     * The JVM creates sInstance once, when get() first loads this class.
     */
    private static class TeacherStateManagerHolder {
        private static final TeacherStateManager sInstance = new TeacherStateManager();
    }


}
