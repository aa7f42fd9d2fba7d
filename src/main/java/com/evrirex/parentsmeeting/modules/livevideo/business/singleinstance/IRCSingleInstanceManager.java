/*
 * Keeps one process-wide NewIRCMessage connection that callers configure through a lazily created
 * singleton. init replaces any existing connection with a new one and records which context owns
 * it. Afterwards modeChange, setCallback, setIrcDispatch, setIrcUseKV and create work on that
 * connection; before init they throw, while the debug, time-offset and end-time setters silently
 * do nothing. destroy tears the connection down only for the owning context, so a superseded
 * context cannot close a connection that a newer init created.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.singleinstance;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.NewIRCMessage;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch;

import java.util.Objects;

public class IRCSingleInstanceManager {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static IRCSingleInstanceManager sInstance;
    IRCCallback callback;
    IrcDispatch ircDispatch;
    LiveAndBackDebug liveAndBackDebug;
    private NewIRCMessage mIRCMessage;
    // hash of the context that called init(); only that context may destroy the connection
    private int mInitHash;


    private IRCSingleInstanceManager() {
    }

    public static IRCSingleInstanceManager getInstance() {
        if (sInstance == null) {
            synchronized (IRCSingleInstanceManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (sInstance == null) {
                    sInstance = new IRCSingleInstanceManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, String nickname, String liveId, String classId, String businessId, boolean allUser, String... channel) {
        // The owner hash is set before the old connection is destroyed, so the newest caller
        // always becomes owner, whichever context created the previous connection.
        mInitHash = context.hashCode();
        destroyIRC();
        mIRCMessage = new NewIRCMessage(context, nickname, liveId, classId, businessId, channel);
        mIRCMessage.setAlluser(allUser);
    }

    public void modeChange(String mode) {
        Objects.requireNonNull(mIRCMessage, "mIRCMessage is null, call init() first!");
        mIRCMessage.modeChange(mode);
    }

    public void setCallback(IRCCallback callback) {
        Objects.requireNonNull(mIRCMessage, "mIRCMessage is null, call init() first!");
        mIRCMessage.setCallback(callback);
        this.callback = callback;
    }

    public void setIrcDispatch(com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch callback) {
        Objects.requireNonNull(mIRCMessage, "mIRCMessage is null, call init() first!");
        mIRCMessage.setIrcDispatch(callback);
        this.ircDispatch = callback;
    }

    /**
     * Only 1 turns KV on; 0, 2 or any other value turns it off.
     */
    public void setIrcUseKV(int useKv) {
        Objects.requireNonNull(mIRCMessage, "mIRCMessage is null, call init() first!");
        mIRCMessage.setIsUseKV(1 == useKv);
    }

    public void create() {
        Objects.requireNonNull(mIRCMessage, "mIRCMessage is null, call init() first!");
        mIRCMessage.create();
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        // Before init this is a no-op, and the liveAndBackDebug field is left unchanged as well.
        if (mIRCMessage != null) {
            mIRCMessage.setLiveAndBackDebug(liveAndBackDebug);
            this.liveAndBackDebug = liveAndBackDebug;
        }
    }

    public void setSysTimeOffset(long sysTimeOffset) {
        if (mIRCMessage != null) {
            mIRCMessage.setSysTimeOffset(sysTimeOffset);
        }
    }

    public void setETime(long eTime) {
        if (mIRCMessage != null) {
            mIRCMessage.setETime(eTime);
        }
    }

    public NewIRCMessage getIRCMessage() {
        return mIRCMessage;
    }

    public void destroy(Context context) {
        // A context whose init was followed by another context's init has a different hash, so it
        // cannot close the newer connection.
        if (context.hashCode() == mInitHash) {
            destroyIRC();
        }
    }

    private void destroyIRC() {
        if (mIRCMessage != null) {
            // The callback is detached before destory runs, and the field is then nulled so the
            // required setters throw until init runs again.
            mIRCMessage.setCallback(null);
            mIRCMessage.destory();
            mIRCMessage = null;
        }
    }
}
