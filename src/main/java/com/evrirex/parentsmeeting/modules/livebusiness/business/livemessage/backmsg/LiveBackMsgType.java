package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg;

public class LiveBackMsgType {
    public static LiveBackMsgType NONE;
    public static LiveBackMsgType NORMAL;
    public static LiveBackMsgType PRIMARY;
    public static LiveBackMsgType RECORD;
}
