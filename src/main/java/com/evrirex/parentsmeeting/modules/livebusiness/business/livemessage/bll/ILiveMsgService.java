/*
 * Chat service contract for other room businesses, built on LiveMessageSend: add messages, disable
 * or hide the chat, set its visibility and future-video state, pass a group in Param, and get the
 * pager as a plain Object. Three methods have empty defaults, so implementers that ignore H5
 * events, video layout or moving the list need not override them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import org.json.JSONObject;

public interface ILiveMsgService extends LiveMessageSend {
    void addMessage(LiveMessageEntity messageEntity);

    void addMessage(String system_tip_static, int value, String tip);

    void autoDisableLiveMessage(boolean flag);

    void autoHideLiveMessage(boolean flag);

    void config(Param param);

    Object getMessagePager();

    boolean isDisableLiveMessage();

    void isSendChatMsgToOtherPlugin(MessageConfig messageConfig);

    /** Moves the message list (direction/offset or translation/duration, as the pager reads them). */
    default void moveMsgLayout(int value, int value2) {
    }

    default void onNewH5Event(int cmd, JSONObject data) {
    }

    void setFutureVideoOpen(boolean futureVideoOpen);

    void setMsgLayoutVisibility(int msgLayoutVisibility);

    default void setVideoLayout(LiveVideoPoint liveVideoPoint) {
    }


    /**
     * Mutable holder of one group id, with a public field and accessors.
     */
    public static class Param {
        public String groupId;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
