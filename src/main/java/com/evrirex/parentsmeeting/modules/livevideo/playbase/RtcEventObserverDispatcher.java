/*
 * Relays RTC engine observer callbacks to a list of registered observers. Each override first runs
 * the superclass handler. Then, while holding the list's lock, it calls every observer in
 * registration order with the same arguments. Observers are added, removed and cleared under that
 * same lock, so changes wait for a running dispatch to finish. Stream messages are the one
 * exception. They are not relayed to observers but decoded to text and handed to the IrcDispatch
 * found through ProxUtil, tagged as coming from "rtc".
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import android.content.Context;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.LinkedList;
import java.util.List;

public class RtcEventObserverDispatcher extends RTCEngine.RtcEngineEventObserver {
    /**
     * The list itself is the lock for registration and for every dispatch loop. Because observers
     * run while the loop iterates, an observer must not add or remove observers from inside a
     * callback, or the iterator throws ConcurrentModificationException.
     */
    private final List<RTCEngine.RtcEngineEventObserver> mListeners = new LinkedList<>();

    /**
     * Null until onStreamMessage first finds one, then cached for later messages.
     */
    IrcDispatch mIrcDispatch;
    Context mContext;

    /**
     * The context is kept only to look up IrcDispatch when a stream message arrives.
     */
    public RtcEventObserverDispatcher(Context context) {
        this.mContext = context;
    }

    /**
     * Null is ignored, and the contains check, based on equals, keeps duplicates out, so each
     * observer gets each event once.
     */
    public void addObserver(RTCEngine.RtcEngineEventObserver observer) {
        if (observer == null) {
            return;
        }
        synchronized (mListeners) {
            if (!mListeners.contains(observer)) {
                mListeners.add(observer);
            }
        }
    }

    /**
     * Removing an observer that is not registered leaves the list unchanged.
     */
    public void removeObserver(RTCEngine.RtcEngineEventObserver observer) {
        synchronized (mListeners) {
            mListeners.remove(observer);
        }
    }

    public void clearObservers() {
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    /**
     * Every relaying callback follows this pattern: superclass first, then each observer under the
     * lock.
     */
    @Override
    public void onEngineCreateError(int single_mode, String errorCode) {
        super.onEngineCreateError(single_mode, errorCode);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onEngineCreateError(single_mode, errorCode);
            }
        }
    }

    @Override
    public void onRtmpStreamingStateChanged(String pushUrl, int state, int errorCode) {
        super.onRtmpStreamingStateChanged(pushUrl, state, errorCode);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onRtmpStreamingStateChanged(pushUrl, state, errorCode);
            }
        }
    }

    @Override
    public void onPlayMusicSateChanged(int alut_buff_id, int errorCode) {
        super.onPlayMusicSateChanged(alut_buff_id, errorCode);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onPlayMusicSateChanged(alut_buff_id, errorCode);
            }
        }
    }

    @Override
    public void onAudioStats(RTCEngine.RTCAudioStats all_stats) {
        super.onAudioStats(all_stats);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onAudioStats(all_stats);
            }
        }
    }

    @Override
    public void onNetworkQuality(long uid, int tx_quality, int rx_quality) {
        super.onNetworkQuality(uid, tx_quality, rx_quality);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onNetworkQuality(uid, tx_quality, rx_quality);
            }
        }
    }

    @Override
    public void onStreamPublished(String url, int errorCode) {
        super.onStreamPublished(url, errorCode);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onStreamPublished(url, errorCode);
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
    public void onVideoBufferingStateChanged(long uid, int state, long buffertime) {
        super.onVideoBufferingStateChanged(uid, state, buffertime);
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver observer : mListeners) {
                observer.onVideoBufferingStateChanged(uid, state, buffertime);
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

    /**
     * Unlike the other callbacks, this one is not passed to the registered observers.
     */
    @Override
    public void onStreamMessage(long uid, byte[] data) {
        super.onStreamMessage(uid, data);
        // If the lookup returns null, it is tried again on the next message until one is found.
        if (mIrcDispatch == null) {
            mIrcDispatch = ProxUtil.getProxUtil().get(mContext, IrcDispatch.class);
        }
        if (mIrcDispatch == null) {
            return;
        }
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android. A
        // null data array would throw here.
        mIrcDispatch.dispatchMessage(new String(data), "rtc");
    }
}
