/*
 * Keeps a map from topic to its subscriber list, guarded by the instance lock. Registering adds a
 * callback at most once per topic, and unregistering removes it and drops topics left empty.
 * postMsg copies the topic's list under the lock, then queues one main-thread delivery per
 * subscriber.
 */
package com.evrirex.common.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small message hub: subscribers register for a topic and receive, on the main thread, the
 * messages posted to it.
 */
public class MsgCenterManager {
    private static volatile MsgCenterManager sInstance;
    /**
     * A topic only has a list while the list holds at least one callback, because
     * unregisterSubscriber removes emptied entries.
     */
    private final Map<String, List<IMsgCallBack>> subscribers = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MsgCenterManager() {
    }

    public static MsgCenterManager getInstance() {
        if (sInstance == null) {
            synchronized (MsgCenterManager.class) {
                if (sInstance == null) {
                    sInstance = new MsgCenterManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void registerSubscriber(String topic, IMsgCallBack callBack) {
        if (topic == null || callBack == null) {
            return;
        }
        List<IMsgCallBack> list = subscribers.get(topic);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(topic, list);
        }
        // A callback registered twice for the same topic still gets each message once.
        if (!list.contains(callBack)) {
            list.add(callBack);
        }
    }

    public synchronized void unregisterSubscriber(String topic, IMsgCallBack callBack) {
        List<IMsgCallBack> list = subscribers.get(topic);
        if (list != null) {
            list.remove(callBack);
            if (list.isEmpty()) {
                subscribers.remove(topic);
            }
        }
    }

    /** Delivers the message to every subscriber of the topic, on the main thread. */
    public void postMsg(final String topic, final Message msg) {
        final List<IMsgCallBack> targets;
        synchronized (this) {
            List<IMsgCallBack> list = subscribers.get(topic);
            // Delivery runs on a copy, so callbacks may register or unregister while messages are
            // delivered; a subscriber removed after this copy still receives the deliveries
            // already queued.
            targets = list == null ? new ArrayList<IMsgCallBack>() : new ArrayList<>(list);
        }
        for (final IMsgCallBack target : targets) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Every subscriber of the topic gets the same Message instance.
                    target.onCallBack(topic, msg);
                }
            });
        }
    }
}
