package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.IRCState;

/** A chat message pager as the message business drives it. */
public interface ILiveMsgPager {
    void setGetInfo(LiveGetInfo getInfo);

    void setPeopleCount(XesAtomicInteger peopleCount);

    String getMessageContentText();

    void setEtMessageContentText(String text);

    boolean isRegister();

    void setIsRegister(boolean register);

    void setIrcState(IRCState ircState);

    boolean isDisableLiveMessage();

    void autoDisableLiveMessage(boolean disable);

    void autoHideLiveMessage(boolean hide);

    boolean getAutoDisableLiveMessageState();

    void setFutureVideoState(boolean isOpen);

    void addMessage(String sender, int type, String msg, String headurl);

    void addMessage(LiveMessageEntity liveMessageEntity);

    void isSendChatMsgToOtherPlugin(MessageConfig messageConfig);

    void setAtList(String atList);

    /** The teacher closes (or opens) the chat. */
    void closeChat(boolean isPlay);

    boolean isCloseChat();

    /** The back key: whether the pager used it (to close its input or panel). */
    boolean onBack();

    void setVideoLayout(LiveVideoPoint liveVideoPoint);

    /** The title bar shows or hides. */
    void onTitleShow(boolean isOpen);

    /** Only the teacher's messages are shown, or all again. */
    void hintJustTeacherMsg(boolean justTeacher);
}
