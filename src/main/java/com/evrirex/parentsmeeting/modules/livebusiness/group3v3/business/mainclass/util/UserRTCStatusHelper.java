/*
 * Applies the teacher's disable list to every member of the group except the local student. Each
 * member whose id appears in the JSON array gets teacher video and audio mute set to 1, and every
 * other member gets 0. A null context, group info or array makes it return without changing
 * anything.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 目标用户rtc状态帮助类
 */

public class UserRTCStatusHelper {

    public static void disableUserByTeacher(Context context, GroupHonorGroups3v3 groupsInfo, JSONArray array, boolean isEnterRoom) {
        if(context == null || groupsInfo == null || array == null) return;
        for( long id : groupsInfo.getAllIds() ) {
            // The local student's own status is never touched by the teacher list.
            if ( id == groupsInfo.getSelfInfo().getStuId() ) continue;
            // 1 表示被老师禁用，0 表示未禁用
            int isDisabled = 0;
            // Linear scan of the whole array for each member, stopping at the first match; an
            // entry that cannot be read as an int is logged and skipped.
            for ( int disabledId = 0; disabledId < array.length(); disabledId++ ) {
                try {
                    if (id == Integer.valueOf(array.getInt(disabledId)) ) {
                        isDisabled = 1;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Every member that is not the local student gets both flags written, so members
            // missing from the list are re-enabled.
            UserRTCStatus uo = RTCControler.getInstance(context).getUserRTCStatus(id);
            uo.setTeacherMuteVideo(isDisabled);
            uo.setTeacherMuteAudio(isDisabled);
        }
    }
}
