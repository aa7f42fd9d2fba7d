/*
 * Fans each engine event out to every registered listener, so several parts of the code can watch
 * one engine that accepts a single listener. The listener list is guarded by synchronizing on
 * itself. Register, unregister, clear and every dispatch share that lock.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.bll;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;

import java.util.LinkedList;
import java.util.List;

/**
 * Passed to the RTCEngine constructor as its event listener, so these overrides run on whatever
 * thread the engine calls back on.
 */
public class RTCEventDispatcher implements RTCEngine.IRtcEngineEventListener {

    /** 监听者集合*/
    private final List<RTCEngine.IRtcEngineEventListener> mListeners = new LinkedList<>();

    /**
     * 注册监听
     * @param listener
     */
    public void register(RTCEngine.IRtcEngineEventListener listener) {
        synchronized (mListeners) {
            // Null and duplicate registrations are ignored, so each listener receives every event
            // once. Delivery follows registration order, since the LinkedList iterates in
            // insertion order.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * 解注册监听
     * @param listener
     */
    public void unregister(RTCEngine.IRtcEngineEventListener listener) {
        synchronized (mListeners) {
            // remove matches with equals; an unknown listener leaves the list unchanged, and null
            // is skipped.
            if (listener != null) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * 清除所有
     */
    public void clear() {
        // After clear, events still arrive from the engine but reach no one until a listener is
        // registered again.
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    /**
     * Every override below uses this same pattern: take the lock, loop over the listeners and pass
     * the arguments through unchanged.
     */
    @Override
    public void localUserJoindWithUid(long uid) {
        // Callbacks run while the lock is held, so a register, unregister or clear on another
        // thread waits until every listener has returned.
        synchronized (mListeners) {
            // An exception thrown by one listener leaves the loop, so listeners later in the list
            // do not get that event.
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.localUserJoindWithUid(uid);
            }
        }
    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.remotefirstVideoRecvWithUid(uid);
            }
        }
    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.remotefirstAudioRecvWithUid(uid);
            }
        }
    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.remoteUserJoinWitnUid(uid);
            }
        }
    }

    /**
     * uid values are forwarded as the engine gives them; the dispatcher keeps no record of which
     * users are present.
     */
    @Override
    public void didOfflineOfUid(long uid) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.didOfflineOfUid(uid);
            }
        }
    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.didAudioMuted(uid, muted);
            }
        }
    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.didVideoMuted(uid, muted);
            }
        }
    }

    /**
     * Errors are only relayed; the dispatcher neither logs nor reacts to any error code itself.
     */
    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.didOccurError(errorCode);
            }
        }
    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String message) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.connectionChangedToState(state, message);
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.reportAudioVolumeOfSpeaker(uid, volume);
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.onRemoteVideoStateChanged(uid, state);
            }
        }
    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtc_lastmile_quality) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.onOnceLastMileQuality(rtc_lastmile_quality);
            }
        }
    }

    /**
     * Each listener receives the same stats object reference, so a listener that changes its
     * fields affects the listeners called after it.
     */
    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {
        synchronized (mListeners) {
            for (RTCEngine.IRtcEngineEventListener listener : mListeners) {
                listener.reportRtcStats(reportRtcStats);
            }
        }
    }
}
