/*
 * Plain holder for one mark from the server list. The offset in seconds is formatted into
 * "hh:mm:ss" on first request and cached.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy;

import android.text.TextUtils;

public class MarkItemEntity {

    private String id;
    private String formatTime;

    private int bizId;
    private int planId;
    private String image;
    /**
     * Boxed, so it is null until set. The parser sets it to true for teacher marks and false for
     * student marks.
     */
    private Boolean TeacherMark;

    public Boolean getTeacherMark() {
        return TeacherMark;
    }

    public void setTeacherMark(Boolean teacherMark) {
        TeacherMark = teacherMark;
    }

    private long videoTime;
    private long offset;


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

    public String getFormatTimeOffset() {
        // The cache is filled once, so a later `setOffset` does not change the text already
        // returned.
        if (TextUtils.isEmpty(formatTime)){
            formatTime = generateTime(offset);
        }
        return formatTime;
    }

    private  String generateTime(long position) {
        // For example, 3725 gives 01:02:05. Hours are not wrapped, so 90000 gives 25:00:00.
        int totalSeconds = (int) position;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
