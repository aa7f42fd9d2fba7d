package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;

/**
 * The RTC player as the room's screenshot and mark features see it: its engine and sub-channel
 * (whose rendered frames they take) and whether the video teacher is in the room.
 */
public interface RtcScreenshot {

    RTCEngine getRTCEngine();

    /** The sub-channel the teacher's video comes from, or null when the player has none. */
    RTCChannel getSubChannel();

    /** Whether this uid is the teacher whose video the room shows. */
    boolean isTargeVideotUser(long uid);

    boolean videoTeacherIsJoined();
}
