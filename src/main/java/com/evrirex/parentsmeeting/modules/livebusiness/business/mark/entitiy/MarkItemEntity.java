/*
 * Holds one screenshot mark read from the server, with its ids, times, image and origin. It also
 * turns the offset into an hh:mm:ss clock string for display. That string is formatted on first
 * read and then cached in formatTime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy;

import android.text.TextUtils;

/**
 * 数据实体单个对象
 * Package:com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy
 * ClassName:MarkItemEntity
 */

public class MarkItemEntity {


    private String id;
    private int bizId;
    private int planId;
    private long videoTime;
    private long offset;
    private String image;
    private String formatTime;   //00:00:00
    /**
     * Boxed Boolean, so it stays null until set; MarkParse sets it to true for teacher marks and
     * false for the user's own marks.
     */
    private Boolean TeacherMark; //老师标记 true

    public Boolean getTeacherMark() {
        return TeacherMark;
    }

    public void setTeacherMark(Boolean teacherMark) {
        TeacherMark = teacherMark;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Formats offset only when no text is cached, so a later setOffset does not refresh an already
     * formatted value.
     */
    public String getFormatTimeOffset() {
        if (TextUtils.isEmpty(formatTime)) {
            formatTime = generateTime(offset);
        }
        return formatTime;
    }


    private String generateTime(long time) {
        // Treats the value as seconds and truncates it to int; 3725 gives 01:02:05, and hours
        // never wrap, so 90000 gives 25:00:00.
        int totalSeconds = (int) time;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
