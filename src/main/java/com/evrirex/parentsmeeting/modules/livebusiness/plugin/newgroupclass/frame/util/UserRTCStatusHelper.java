/*
 * Applies a teacher's audio and video switch to the other students in a group. Each id from the
 * group object, except the local student's own, is looked up in the JSON array. Students found
 * there have both teacher-mute flags cleared, and the rest have both flags set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.util;

import android.content.Context;

import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 * 实时状态工具类
 * </p>
 */
public class UserRTCStatusHelper {

    /** 处理老师开关其他学生的音视频 */
    public static void disableUserByTeacher(Context context, BaseGroupClassBll bll, GroupHonorGroups3v3 businessObj,
                                            JSONArray stunames, boolean enableFlag) {
        // Any null argument makes the call do nothing.
        if (context == null || businessObj == null || stunames == null || bll == null)
            return;
        for (long stuid : businessObj.getAllIds()) {
            // The local student's own status is never changed here.
            if (stuid == businessObj.getSelfInfo().getStuId())
                continue;
            // Set to 1 when the id is in the list. For a list [101, 102] and other ids 101 and
            // 104, 101 is unmuted and 104 is muted.
            int endisbale = 0;
            for (int i = 0; i < stunames.length(); i++) {
                try {
                    if (stuid == Integer.valueOf(stunames.getInt(i))) {
                        endisbale = 1;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            UserRTCStatus userrtcstatus = bll.getUserRtcStatus(stuid);
            userrtcstatus.setTeacherMuteVideo(endisbale == 0);
            userrtcstatus.setTeacherMuteAudio(endisbale == 0);
        }
    }
}
