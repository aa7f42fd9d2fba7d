package com.evrirex.parentsmeeting.modules.livevideo.message;

import java.util.Map;

/** The room's chat as the message pagers see it; the room's message business implements it. */
public interface IRCState {

    String getMode();

    String getLKNoticeMode();

    /** Whether the teacher has muted this student. */
    boolean isDisable();

    /** Whether the teacher has opened the chat. */
    boolean openchat();

    boolean sendMessage(String msg, String name);

    boolean sendMessage(String msg, String name, Map<String, String> extra);
}
