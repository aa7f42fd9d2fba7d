/*
 * Relays every engine callback of one room through the single rtcEngineEventListener instance.
 * Each override reads the observer field once into a local, calls it if present, then walks a
 * key-set view of the listener map. This way the observer's state updates are done before any
 * business listener runs. The fields are volatile or concurrent, so setObserver, add and remove
 * may run on threads other than the one delivering callbacks. The tag is only stored and returned.
 */
package com.evrirex.base.live.rtc.listener;

import com.eaydu.omni.RTCEngine;
import com.eaydu.omni.listener.RTCConnectionStateType;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Engine events of one room. rtcEngineEventListener is given to the room's engine or channel; it
 * hands every event first to the room's status observer (which keeps the users' states) and then
 * to each listener the business added. The map serves as a concurrent set, so listeners may be
 * added or removed during delivery.
 */
public class RtcEventHandler {

    /**
     * Volatile so a tag set on one thread is seen by getTag on another; nothing in this class
     * reads it while delivering events.
     */
    private volatile String mTag;
    /**
     * Held apart from the listener map so it is always called before any listener. Volatile so a
     * setObserver made on another thread takes effect from the next event.
     */
    private volatile DefaultStatusObserver mObserver;
    /**
     * Only keys matter; each value is 0. ConcurrentHashMap rejects null keys, which is why add and
     * remove check for null first. Walking keySet is weakly consistent: it throws no
     * ConcurrentModificationException, and a listener added or removed during a delivery may or
     * may not get that event. The order among listeners is unspecified, not the order they were
     * added.
     */
    private final ConcurrentHashMap<RtcEventListenerAdapter, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    public RtcEventHandler(String tag) {
        // The tag may be null; no code here depends on its value.
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    /** The room's status observer; null detaches it. */
    public void setObserver(DefaultStatusObserver observer) {
        // Only one observer is held: a second call replaces the first rather than adding to it. A
        // delivery already under way keeps calling the observer it read at its start.
        mObserver = observer;
    }

    /** Null is ignored; adding the same listener twice keeps one entry. */
    public void addEventHandler(RtcEventListenerAdapter handler) {
        if (handler != null) {
            // Keys compare by the listener's equals and hashCode, so two distinct listeners equal
            // by these count as one.
            mEventHandlerList.put(handler, 0);
        }
    }

    public void removeEventHandler(RtcEventListenerAdapter handler) {
        if (handler != null) {
            // Removing a listener that was never added does nothing.
            mEventHandlerList.remove(handler);
        }
    }

    public void removeAll() {
        // Clears business listeners only; the observer set through setObserver stays and keeps
        // receiving every event.
        mEventHandlerList.clear();
    }

    /**
     * Final and built with the handler, so the one object handed to the engine or channel stays
     * the same while the observer and listeners change behind it.
     */
    public final RtcEventListenerAdapter rtcEngineEventListener = new RtcEventListenerAdapter() {
        @Override
        public void localUserJoindWithUid(long uid) {
            // Read once into a local so a concurrent setObserver(null) between the null check and
            // the call cannot cause a NullPointerException; each override below repeats this.
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // DefaultStatusObserver may first make the uid the room's own user id (auto local
                // uid on and uid positive), then marks that user joined with video prepared, so
                // the listeners below already see these states.
                observer.localUserJoindWithUid(uid);
            }
            // An exception from one listener leaves the loop: the listeners after it miss this
            // event and the exception reaches the thread that made the callback. The same holds in
            // every override.
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.localUserJoindWithUid(uid);
            }
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // Marks the remote user joined before listeners run; a uid of 0 or less changes no
                // state.
                observer.remoteUserJoinWitnUid(uid);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.remoteUserJoinWitnUid(uid);
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // Sets the user's video-prepared flag first, so a listener reacting to the first
                // frame already sees it set.
                observer.remotefirstVideoRecvWithUid(uid);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.remotefirstVideoRecvWithUid(uid);
            }
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // DefaultStatusObserver does not override this callback, so whatever the observer
                // does here comes from RtcEventListenerAdapter.
                observer.didVideoMuted(uid, muted);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.didVideoMuted(uid, muted);
            }
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.didAudioMuted(uid, muted);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.didAudioMuted(uid, muted);
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // Sets only audio-prepared for the uid; unlike the local join, video-prepared is
                // left as it was.
                observer.remotefirstAudioRecvWithUid(uid);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.remotefirstAudioRecvWithUid(uid);
            }
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats rtcStats) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // The same rtcStats object reaches the observer and then every listener in turn;
                // nothing is copied between them.
                observer.reportRtcStats(rtcStats);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.reportRtcStats(rtcStats);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // The state code is passed through as an int. DefaultStatusObserver sets
                // video-prepared only from the first-frame callback, not from this one.
                observer.onRemoteVideoStateChanged(uid, state);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onRemoteVideoStateChanged(uid, state);
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // Clears joined, video-prepared and audio-prepared for the uid before listeners
                // run, so a listener that queries the room's user status here sees the user as
                // gone.
                observer.didOfflineOfUid(uid);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.didOfflineOfUid(uid);
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // Error codes are neither handled nor filtered here; the observer and every
                // listener receive each one.
                observer.didOccurError(errorCode);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.didOccurError(errorCode);
            }
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.connectionChangedToState(state, reason);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.connectionChangedToState(state, reason);
            }
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onOnceLastMileQuality(quality);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onOnceLastMileQuality(quality);
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.reportAudioVolumeOfSpeaker(uid, volume);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.reportAudioVolumeOfSpeaker(uid, volume);
            }
        }

        @Override
        public void onHttpMetadataStateStateChanged(String reqId, int utcTime, int code, int errReason) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onHttpMetadataStateStateChanged(reqId, utcTime, code, errReason);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onHttpMetadataStateStateChanged(reqId, utcTime, code, errReason);
            }
        }

        @Override
        public void onEngineCreateError(int e, String key) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onEngineCreateError(e, key);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onEngineCreateError(e, key);
            }
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int streamState, int errcode) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onRtmpStreamingStateChanged(url, streamState, errcode);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onRtmpStreamingStateChanged(url, streamState, errcode);
            }
        }

        @Override
        public void onPlayMusicSateChanged(int playMusicState, int errcode) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onPlayMusicSateChanged(playMusicState, errcode);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onPlayMusicSateChanged(playMusicState, errcode);
            }
        }

        @Override
        public void onAudioStats(RTCEngine.RTCAudioStats audioStats) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onAudioStats(audioStats);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onAudioStats(audioStats);
            }
        }

        @Override
        public void onNetworkQuality(long stuId, int txQuality, int rxQuality) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onNetworkQuality(stuId, txQuality, rxQuality);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onNetworkQuality(stuId, txQuality, rxQuality);
            }
        }

        @Override
        public void onStreamPublished(String url, int error) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onStreamPublished(url, error);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onStreamPublished(url, error);
            }
        }

        @Override
        public void onStreamUnpublished(String url) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onStreamUnpublished(url);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onStreamUnpublished(url);
            }
        }

        @Override
        public void onEngineChangeNotify() {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onEngineChangeNotify();
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onEngineChangeNotify();
            }
        }

        @Override
        public void onVideoBufferingStateChanged(long stuId, int totalCount, long totalDuration) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onVideoBufferingStateChanged(stuId, totalCount, totalDuration);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onVideoBufferingStateChanged(stuId, totalCount, totalDuration);
            }
        }

        @Override
        public void onLeaveChannel() {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // DefaultStatusObserver has no override for leaving the channel, so the user
                // states it keeps are cleared only by didOfflineOfUid, not by this event.
                observer.onLeaveChannel();
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onLeaveChannel();
            }
        }

        @Override
        public void onStreamMessage(long playerId, byte[] messageData) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                // messageData is the same array for the observer and each listener, so a change by
                // one is seen by those after it.
                observer.onStreamMessage(playerId, messageData);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onStreamMessage(playerId, messageData);
            }
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onLocalVideoStateChanged(localVideoState, error);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onLocalVideoStateChanged(localVideoState, error);
            }
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            DefaultStatusObserver observer = mObserver;
            if (observer != null) {
                observer.onLocalAudioStateChanged(state, error);
            }
            for (RtcEventListenerAdapter handler : mEventHandlerList.keySet()) {
                handler.onLocalAudioStateChanged(state, error);
            }
        }
    };
}
