package com.evrirex.base.live.rtc.listener;

import com.evrirex.base.live.rtc.core.room.RtcRoom;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;

/**
 * Keeps the users' RTC states of one room up to date from the engine's events: who has joined,
 * whose first video and audio have arrived, and who has left. With auto local uid on, the uid the
 * engine reports for the local user becomes the room's own user id.
 */
public class DefaultStatusObserver extends RtcEventListenerAdapter {

    private final RtcRoom<?> mRoom;
    private volatile boolean mAutoLocalUid;

    public DefaultStatusObserver(RtcRoom<?> room) {
        mRoom = room;
    }

    /** When true, the local user's uid reported on join is taken as the room's own user id. */
    public void enableAutoLocalUid(boolean autoLocalUid) {
        mAutoLocalUid = autoLocalUid;
    }

    public boolean isAutoLocalUid() {
        return mAutoLocalUid;
    }

    private UserRTCStatus status(long uid) {
        if (mRoom == null || uid <= 0) {
            return null;
        }
        return mRoom.getUserStatus(uid);
    }

    @Override
    public void localUserJoindWithUid(long uid) {
        if (mAutoLocalUid && mRoom != null && uid > 0) {
            mRoom.setMyStuId(uid);
        }
        UserRTCStatus status = status(uid);
        if (status != null) {
            status.setJoined(true);
            // The local preview is available as soon as the local user is in.
            status.setVideoPrepared(true);
        }
    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {
        UserRTCStatus status = status(uid);
        if (status != null) {
            status.setJoined(true);
        }
    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        UserRTCStatus status = status(uid);
        if (status != null) {
            status.setVideoPrepared(true);
        }
    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {
        UserRTCStatus status = status(uid);
        if (status != null) {
            status.setAudioPrepared(true);
        }
    }

    @Override
    public void didOfflineOfUid(long uid) {
        UserRTCStatus status = status(uid);
        if (status != null) {
            status.setJoined(false);
            status.setVideoPrepared(false);
            status.setAudioPrepared(false);
        }
    }
}
