package com.evrirex.base.live.framework.event;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.utils.LiveMainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus between live plugins. Observers register under a key together with a lifecycle owner
 * and are removed when that owner is destroyed. Events are delivered on the main thread. By
 * default an observer only sees events posted after it registered; registering with sticky true
 * also delivers the last event already posted under the key.
 */
public final class PluginEventBus {
    private static final Map<String, List<Observer<PluginEventData>>> OBSERVERS = new HashMap<>();
    /** The last event posted under each key, for sticky registrations. */
    private static final Map<String, PluginEventData> LAST_EVENTS = new HashMap<>();

    private PluginEventBus() {
    }

    public static void register(LifecycleOwner owner, final String key, final Observer<PluginEventData> observer) {
        if (key == null || observer == null) {
            return;
        }
        synchronized (OBSERVERS) {
            List<Observer<PluginEventData>> list = OBSERVERS.get(key);
            if (list == null) {
                list = new ArrayList<>();
                OBSERVERS.put(key, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
        if (owner != null) {
            final Lifecycle lifecycle = owner.getLifecycle();
            Runnable addObserver = new Runnable() {
                @Override
                public void run() {
                    lifecycle.addObserver(new LifecycleEventObserver() {
                        @Override
                        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                source.getLifecycle().removeObserver(this);
                                unregister(key, observer);
                            }
                        }
                    });
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                addObserver.run();
            } else {
                LiveMainHandler.post(addObserver);
            }
        }
    }

    /**
     * Registers like {@link #register(LifecycleOwner, String, Observer)}; when sticky is true and an
     * event was already posted under the key, the observer also receives that last event (on the
     * main thread).
     */
    public static void register(LifecycleOwner owner, final String key, final Observer<PluginEventData> observer,
            boolean sticky) {
        register(owner, key, observer);
        if (!sticky || key == null || observer == null) {
            return;
        }
        final PluginEventData last;
        synchronized (OBSERVERS) {
            last = LAST_EVENTS.get(key);
        }
        if (last == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observer.onChanged(last);
        } else {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    observer.onChanged(last);
                }
            });
        }
    }

    public static void unregister(String key, Observer<PluginEventData> observer) {
        synchronized (OBSERVERS) {
            List<Observer<PluginEventData>> list = OBSERVERS.get(key);
            if (list != null) {
                list.remove(observer);
                if (list.isEmpty()) {
                    OBSERVERS.remove(key);
                }
            }
        }
    }

    /** Posts an event to every observer of the key, on the main thread. */
    public static void onEvent(final String key, final PluginEventData data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(key, data);
        } else {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(key, data);
                }
            });
        }
    }

    private static void dispatch(String key, PluginEventData data) {
        List<Observer<PluginEventData>> snapshot;
        synchronized (OBSERVERS) {
            if (key != null && data != null) {
                LAST_EVENTS.put(key, data);
            }
            List<Observer<PluginEventData>> list = OBSERVERS.get(key);
            if (list == null) {
                return;
            }
            snapshot = new ArrayList<>(list);
        }
        for (Observer<PluginEventData> observer : snapshot) {
            observer.onChanged(data);
        }
    }

    /** Drops every registration; used when the room closes. */
    public static void clear() {
        synchronized (OBSERVERS) {
            OBSERVERS.clear();
            LAST_EVENTS.clear();
        }
    }
}
