/*
 * Holds the parameters for one live-room entry as plain mutable fields with a getter and setter
 * each and no other logic, so fields never set stay at Java defaults (null for strings, 0 for
 * numbers, false for booleans). Nothing is validated or copied, and callers share whatever
 * instance they pass around.
 */
package com.evrirex.base.live.framework.live.bean;

public class LiveRoomData {
    private String planId;

    private String courseId;

    private int bizId;

    private String stuCouId;

    /**
     * Stored as a free-form string; no set of allowed values is enforced here.
     */
    private String videomode;

    private String liveRoomType;

    /**
     * A long, unlike the int fields, so it can hold a full millisecond timestamp without overflow.
     */
    private long enterTime;

    /**
     * Plain int code; LivePatterns defines int constants and predicates that take such an int, but
     * nothing here checks the value.
     */
    private int pattern;

    private int offset;

    private String pageFrom;

    /**
     * The field name carries the "is" prefix, so its accessors are isContinuePlay and
     * setContinuePlay rather than a getter named getIsContinuePlay.
     */
    private boolean isContinuePlay;

    private String fromSubType;

    /**
     * An int flag rather than a boolean, so callers must agree on which numbers mean supported.
     */
    private int supportZeroSeek;

    private String paperId;

    private String markPointId;

    private boolean isMarkWheelPlay;

    private String tmpPaperId;

    private String bxLink;

    private String entryType;

    private String ext;

    private int loadDelayTime;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getVideomode() {
        return videomode;
    }

    public void setVideomode(String videomode) {
        this.videomode = videomode;
    }

    public String getLiveRoomType() {
        return liveRoomType;
    }

    public void setLiveRoomType(String liveRoomType) {
        this.liveRoomType = liveRoomType;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    /**
     * Only the getter is marked deprecated; setPattern below still writes the field without any
     * warning.
     */
    @Deprecated
    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSupportZeroSeek() {
        return supportZeroSeek;
    }

    public void setSupportZeroSeek(int supportZeroSeek) {
        this.supportZeroSeek = supportZeroSeek;
    }

    public String getPageFrom() {
        return pageFrom;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    public boolean isContinuePlay() {
        return isContinuePlay;
    }

    public int getLoadDelayTime() {
        return loadDelayTime;
    }

    public void setLoadDelayTime(int loadDelayTime) {
        this.loadDelayTime = loadDelayTime;
    }

    /**
     * Assigns without "this." because the parameter name differs from the prefixed field name.
     */
    public void setContinuePlay(boolean continuePlay) {
        isContinuePlay = continuePlay;
    }

    public String getFromSubType() {
        return fromSubType;
    }

    public void setFromSubType(String fromSubType) {
        this.fromSubType = fromSubType;
    }


    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getMarkPointId() {
        return markPointId;
    }

    public void setMarkPointId(String markPointId) {
        this.markPointId = markPointId;
    }

    public boolean isMarkWheelPlay() {
        return isMarkWheelPlay;
    }

    /**
     * Same naming pattern as setContinuePlay: the parameter drops the "is" prefix that the field
     * keeps.
     */
    public void setMarkWheelPlay(boolean markWheelPlay) {
        isMarkWheelPlay = markWheelPlay;
    }

    public String getTmpPaperId() {
        return tmpPaperId;
    }

    public void setTmpPaperId(String tmpPaperId) {
        this.tmpPaperId = tmpPaperId;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getBxLink() {
        return bxLink;
    }

    public void setBxLink(String bxLink) {
        this.bxLink = bxLink;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

}
