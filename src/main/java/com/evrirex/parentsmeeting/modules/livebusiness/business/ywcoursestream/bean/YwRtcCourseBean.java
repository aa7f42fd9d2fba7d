/*
 * Plain data holder for a course stream: backup URLs, begin and end times as longs, and many
 * loosely typed Object fields that stay null until assigned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.bean;

public class YwRtcCourseBean {
    public String backUpUrl;
    public long beginTime;
    public Object bizId;
    public Object blackBoardType;
    public Object category;
    public Object coursewareId;
    public long endTime;
    public Object imgUrl;
    public Object pageId;
    public Object planId;
    public Object pushStream;
    public String rtmpBackUpUrl;
    public Object timeStamp;
    public Object videoEndTime;
    public Object videobeginTime;
}
