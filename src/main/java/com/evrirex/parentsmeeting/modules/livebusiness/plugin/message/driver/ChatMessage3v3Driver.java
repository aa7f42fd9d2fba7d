/*
 * Runs live chat for a 3v3 room. It builds a ChatMessage3v3Bll and passes it the mode, skin type
 * and accompany state, with no pad flag. Signalling messages are parsed as JSON and dispatched by
 * type to add chat lines or update statusManager and MessageActionBridge. Mode messages keep
 * mCurrentMode and the accompany state in step with the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessage1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessage3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage3v3Driver extends ChatMessageDriver {
    /**
     * Accompany state, mirrored from room data at init and from classstatus in mode messages.
     */
    boolean isAccompany;

    public ChatMessage3v3Driver(ILiveRoomProvider liveProvider, Bundle bundle) {
        super(liveProvider, bundle);
    }

    @Override
    public void onMessage(String type, String xmlContent) {
        try {
            JSONObject jsonObject = new JSONObject(xmlContent);
            if ("130".equals(type)) {
                addMessage(jsonObject);
            } else if ("disable".equals(type)) {
                JSONObject disable = jsonObject.optJSONObject("disable");
                if (disable != null) {
                    String stuIrcId = mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId();
                    // Chat counts as disabled only when the disable object holds this student's
                    // IRC id as a key.
                    if (disable != null && disable.has(stuIrcId)) {
                        statusManager.updateDisable(true);
                        MessageActionBridge.noticeChatStatus(getClass(), 1);
                    } else {
                        statusManager.updateDisable(false);
                        MessageActionBridge.noticeChatStatus(getClass(), 0);
                    }
                }
            } else if ("openchat_f".equals(type)) {
                boolean openMessage = jsonObject.optBoolean("openchat_f");
                // Storing the flag and announcing it are decided separately. The flag is stored in
                // "in-training" mode or under pattern 7, 15 or 16, but it is announced only in
                // "in-class" mode under one of those patterns. For example, "in-training" with
                // pattern 7 stores it without announcing, and "in-class" with pattern 15 does
                // both.
                if ("in-training".equals(mCurrentMode)
                        || mPattern == 7 || mPattern == 15
                        || mPattern == 16) {
                    statusManager.updateOpenChatF(openMessage, mCurrentMode);
                }
                if ("in-class".equals(mCurrentMode) && (mPattern == 7
                        || mPattern == 15 ||
                        mPattern == 16)) {
                    MessageActionBridge.noticeChatStatus(getClass(), openMessage ? 0 : 1);
                }
            } else if ("openchat".equals(type)) {
                boolean openMessage = jsonObject.optBoolean("openchat");
                statusManager.updateOpenChat(openMessage, mCurrentMode);
                MessageActionBridge.noticeChatStatus(getClass(), openMessage ? 0 : 1);
            } else if ("mode".equals(type)) {
                String newMode = jsonObject.optString("mode");
                String classStatus = jsonObject.optString("classstatus", "0");
                if (!XesStringUtils.isEmpty(newMode)) {
                    // A change in either mode or accompany state triggers the update; an empty
                    // mode is ignored.
                    if (!mCurrentMode.equals(newMode) || isAccompany != classStatus.equals("1")) {
                        isAccompany = classStatus.equals("1");
                        // The accompany flag is pushed to whichever of the two bll types is in
                        // place; initChatBll creates a ChatMessage3v3Bll.
                        if (mMessageBll instanceof ChatMessage1v6Bll) {
                            ((ChatMessage1v6Bll) mMessageBll).setAccompany(isAccompany);
                        } else if (mMessageBll instanceof ChatMessage3v3Bll) {
                            ((ChatMessage3v3Bll) mMessageBll).setAccompany(isAccompany);
                        }
                        mCurrentMode = newMode;
                        mMessageBll.onModeChange(mCurrentMode);
                        statusManager.refreshOpenChat();
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and the message is otherwise ignored.
            e.printStackTrace();
        }

    }

    @Override
    void initChatBll() {
        isAccompany = mLiveRoomProvider.getDataStorage().getRoomData().isAccompany();
        mMessageBll = new ChatMessage3v3Bll(mLiveRoomProvider.getWeakRefContext().get(), this);
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setAccompany(isAccompany);
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        // The configuration goes in through initData before grade and subject ids are set, and
        // initView is called last.
        mMessageBll.initData(initTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mMessageBll.initView();
    }
}
