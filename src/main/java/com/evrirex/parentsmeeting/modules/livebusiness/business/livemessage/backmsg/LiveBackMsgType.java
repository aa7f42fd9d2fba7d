package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg;

/** The kind of playback room, which decides the style of its message bar. */
public enum LiveBackMsgType {
    NONE,
    NORMAL,
    PRIMARY,
    RECORD
}
