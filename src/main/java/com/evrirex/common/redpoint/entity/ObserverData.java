package com.evrirex.common.redpoint.entity;

/**
 * One red point (or message bubble) as handed to the observers of an entrance: the entrance
 * (functionId), what to show (showType, unRead, img) and the ids to report back when it is shown
 * or cleared.
 */
public class ObserverData {

    /** Entrance the red point belongs to. */
    public String functionId;
    /** Display type: 1 plain dot, 2 number, 3/4 bubble, others by entrance. */
    public int showType;
    /** Number of unread messages. */
    public int unRead;
    /** Whether the point is still to be shown. */
    public boolean isShow;
    public String msgId;
    public String reachMsgId;
    public String touchBizId;
    public String traceId;
    /** 1 when the message comes from a teacher. */
    public int isTeacher;
    /** Source of the message. */
    public String subType;
    public int msgType;
    /** Seconds a bubble stays on screen; -1 keeps it. */
    public int showTime;
    /** Special effect of the bubble (1 = breathing). */
    public int sEffect;
    /** Image shown in a bubble (for instance a head image). */
    public String img;
    /** Text shown in a bubble. */
    public String content;

    public ObserverData() {
    }

    public ObserverData(String functionId, int showType, int unRead) {
        this.functionId = functionId;
        this.showType = showType;
        this.unRead = unRead;
        this.isShow = unRead > 0;
    }

    @Override
    public String toString() {
        return "ObserverData{functionId=" + functionId + ", showType=" + showType + ", unRead=" + unRead
                + ", isShow=" + isShow + ", msgId=" + msgId + "}";
    }
}
