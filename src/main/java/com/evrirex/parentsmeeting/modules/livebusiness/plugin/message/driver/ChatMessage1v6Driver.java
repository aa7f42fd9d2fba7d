/*
 * Runs live chat for a 1v6 room. It builds a ChatMessage1v6Bll configured from room data, then
 * routes incoming signalling messages by type: it either adds chat lines or updates the shared
 * statusManager and announces open or closed chat through MessageActionBridge. Mode messages keep
 * mCurrentMode and the accompany flag in step with the bll. It also listens on the media control
 * bar channel to refresh the list after leaving full-screen video, and it maps view and mode types
 * to view levels and regions when adding views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessage1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage1v6Driver extends ChatMessageDriver {
    /**
     * True when the room is in accompany status; it is set from room data at init and from
     * classstatus "1" in mode messages.
     */
    boolean isAccompany;

    public ChatMessage1v6Driver(ILiveRoomProvider liveProvider, Bundle bundle) {
        super(liveProvider, bundle);
        PluginEventBus.register(this, "media_control_bar", this);

    }

    @Override
    void initChatBll() {
        isAccompany = mLiveRoomProvider.getDataStorage().getRoomData().isAccompany();
        // The bll is created as ChatMessage1v6Bll here, and the cast in the mode branch of
        // onMessage depends on that.
        mMessageBll = new ChatMessage1v6Bll(mLiveRoomProvider.getWeakRefContext().get(), this);
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        initTypeEntity.setAccompany(isAccompany);
        initTypeEntity.setPad(mLiveRoomProvider.getDataStorage().getRoomData().isPadMode());
        mMessageBll.initData(initTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mMessageBll.initView();
    }

    @Override
    public void onMessage(String type, String xmlContent) {
        try {
            // Every payload is parsed as JSON first; malformed text is printed and the message is
            // otherwise ignored.
            JSONObject jsonObject = new JSONObject(xmlContent);
            if ("130".equals(type)) {
                addMessage(jsonObject);
            } else if ("disable".equals(type)) {
                JSONObject disable = jsonObject.optJSONObject("disable");
                if (disable != null) {
                    String stuIrcId = mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId();
                    // Chat is disabled only when the disable object has a key equal to this
                    // student's IRC id; a message without a disable object changes nothing.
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
                // This flag is applied only in "in-training" mode or under pattern 7, 15 or 16;
                // otherwise it is ignored entirely.
                if ("in-training".equals(mCurrentMode)
                        || mPattern == 7 || mPattern == 15
                        || mPattern == 16) {
                    statusManager.updateOpenChatF(openMessage, mCurrentMode);
                    MessageActionBridge.noticeChatStatus(getClass(), openMessage ? 0 : 1);
                }
            } else if ("openchat".equals(type)) {
                boolean openMessage = jsonObject.optBoolean("openchat");
                statusManager.updateOpenChat(openMessage, mCurrentMode);
                // Status 0 announces chat open and 1 announces it closed, matching the disable
                // branch.
                MessageActionBridge.noticeChatStatus(getClass(), openMessage ? 0 : 1);
            } else if ("mode".equals(type)) {
                String newMode = jsonObject.optString("mode");
                String classStatus = jsonObject.optString("classstatus", "0");
                if (!XesStringUtils.isEmpty(newMode)) {
                    // Reacts when either the mode or the accompany state differs, e.g. the same
                    // mode with classstatus moving from "0" to "1". An empty mode is ignored even
                    // if classstatus changed.
                    if (!mCurrentMode.equals(newMode) || isAccompany != classStatus.equals("1")) {
                        isAccompany = classStatus.equals("1");
                        ((ChatMessage1v6Bll) mMessageBll).setAccompany(isAccompany);
                        mCurrentMode = newMode;
                        mMessageBll.onModeChange(mCurrentMode);
                        statusManager.refreshOpenChat();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        switch (pluginEventData.getOperation()) {
            case "video_full": {
                boolean videoFull = pluginEventData.getBoolean("video_full");
                // Leaving full-screen video refreshes the message list; entering it does nothing.
                if (!videoFull && mMessageBll != null) {
                    mMessageBll.refreshList();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public String getGroupId() {
        // Returns null when there is no group-class share record; otherwise it returns the pk id
        // as text, which is also pushed into statusManager on every call.
        String groupId = null;
        if (mLiveRoomProvider.getDataStorage().getGroupClassShareData() != null) {
            groupId = String.valueOf(mLiveRoomProvider.getDataStorage().getGroupClassShareData().getPkId());
            statusManager.updateGroupId(groupId);
        }

        return groupId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("media_control_bar", this);
    }
    @Override
    public void addView(BaseLivePluginView pluginView, int viewType, int modeType) {
        String ltid;
        // viewType picks the view level: 0 is input, 1 is message (with a pad variant), and 2 is
        // hint; anything else gets an empty level.
        if (viewType == 0) {
            ltid = mPluginConfData.getViewLevel("input");
        } else if (viewType == 1) {
            if (getLiveRoomProvider().getDataStorage().getRoomData().isPadMode()) {
                ltid = mPluginConfData.getViewLevel("message_pad");
            } else {
                ltid = mPluginConfData.getViewLevel("message");
            }
        } else if (viewType == 2) {
            ltid = mPluginConfData.getViewLevel("msg_hint");
        } else {
            ltid = "";
        }
        LiveViewRegion liveViewRegion;
        // modeType picks the region: 0 is the chat area, 1 is the whole screen, 3 is the student
        // header, and any other value, 2 included, is the video area. For example, viewType 1 on a
        // pad with modeType 2 adds at the message_pad level in live_video.
        if (modeType == 0) {
            liveViewRegion = new LiveViewRegion("chat_message");
        } else if (modeType == 1) {
            liveViewRegion = new LiveViewRegion("all");
        } else if (modeType == 3) {
            liveViewRegion = new LiveViewRegion("student_header");
        } else {
            liveViewRegion = new LiveViewRegion("live_video");
        }
        mLiveRoomProvider.addView(this, pluginView, ltid, liveViewRegion);

    }
}
