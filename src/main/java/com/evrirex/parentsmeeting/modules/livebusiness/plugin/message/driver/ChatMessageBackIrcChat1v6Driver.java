/*
 * Chat playback driver that, besides the inherited send handling, builds a JSON notice from the
 * sent text plus class, student id and student name, and passes it to the IRC controller's
 * playback counselor channel. It also asks MessageActionBridge to show history messages when
 * mIsPad is set, both at construction and after each mode change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天点播需求1
 */
public class ChatMessageBackIrcChat1v6Driver extends ChatMessageBackChat1v6Driver {

    public ChatMessageBackIrcChat1v6Driver(ILiveRoomProvider mLiveRoomProvider, Bundle pluginRootArguments) {
        super(mLiveRoomProvider, pluginRootArguments);
        // Runs after the super constructor, so mIsPad must already be set by the parent class at
        // this point.
        sendShowMsg();
    }

    @Override
    protected void initChatMessageClosePager(Context context) {
        super.initChatMessageClosePager(context);
    }

    @Override
    protected void onModeChange(String mode) {
        super.onModeChange(mode);
        // Re-evaluated after every mode change, so the history request is repeated each time the
        // mode switches while mIsPad holds.
        sendShowMsg();
    }

    private void sendShowMsg() {
        // When mIsPad is false nothing is sent, and history display is left to the inherited
        // behaviour.
        if (mIsPad) {
            MessageActionBridge.showHistoryMsg(getClass(), true);
        }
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
        // The inherited handling runs first; the notice below is an extra step and is skipped
        // silently when the provider, IRC controller, data storage, user info or course info is
        // missing.
        super.sendMessageToTeacher(str, isStu, headMap);
        if (mLiveRoomProvider != null && mLiveRoomProvider.getIrcControllerProvider() != null && mLiveRoomProvider.getDataStorage() != null) {
            if (mLiveRoomProvider.getDataStorage().getUserInfo() != null && mLiveRoomProvider.getDataStorage().getCourseInfo() != null) {
                JSONObject object = new JSONObject();
                try {
                    // Whatever addLightsInfo returns replaces the local object, so the remaining
                    // fields go onto that returned object.
                    object = addLightsInfo(object);
                    object.put("type", "10131");
                    object.put("content", str);
                    object.put("classId", mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
                    object.put("stuId", mLiveRoomProvider.getDataStorage().getUserInfo().getId());
                    String name = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
                    // The name falls back from real name to nick name to English name. For
                    // example, an empty real name and nick name "Tom" give stuName "Tom".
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
                // Sent even if a JSONException stopped the fields partway, carrying only the
                // fields added so far.
                mLiveRoomProvider.getIrcControllerProvider().sendNoticeToPlaybackCounselor(object.toString());
            }
        }
    }
}
