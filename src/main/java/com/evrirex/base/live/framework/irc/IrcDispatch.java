package com.evrirex.base.live.framework.irc;

import android.os.Looper;
import android.util.Log;

import com.evrirex.base.live.framework.interfaces.ILiveControllerProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;
import com.evrirex.base.live.framework.utils.LiveMainHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers IRC messages to the plugins subscribed to their type, on the main thread, loading a
 * listed plugin that is not loaded. A plugin may take priority for a type; it then receives that
 * type before the others. Messages for listed plugins that come before the room has loaded its
 * plugins (its init module not in yet) are kept and handed on, in order, once it has.
 */
public class IrcDispatch {
    private static final String TAG = "IrcDispatch";
    private final boolean mIsPlayback;
    private ILiveControllerProvider mProvider;
    private final Map<String, BaseLivePluginDriver> mPriorityDrivers = new HashMap<>();
    private volatile boolean mIrcConnected;
    private boolean mPluginsLoaded;
    private final List<String[]> mPending = new ArrayList<>();

    public IrcDispatch(boolean isPlayback, ILiveControllerProvider provider) {
        this.mIsPlayback = isPlayback;
        this.mProvider = provider;
    }

    public boolean isPlayback() {
        return mIsPlayback;
    }

    public void setIrcConnected(boolean connected) {
        mIrcConnected = connected;
    }

    public boolean isIrcConnected() {
        return mIrcConnected;
    }

    public void increasePriority(BaseLivePluginDriver driver, String ircType) {
        synchronized (mPriorityDrivers) {
            mPriorityDrivers.put(ircType, driver);
        }
    }

    /** Drops the priority given to a plugin for this type. */
    public void resortDispatch(String ircType) {
        synchronized (mPriorityDrivers) {
            mPriorityDrivers.remove(ircType);
        }
    }

    /** The room has loaded its plugins: the messages kept for them go on, in order. */
    public void onPluginsLoaded() {
        mPluginsLoaded = true;
        List<String[]> pending = new ArrayList<>(mPending);
        mPending.clear();
        for (String[] message : pending) {
            deliver(message[0], message[1], message[2]);
        }
    }

    public void dispatchIrcMessageMap(Map<String, String> msgs) {
        if (msgs == null) {
            return;
        }
        for (Map.Entry<String, String> entry : msgs.entrySet()) {
            dispatchIrcMessage(entry.getKey(), entry.getValue(), "map");
        }
    }

    public void dispatchIrcMessage(final String ircType, final String msg, final String from) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(ircType, msg, from);
        } else {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(ircType, msg, from);
                }
            });
        }
    }

    private void deliver(String ircType, String msg, String from) {
        ILiveControllerProvider provider = mProvider;
        if (provider == null || ircType == null) {
            return;
        }
        Map<String, List<PluginClassInfo>> typeMap = provider.getIrcTypeMap();
        Map<String, BaseLivePluginDriver> active = provider.getActivePluginMap();
        if (typeMap == null || active == null) {
            return;
        }
        List<PluginClassInfo> infos = typeMap.get(ircType);
        if (infos == null || infos.isEmpty()) {
            return;
        }
        if (!mPluginsLoaded) {
            mPending.add(new String[]{ircType, msg, from});
            return;
        }
        List<BaseLivePluginDriver> targets = new ArrayList<>();
        BaseLivePluginDriver first;
        synchronized (mPriorityDrivers) {
            first = mPriorityDrivers.get(ircType);
        }
        if (first != null && !first.isDestroy()) {
            targets.add(first);
        }
        // In the order of the plugins' priorities (lowest first), so that the room data plugin
        // (99, before every other) has stored a message's state before the plugins that read it.
        List<PluginClassInfo> ordered = new ArrayList<>(infos);
        Collections.sort(ordered, (a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        for (PluginClassInfo info : ordered) {
            BaseLivePluginDriver driver = active.get(info.getClassName());
            // A listed plugin that is not loaded (one that ended itself) is loaded again, as
            // MetaDataDispatch does.
            driver = driver == null ? provider.loadPlugin(info.getClassName()) : driver;
            if (driver != null && !targets.contains(driver) && !driver.isDestroy()) {
                targets.add(driver);
            }
        }
        for (BaseLivePluginDriver driver : targets) {
            try {
                driver.onMessage(ircType, msg);
            } catch (Exception e) {
                Log.e(TAG, "dispatch " + ircType + " from " + from + " to " + driver.getClass().getSimpleName(), e);
            }
        }
    }

    public void destroy() {
        synchronized (mPriorityDrivers) {
            mPriorityDrivers.clear();
        }
        mPending.clear();
        mProvider = null;
    }
}
