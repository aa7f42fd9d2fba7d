/*
 * Decides whether a playback message is active at the current playback position by comparing that
 * position with the message's beginTime and endTime.
 */
package com.evrirex.base.live.framework.utils;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPlayBackTimeUtils {

    /**
     * 检查某个消息该不该评论或者弹出
     * @param roomProvider ILiveRoomProvider
     * @param msgStr 消息体
     * @return true 标识可以成功显示出来
     */
    public static boolean isPlayBackMessageStart(ILiveRoomProvider roomProvider, String msgStr) {
        // A null provider or an empty message is treated as not active.
        if(roomProvider == null || TextUtils.isEmpty(msgStr)) {
            return false;
        }
        try {
            JSONObject contentJson = new JSONObject(msgStr);
            // getJSONObject throws when "properties" is missing or is not an object, so such
            // messages end in the catch and return false even if the time fits.
            JSONObject properties = contentJson.getJSONObject("properties");
            // optLong returns 0 for missing fields, so a message with no endTime has an empty
            // window.
            long beginTime = contentJson.optLong("beginTime");
            long endTime = contentJson.optLong("endTime");
            // The division by 1000 converts the position to the unit of the message times; for
            // example, 65400 becomes 65.
            long currentTime = roomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
            // The window includes the start and excludes the end: with begin 60 and end 90,
            // positions 60 through 89 return true, and 90 returns false.
            if(currentTime >= beginTime && currentTime < endTime) {
                return true;
            }
            if(currentTime < beginTime || currentTime >= endTime){
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
