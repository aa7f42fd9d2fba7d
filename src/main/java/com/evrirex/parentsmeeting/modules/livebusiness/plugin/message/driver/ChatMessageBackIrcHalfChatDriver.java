/*
 * Small-class playback driver that extends the half-chat driver with an IRC side effect. Each
 * message sent to the teacher is, after the inherited handling, also sent to the playback
 * counselor as a JSON string with type "10131", the content, the class id, the student id and a
 * display name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小班课回放IRC
 */
public class ChatMessageBackIrcHalfChatDriver extends ChatMessageBackHalfChatDriver {

    public ChatMessageBackIrcHalfChatDriver(ILiveRoomProvider mLiveRoomProvider, Bundle pluginRootArguments) {
        super(mLiveRoomProvider, pluginRootArguments);
    }

    /**
     * 发送消息接口
     *
     * @param str     消息内容
     * @param isStu   是否是老师
     * @param headMap 包括用户类型，头像，昵称等等
     */
    @Override
    public void sendMessageToTeacher(String str, String isStu, Map<String, String> headMap) {
        // The inherited send comes first. The counselor notice is only an addition and needs all
        // of provider, IRC controller, data storage, user info and course info to be non-null.
        super.sendMessageToTeacher(str, isStu, headMap);
        if (mLiveRoomProvider != null && mLiveRoomProvider.getIrcControllerProvider() != null) {
            if (mLiveRoomProvider.getDataStorage() != null) {
                if (mLiveRoomProvider.getDataStorage().getUserInfo() != null && mLiveRoomProvider.getDataStorage().getCourseInfo() != null) {
                    JSONObject object = new JSONObject();
                    try {
                        // addLightsInfo may return a different object, which is why the return
                        // value is reassigned before the puts.
                        object = addLightsInfo(object);
                        object.put("type", "10131");
                        object.put("content", str);
                        object.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
                        object.put("stuId", mLiveRoomProvider.getDataStorage().getUserInfo().getId());
                        // Name order is real name, then nick name, then English name.
                        // TextUtils.isEmpty treats both null and "" as empty.
                        String name = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
                        if (TextUtils.isEmpty(name)) {
                            name = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
                        }
                        if (TextUtils.isEmpty(name)) {
                            name = mLiveRoomProvider.getDataStorage().getUserInfo().getEnglishName();
                        }
                        object.put("stuName", name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The notice is sent as the object's string form. If a put failed, the fields
                    // that were already added are still sent.
                    mLiveRoomProvider.getIrcControllerProvider().sendNoticeToPlaybackCounselor(object.toString());
                }
            }
        }
    }
}
