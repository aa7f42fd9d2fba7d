package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets a business of the room keep the video playing through the next pause of the page (for
 * instance while it opens a screen of its own): it registers as the room's
 * {@link PauseNotStopVideoInter}, and the page asks {@link #getPause()} in onPause/onResume.
 */
public class PauseNotStopVideoIml implements PauseNotStopVideoInter {
    /** Shared with the playback page, which reads it in onPause. */
    private final AtomicBoolean onPauseNotStopVideo;
    private boolean isYwBack;

    public PauseNotStopVideoIml(Activity activity, AtomicBoolean onPauseNotStopVideo) {
        this.onPauseNotStopVideo = onPauseNotStopVideo != null ? onPauseNotStopVideo : new AtomicBoolean(false);
        ProxUtil.getProxUtil().put(activity, PauseNotStopVideoInter.class, this);
    }

    public PauseNotStopVideoIml(Activity activity) {
        this(activity, new AtomicBoolean(false));
    }

    /** Whether the video keeps playing through this pause. */
    public boolean getPause() {
        return onPauseNotStopVideo.get();
    }

    @Override
    public void setPause(boolean pause) {
        onPauseNotStopVideo.set(pause);
    }

    /** Whether the room is a playback of the YW (language) pattern. */
    public void setIsYwBack(boolean isYwBack) {
        this.isYwBack = isYwBack;
    }

    public boolean isYwBack() {
        return isYwBack;
    }
}
