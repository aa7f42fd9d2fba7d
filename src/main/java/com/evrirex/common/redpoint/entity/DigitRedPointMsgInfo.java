package com.evrirex.common.redpoint.entity;

/**
 * One message of an entrance as the server returns it.
 */
public class DigitRedPointMsgInfo {

    public int showType;
    public int unRead;
    public String msgId;
    public String touchBizId;
    public int isTeacher;
    public String subType;
    public int msgType;
    public int showTime;
    public int sEffect;
    public String img;
    public String content;
}
