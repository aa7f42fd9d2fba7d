/*
 * Chat driver variant that builds a ChatMessageLecBll with the mode fixed to "in-class" and
 * extends incoming message handling. onMessage first lets the base class handle the type, then
 * handles "526" payloads by adding them as chat messages and the local self-join event by adding a
 * system welcome line. It also handles "103", "104" and "openchat" payloads, which set the
 * open-chat or muted state and post the matching notice value. getChatName adds a final fallback
 * to the stored user's show name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageLecBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.LiveAppUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageLecDriver extends ChatMessageDriver {

    public ChatMessageLecDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    void initChatBll() {
        mMessageBll = new ChatMessageLecBll(mLiveRoomProvider.getWeakRefContext().get(), this);
        InitTypeEntity initType = new InitTypeEntity();
        // Passes "in-class" whatever the room's current mode is.
        initType.setMode("in-class");
        initType.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(initType);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mMessageBll.initView();
    }

    @Override
    public void onMessage(String type, String message) {
        // The base handling runs first for every type, so base-handled types keep their effects
        // before the checks below.
        super.onMessage(type, message);
        // Each branch parses the payload itself. Malformed JSON is logged and that branch does
        // nothing.
        if ("526".equals(type)) {
            try {
                addMessage(new JSONObject(message));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "local_self_joinRoom")) {//自己进入房间
            // The welcome line is added only once the bll exists. Its user name is the system
            // notice label and its message type is 3.
            if (null != mMessageBll) {
                JSONObject object = new JSONObject();
                try {
                    // getChatName here resolves to this class's method, not the base class's
                    // private one.
                    object.put("msg", String.format("欢迎%s来到直播间", getChatName()));
                    object.put("name", "系统通知");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mMessageBll.addMessage("系统通知", 3, object);
            }
        } else if (TextUtils.equals(type, "103")) {
            try {
                JSONObject obj = new JSONObject(message);
                // The flag is read from the "open" key. A missing key gives false, which marks
                // chat closed and sends notice 1.
                boolean openchat = obj.optBoolean("open");
                statusManager.updateOpenChat(openchat, mCurrentMode);
                MessageActionBridge.noticeChatStatus(getClass(), openchat ? 0 : 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(type, "104")) {
            try {
                JSONObject obj = new JSONObject(message);
                // A missing "disable" key gives false, which unmutes and sends notice 0.
                boolean disable = obj.optBoolean("disable");
                statusManager.updateDisable(disable);
                MessageActionBridge.noticeChatStatus(getClass(), disable ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("openchat".equals(type)) {
            try {
                JSONObject obj = new JSONObject(message);
                boolean openchat = obj.optBoolean(type);
                statusManager.updateOpenChat(openchat, mCurrentMode);
                MessageActionBridge.noticeChatStatus(getClass(), openchat ? 0 : 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tries real, English and then nick name from LiveAppUserInfo. If the result is still empty,
     * it falls back to the stored user info's show name. Example: real "", English "" and nick ""
     * give the show name.
     */
    protected String getChatName() {
        String realName = LiveAppUserInfo.getInstance().getRealName();
        String englishName = LiveAppUserInfo.getInstance().getEnglishName();
        String showName = "";
        if (TextUtils.isEmpty(realName)) {
            if (!TextUtils.isEmpty(englishName)) {
                showName = englishName;
            } else {
                showName = LiveAppUserInfo.getInstance().getNickName();
            }
        } else {
            showName = realName;
        }

        if (TextUtils.isEmpty(showName)) {
            showName = mLiveRoomProvider.getDataStorage().getUserInfo().getShowName();
        }
        return showName;
    }
}
