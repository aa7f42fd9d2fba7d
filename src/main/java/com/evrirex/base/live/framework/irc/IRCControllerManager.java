/*
 * Keeps one IrcController for the whole process behind a singleton, and every method synchronizes
 * on that singleton. init destroys any current controller, stores the provider, init entity and
 * playback flag, then builds and starts a new controller. reInit repeats init with the stored
 * values, and destroy tears the controller down.
 */
package com.evrirex.base.live.framework.irc;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveControllerProvider;
import com.evrirex.base.live.framework.irc.entity.IrcInitEntity;

/**
 * Owns the single IRC controller of the open room.
 */
public final class IRCControllerManager {
    private static final IRCControllerManager INSTANCE = new IRCControllerManager();
    private IrcController mIrcController;
    private ILiveControllerProvider mProvider;
    private IrcInitEntity mInitEntity;
    private boolean mIsPlayback;

    private IRCControllerManager() {
    }

    public static IRCControllerManager getInstance() {
        return INSTANCE;
    }

    public synchronized IrcController init(Context context, ILiveControllerProvider provider, IrcInitEntity entity) {
        // Reads the playback flag from the provider's data storage. A null provider gives false
        // and skips that lookup, but the new controller still receives the null provider.
        return init(context, provider, entity, provider != null && provider.getDataStorage().isPlayback());
    }

    /** Creates and starts a controller, replacing (and destroying) a previous one. */
    public synchronized IrcController init(Context context, ILiveControllerProvider provider, IrcInitEntity entity, boolean isPlayback) {
        // The old controller is destroyed first, so two controllers never stay connected at once.
        if (mIrcController != null) {
            mIrcController.onDestroy();
        }
        mProvider = provider;
        mInitEntity = entity;
        mIsPlayback = isPlayback;
        mIrcController = new IrcController(context, provider, entity, isPlayback);
        mIrcController.initController();
        return mIrcController;
    }

    /** Connects again with the last parameters, e.g. after the room went to the background. */
    public synchronized IrcController reInit(Context context) {
        // Before the first init there is nothing to repeat, so this returns the current
        // controller, which is then null.
        if (mProvider == null || mInitEntity == null) {
            return mIrcController;
        }
        return init(context, mProvider, mInitEntity, mIsPlayback);
    }

    public synchronized IrcController getIrcController() {
        return mIrcController;
    }

    /**
     * Only the controller is cleared. The provider and entity stay, so a later reInit builds a new
     * controller from them.
     */
    public synchronized void destroy(Context context) {
        if (mIrcController != null) {
            mIrcController.onDestroy();
            mIrcController = null;
        }
    }
}
