/*
 * Maps RTC signalling and engine state codes onto a UserRTCStatus and back. updateStateByIrc and
 * the two setters write the camera and mic flags. The enable checks and the state getters read
 * joined, camera or mic, and user video or audio state in a fixed order, and the first failing
 * check decides the result.
 */
package com.evrirex.base.live.rtc.util;

import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.RtcStateChange;

public class RtcStateUtils {
    public static void updateStateByIrc(RtcStateChange stateChange, UserRTCStatus userRTCStatus) {
        if (stateChange == null || stateChange.data == null) {
            return;
        }
        // Type 1 updates only the camera; type 2 updates the mic and, when videoEnable is present,
        // the camera too; other types change nothing. A flag counts as on only when its value
        // equals 1.
        if (stateChange.data.type == 1) {
            userRTCStatus.setHasCamera(stateChange.data.enable == 1);
        } else {
            if (stateChange.data.type == 2) {
                userRTCStatus.setHasMic(stateChange.data.enable == 1);
                if (stateChange.data.videoEnable != null) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric videoEnable
                    // such as "" or "on", and the mic flag has already been written by then.
                    userRTCStatus.setHasCamera(Integer.parseInt(stateChange.data.videoEnable) == 1);
                }

            }
        }
    }

    /**
     * 判断VIDEO是否可用，有摄像头并且采集状态为开启
     */

    public static boolean isVideoEnable(UserRTCStatus userRTCStatus) {
        if (!userRTCStatus.isJoined()) {
            return false;
        }
        if (!userRTCStatus.hasCamera()) {
            return false;
        }
        if (userRTCStatus.getUserVideoState() == 0) {
            return false;
        }
        return true;
    }

    public static boolean isAudioEnable(UserRTCStatus userRTCStatus) {
        if (!userRTCStatus.isJoined()) {
            return false;
        }
        if (!userRTCStatus.hasMic()) {
            return false;
        }
        if (userRTCStatus.getUserAudioState() == 0) {
            return false;
        }
        return true;
    }

    /**
     * State 1 marks the camera present, 2 and 3 both mark it absent, and any other value leaves
     * the flag unchanged.
     */
    public static void setUserVideoState(int state, UserRTCStatus userRTCStatus) {
        if (state == 1) {
            userRTCStatus.setHasCamera(true);
        } else if (state == 2) {
            userRTCStatus.setHasCamera(false);
        } else if (state == 3) {
            userRTCStatus.setHasCamera(false);
        }
    }

    /**
     * Same mapping as the video setter, applied to the mic flag.
     */
    public static void setUserAudioState(int state, UserRTCStatus userRTCStatus) {
        if (state == 1) {
            userRTCStatus.setHasMic(true);
        } else if (state == 2) {
            userRTCStatus.setHasMic(false);
        } else if (state == 3) {
            userRTCStatus.setHasMic(false);
        }
    }

    /**
     * Returns the code of the first failing check: 4 not joined, 2 no camera, 3 user video state
     * 0, otherwise 1. For example, joined with a camera but video state 0 gives 3. The checks
     * match isVideoEnable, so this returns 1 exactly when that returns true.
     */
    public static int getRtcVideoState(UserRTCStatus userRTCStatus) {
        if (!userRTCStatus.isJoined()) {
            return 4;
        }

        if (!userRTCStatus.hasCamera()) {
            return 2;
        }
        if (userRTCStatus.getUserVideoState() == 0) {

            return 3;
        }

        return 1;
    }

    /**
     * Same order and codes as the video getter, with the mic and user audio state: 4, 2, 3, else
     * 1.
     */
    public static int getRtcAudioState(UserRTCStatus userRTCStatus) {
        if (!userRTCStatus.isJoined()) {
            return 4;
        }
        if (!userRTCStatus.hasMic()) {
            return 2;
        }
        if (userRTCStatus.getUserAudioState() == 0) {
            return 3;
        }
        return 1;
    }
}
