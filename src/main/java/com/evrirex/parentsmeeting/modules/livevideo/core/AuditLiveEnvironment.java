/*
 * Holds an audit room's activity, fixed at construction, and two settable values: the big-live
 * flag and the room information.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/** The environment of an audit (parent watching) room. */
public class AuditLiveEnvironment implements LiveEnvironment {
    private final Activity activity;
    /**
     * False until setBigLive is called.
     */
    private boolean bigLive;
    /**
     * Null until setLiveGetInfo is called; the getters return whatever was last set.
     */
    private LiveGetInfo liveGetInfo;

    public AuditLiveEnvironment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    public boolean isBigLive() {
        return bigLive;
    }

    public void setBigLive(boolean bigLive) {
        this.bigLive = bigLive;
    }

    public LiveGetInfo getLiveGetInfo() {
        return liveGetInfo;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }
}
