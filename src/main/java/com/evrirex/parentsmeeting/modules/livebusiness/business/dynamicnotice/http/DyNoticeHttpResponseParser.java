/*
 * Turns JSON responses from the notification endpoints into results: a push response becomes a
 * MsgPushResponseEntity, and a level response becomes an int where -1 means unknown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.http;

import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushResponseEntity;

import org.json.JSONObject;

/**
 * 动态通知的网络请求结果解析器
 */

public class DyNoticeHttpResponseParser {

    public static MsgPushResponseEntity parseMsgPushResponse(JSONObject jsonObject) {
        MsgPushResponseEntity result = null;
        try {
            result = new MsgPushResponseEntity();
            // getString throws when "state" is missing, and so does a null object; both are caught
            // and the method returns null.
            result.setStat(jsonObject.getString("state"));
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 解析用户乐园等级
     */
    public static int parseXesLevelResponse(JSONObject jsonObject) {
        // A missing or non-numeric "level" gives -1, the value IRCMsgPushBaseBll uses for an
        // unknown level.
        return jsonObject.optInt("level", -1);
    }
}
