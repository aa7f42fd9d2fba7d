/*
 * Turns numeric RTC event codes into camera and mic flags on the UserRTCStatus that RTCControler
 * returns for a user id, and turns those flags back into display state codes. The setters take 1 =
 * on, 2 = off, 3 = stream stopped, and leave the status unchanged for any other value. The getters
 * return 4 for not joined, 2 for no device, 3 for muted and 1 for available, checked in that
 * order, so the initial -1 is never returned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;

/**
 * rtc状态工具类
 */

public class RtcStateUtils {

    public static void setUserVideoState(Context context, long targetId, int state) {
        UserRTCStatus uo = RTCControler.getUserRTCStatus(context,targetId);
        // 开启摄像头
        if(state == 1) uo.setHasCamera(true);
            // 关闭摄像头
        else if(state == 2) uo.setHasCamera(false);
            // 主播停止推流（踢出房间或中途退出，开启/关闭摄像头等）
        else if(state == 3) uo.setHasCamera(false);
    }

    public static void setUserAudioState(Context context, long targetId, int state){
        UserRTCStatus uo = RTCControler.getUserRTCStatus(context,targetId);
        // 开启麦克风
        if(state == 1) uo.setHasMic(true);
            // 关闭麦克风
        else if(state == 2) uo.setHasMic(false);
            // 主播停止推流（踢出房间或中途退出，开启/关闭摄像头等）
        else if(state == 3) uo.setHasMic(false);
    }

    /**
     * Differs from setUserAudioState only for state 3: it keeps the mic flag and sets the audio
     * state to 0, so getRtcAudioState then gives 3 (muted) rather than 2 (no mic).
     */
    public static void setUserAudioStateForTutorAccompany(Context context, long targetId, int state) {
        UserRTCStatus uo = RTCControler.getUserRTCStatus(context,targetId);
        // 开启麦克风
        if(state == 1) uo.setHasMic(true);
            // 关闭麦克风
        else if(state == 2) uo.setHasMic(false);
            // 主播停止推流（踢出房间或中途退出，开启/关闭摄像头等）
        else if(state == 3) uo.setUserAudioState(0);
    }

    /**
     * The order of checks sets priority: a user who has not joined reports 4 even if a camera flag
     * is set, and a missing camera outranks a video state of 0.
     */
    public static int getRtcVideoState(UserRTCStatus uo) {
        int state = -1;
        // 没进入目标房间
        if( !uo.isJoined() ) state = 4;
        // 目标房间内的主播没有摄像头
        else if ( !uo.hasCamera() ) state = 2;
        // 目标房间内的主播关闭了视频
        else if ( uo.getUserVideoState() == 0 ) state = 3;
        else state = 1;
        return state;
    }

    public static int getRtcAudioState(UserRTCStatus uo) {
        int state = -1;
        // 没进入目标房间
        if( !uo.isJoined()) state = 4;
        // 目标房间内的主播没有麦克风
        else if( !uo.hasMic() ) state = 2;
        // 目标房间内的主播关闭了麦克风
        else if (uo.getUserAudioState() == 0 ) state = 3;
        else state = 1;
        return state;
    }

}
