package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bean;

/**
 * YwRtcCourseBean
 */
public class YwRtcCourseBean {
    public long videobeginTime;
    public long videoEndTime;
    public long beginTime;
    public long endTime;
    public String backUpUrl;
    public boolean isLast50Point;
    public String rtmpBackUpUrl;
    public java.lang.Object planId;
    public java.lang.Object category;
    public java.lang.Object bizId;
    public java.lang.Object blackBoardType;
    public java.lang.Object coursewareId;
    public java.lang.Object timeStamp;
    public java.lang.Object imgUrl;
    public java.lang.Object pageId;
    public java.lang.Object pushStream;
}
