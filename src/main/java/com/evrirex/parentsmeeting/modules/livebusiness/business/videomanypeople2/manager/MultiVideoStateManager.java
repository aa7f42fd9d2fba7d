/*
 * Holds the local user's and each remote user's audio, video, volume and connection state in one
 * process-wide instance, and passes changes on to registered MultiVideoStateListener objects. Most
 * setters store a field or a per-uid map entry and then call the matching callback on every
 * listener while holding the listener list's lock. Some setters skip the callback when the value
 * is unchanged, and others always fire it. Getters return false or 0 for a uid that was never set.
 * release() resets the state, drops all listeners and clears the instance, so the next
 * getInstance() starts fresh.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 音视频状态管理
 *
 */
public class MultiVideoStateManager {

    /**
     * Values for the local user's own audio and video state, passed as old and new to
     * onMyAudioStateChange and onMyVideoStateChange.
     */
    public static final int AV_STATE_UNUSABLE = 1;
    public static final int AV_STATE_NO_PERMISSION = 2;
    public static final int AV_STATE_OPEN = 3;
    public static final int AV_STATE_CLOSE = 4;

    /**
     * Per-user connection stages kept in mRTCStateMap; a uid that was never set reads as
     * RTC_STATE_INIT because getUserRTCState falls back to 0.
     */
    public static final int RTC_STATE_INIT = 0;
    public static final int RTC_STATE_JOIN_ROOM = 1;
    public static final int RTC_STATE_RECEIVE_FRAME = 2;
    public static final int RTC_STATE_OCCUR_ERROR = 3;
    public static final int RTC_STATE_OFFLINE = 4;

    private static MultiVideoStateManager sInstance;
    /**
     * 1 and 2 are the only mode values the code tests: isVideoMode is true only for 2, and release
     * resets the mode to 1.
     */
    private int mCurrentMode = 1;
    private int mMyAudioState = 1;
    private int mMyVideoState = AV_STATE_UNUSABLE;
    private boolean mAllMuteState = false;
    private boolean mMuteMe = false;
    /**
     * 当前静音状态
     */
    private boolean mCurrentMuteState = false;
    /**
     * Maps keyed by user id; each read or write on them goes through ConcurrentHashMap without the
     * listener lock.
     */
    private Map<Long, Boolean> mVideoStateMap = new ConcurrentHashMap<>();
    private Map<Long, Boolean> mAudioStateMap = new ConcurrentHashMap<>();
    private Map<Long, Integer> mVolumeStateMap = new ConcurrentHashMap<>();
    private Map<Long, Integer> mRTCStateMap = new ConcurrentHashMap<>();
    /**
     * Every method that reads or changes this list synchronizes on the list itself, so
     * registering, unregistering and notification loops cannot interleave.
     */
    private final LinkedList<MultiVideoStateListener> mStateListeners = new LinkedList<>();

    private MultiVideoStateManager() {
    }

    public static MultiVideoStateManager getInstance() {
        if (sInstance == null) {
            synchronized (MultiVideoStateManager.class) {
                if (sInstance == null) {
                    sInstance = new MultiVideoStateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registering the same listener twice has no effect, so each listener receives each callback
     * once.
     */
    public void registerListener(MultiVideoStateListener listener) {
        synchronized (mStateListeners) {
            if (!mStateListeners.contains(listener)) {
                mStateListeners.add(listener);
            }
        }
    }

    public void unregisterListener(MultiVideoStateListener listener) {
        synchronized (mStateListeners) {
            mStateListeners.remove(listener);
        }
    }

    /**
     * Listeners get the result of isVideoMode, not the raw mode; e.g. changing 1 to 3 still fires
     * with false, because only 2 counts as video mode.
     */
    public void setVideoMode(int newMode) {
        if (mCurrentMode == newMode) {
            return;
        }
        mCurrentMode = newMode;
        synchronized (mStateListeners) {
            for (MultiVideoStateListener listener : mStateListeners) {
                listener.onVideoModeStateChange(isVideoMode());
            }
        }
    }

    public boolean isVideoMode() {
        return mCurrentMode == 2;
    }

    public void setMuteAll(boolean mute) {
        if (mAllMuteState == mute) {
            return;
        }
        mAllMuteState = mute;
        synchronized (mStateListeners) {
            for (MultiVideoStateListener listener : mStateListeners) {
                listener.onMuteAllStateChange(mute);
            }
        }
    }

    public boolean getAllMuteState() {
        return mAllMuteState;
    }

    /**
     * Unlike setMuteAll, this method does not check for equality, so listeners are notified even
     * when the value is unchanged.
     */
    public void setMuteMe(boolean mute) {
        mMuteMe = mute;
        synchronized (mStateListeners) {
            for (MultiVideoStateListener listener : mStateListeners) {
                listener.onMuteMeStateChange(mute);
            }
        }
    }

    public boolean getMuteMe() {
        return mMuteMe;
    }

    public void setCurrentMuteState(boolean mute) {
        mCurrentMuteState = mute;
    }

    public boolean getCurrentMuteState() {
        return mCurrentMuteState;
    }

    /**
     * Listeners are called before the field is updated, so a listener that calls getMyAudioState
     * during the callback still sees the old value; e.g. a change from 1 to 3 fires (1, 3).
     */
    public void setMyAudioState(int myAudioState) {
        if (mMyAudioState == myAudioState) {
            return;
        }
        synchronized (mStateListeners) {
            for (MultiVideoStateListener listener : mStateListeners) {
                listener.onMyAudioStateChange(mMyAudioState, myAudioState);
            }
        }
        mMyAudioState = myAudioState;
    }

    public int getMyAudioState() {
        return mMyAudioState;
    }

    public void setMyVideoState(int myVideoState) {
        if (mMyVideoState == myVideoState) {
            return;
        }
        synchronized (mStateListeners) {
            for (MultiVideoStateListener listener : mStateListeners) {
                listener.onMyVideoStateChange(mMyVideoState, myVideoState);
            }
        }
        mMyVideoState = myVideoState;
    }

    public int getMyVideoState() {
        return mMyVideoState;
    }

    /**
     * Always stores the value and notifies listeners, even if the uid already had this value.
     */
    public void setUserVideoState(long uid, boolean mute) {
        mVideoStateMap.put(uid, mute);
        synchronized (mStateListeners) {
            for (MultiVideoStateListener listener : mStateListeners) {
                listener.onUserVideoStateChange(uid, mute);
            }
        }
    }

    public boolean getUserVideoState(long uid) {
        Boolean state = mVideoStateMap.get(uid);
        if (state == null) {
            return false;
        }
        return state;
    }

    public void setUserAudioState(long uid, boolean mute) {
        mAudioStateMap.put(uid, mute);
        synchronized (mStateListeners) {
            for (MultiVideoStateListener listener : mStateListeners) {
                listener.onUserAudioStateChange(uid, mute);
            }
        }
    }

    public boolean getUserAudioState(long uid) {
        Boolean state = mAudioStateMap.get(uid);
        if (state == null) {
            return false;
        }
        return state;
    }

    /**
     * Sets both the audio and video flags to true for the uid, but notifies no listener and leaves
     * mRTCStateMap unchanged.
     */
    public void setUserOfflineRTC(long uid) {
        mAudioStateMap.put(uid, true);
        mVideoStateMap.put(uid, true);
    }

    /**
     * The old state is read from the map before the put below and defaults to 0; e.g. a new uid
     * set to RTC_STATE_JOIN_ROOM fires (0, 1). Listeners fire even when old and new are equal.
     */
    public void setUserRTCState(long uid, int state) {
        synchronized (mStateListeners) {
            for (MultiVideoStateListener listener : mStateListeners) {
                listener.onUserRTCStateChange(uid, getUserRTCState(uid), state);
            }
        }
        mRTCStateMap.put(uid, state);
    }

    public int getUserRTCState(long uid) {
        Integer state = mRTCStateMap.get(uid);
        if (state == null) {
            return 0;
        }
        return state;
    }

    /**
     * Notifies listeners before storing the value and does not check for equality, so every volume
     * report reaches the listeners.
     */
    public void setUserVolumeState(long uid, int volume) {
        synchronized (mStateListeners) {
            for (MultiVideoStateListener listener : mStateListeners) {
                listener.onUserVolumeStateChange(uid, volume);
            }
        }
        mVolumeStateMap.put(uid, volume);
    }

    public int getUserVolumeState(long uid) {
        Integer state = mVolumeStateMap.get(uid);
        if (state == null) {
            return 0;
        }
        return state;
    }

    /**
     * mMuteMe and mCurrentMuteState are not reset on this instance; because sInstance is cleared,
     * the next getInstance builds a new manager with default values.
     */
    public void release() {
        mCurrentMode = 1;
        mMyVideoState = AV_STATE_UNUSABLE;
        mMyAudioState = AV_STATE_UNUSABLE;
        mAllMuteState = false;
        mAudioStateMap.clear();
        mVideoStateMap.clear();
        mVolumeStateMap.clear();
        mRTCStateMap.clear();
        synchronized (mStateListeners) {
            mStateListeners.clear();
        }
        sInstance = null;
    }
}
