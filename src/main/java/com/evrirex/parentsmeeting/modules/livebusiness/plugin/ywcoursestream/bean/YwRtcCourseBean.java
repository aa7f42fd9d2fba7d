/*
 * Holds one RTC course record: video and course begin and end times, backup stream URLs, a flag
 * and several values typed as Object. The runtime type of each Object value depends on whatever
 * fills it.
 */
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
    public Object planId;
    public Object category;
    public Object bizId;
    public Object blackBoardType;
    public Object coursewareId;
    public Object timeStamp;
    public Object imgUrl;
    public Object pageId;
    public Object pushStream;
}
