/*
 * Fans each engine observer callback out to the observers registered here. Every override first
 * runs the superclass handler, then calls the same method on each registered observer in
 * registration order while holding the list's lock. Add, remove and clear take the same lock, so
 * registration from another thread waits until a dispatch finishes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import com.eaydu.omni.RTCEngine;

import java.util.LinkedList;
import java.util.List;

public class RtcEventObserverDispatcher extends RTCEngine.RtcEngineEventObserver {
    /**
     * This list is guarded by its own monitor; LinkedList keeps insertion order, which is also
     * dispatch order.
     */
    private final List<RTCEngine.RtcEngineEventObserver> mListeners = new LinkedList<>();

    public void addObserver(RTCEngine.RtcEngineEventObserver listener) {
        // Null is ignored, and an observer already present by equals is not added twice, so each
        // one gets an event at most once.
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeObserver(RTCEngine.RtcEngineEventObserver listener) {
        synchronized (mListeners) {
            // Removing an observer that was never added leaves the list unchanged.
            mListeners.remove(listener);
        }
    }

    public void clearObservers() {
        // Once cleared, events reach only the superclass handlers.
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    @Override
    public void onEngineCreateError(int error, String description) {
        super.onEngineCreateError(error, description);
        // Observers must not add or remove observers from inside a callback. The lock is reentrant
        // on the same thread, so the list would change mid-iteration and LinkedList's iterator
        // would throw ConcurrentModificationException.
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onEngineCreateError(error, description);
            }
        }
    }

    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
        super.onRtmpStreamingStateChanged(url, state, errCode);
        // Every event follows the same pattern: super first, then each observer with identical
        // arguments. An exception from one observer stops delivery to the rest.
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onRtmpStreamingStateChanged(url, state, errCode);
            }
        }
    }

    @Override
    public void onPlayMusicSateChanged(int state, int errCode) {
        super.onPlayMusicSateChanged(state, errCode);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onPlayMusicSateChanged(state, errCode);
            }
        }
    }

    @Override
    public void onAudioStats(RTCEngine.RTCAudioStats stats) {
        super.onAudioStats(stats);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onAudioStats(stats);
            }
        }
    }

    @Override
    public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }
    }

    @Override
    public void onStreamPublished(String url, int error) {
        super.onStreamPublished(url, error);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onStreamPublished(url, error);
            }
        }
    }

    @Override
    public void onStreamUnpublished(String url) {
        super.onStreamUnpublished(url);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onStreamUnpublished(url);
            }
        }
    }

    @Override
    public void onEngineChangeNotify() {
        super.onEngineChangeNotify();
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onEngineChangeNotify();
            }
        }
    }

    @Override
    public void onVideoBufferingStateChanged(long uid, int option, long timestamp) {
        super.onVideoBufferingStateChanged(uid, option, timestamp);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onVideoBufferingStateChanged(uid, option, timestamp);
            }
        }
    }

    @Override
    public void onLeaveChannel() {
        super.onLeaveChannel();
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onLeaveChannel();
            }
        }
    }
}
