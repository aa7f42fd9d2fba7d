/*
 * Multiplexes one RTC engine's event listener over a changing set of business listeners. The
 * engine is handed the single rtcEngineEventListener. Each of its event methods loops over the
 * shared list and forwards the same arguments to every added listener, in the order they were
 * added. Businesses join with addEventHandler and leave with removeEventHandler. removeAll empties
 * the list and drops the 3v3 user observer, which is only stored here and handed back.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.Group3v3RTCUserStatusObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans the events of one RTC engine out to several listeners: the engine is given
 * {@link #rtcEngineEventListener}, and businesses add and remove their own listeners.
 */
public class CloudEngineEventHandler {
    /**
     * A copy-on-write list, so a listener may add or remove listeners while an event is being
     * forwarded. Each loop walks the snapshot taken when it began, so a change takes effect from
     * the next event on.
     */
    private final CopyOnWriteArrayList<RTCEngine.IRtcEngineEventListener> handlers = new CopyOnWriteArrayList<>();
    private Group3v3RTCUserStatusObserver observer;

    /** The listener to give the engine; it passes every event to the added listeners. */
    public final RTCEngine.IRtcEngineEventListener rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {
        // Every forwarding method follows this same loop. An exception from one listener is not
        // caught here, so listeners after it do not get that event.
        @Override
        public void localUserJoindWithUid(long uid) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.localUserJoindWithUid(uid);
            }
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.remoteUserJoinWitnUid(uid);
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.remotefirstVideoRecvWithUid(uid);
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.remotefirstAudioRecvWithUid(uid);
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.didOfflineOfUid(uid);
            }
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.didVideoMuted(uid, muted);
            }
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.didAudioMuted(uid, muted);
            }
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.reportRtcStats(stats);
            }
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.onOnceLastMileQuality(quality);
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.didOccurError(errorCode);
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.reportAudioVolumeOfSpeaker(uid, volume);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.onRemoteVideoStateChanged(uid, state);
            }
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            for (RTCEngine.IRtcEngineEventListener l : handlers) {
                l.connectionChangedToState(state, reason);
            }
        }
    };

    /**
     * Null and already present listeners are ignored, so a listener added twice still gets each
     * event once.
     */
    public void addEventHandler(RTCEngine.IRtcEngineEventListener handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /**
     * Removing a listener that was never added, or null, leaves the list unchanged.
     */
    public void removeEventHandler(RTCEngine.IRtcEngineEventListener handler) {
        handlers.remove(handler);
    }

    /** The observer of the group's users (3v3 rooms), kept for the room's controller. */
    public void setObserver(Group3v3RTCUserStatusObserver observer) {
        this.observer = observer;
    }

    public Group3v3RTCUserStatusObserver getObserver() {
        return observer;
    }

    /**
     * The engine keeps its listener, which from now on forwards to nobody until listeners are
     * added again.
     */
    public void removeAll() {
        handlers.clear();
        observer = null;
    }
}
