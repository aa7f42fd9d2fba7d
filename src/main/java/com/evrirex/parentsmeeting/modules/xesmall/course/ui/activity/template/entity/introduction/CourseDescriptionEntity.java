/*
 * Holds the course summary module: name, time, subtitle, difficulty, purchase text, validity, and
 * a list of audition lessons with their tracking ids. The audition list starts empty; the strings
 * and maps start as null, the int as 0 and the boolean as false.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 课程简介模块（constructType 1）：标题、上课时间、难度星级、购买人数、试听 */
public class CourseDescriptionEntity extends IntroductionItemBaseEntity {
    /**
     * Defaults to false. The getter is named isGroup in the boolean bean style, which serialisers
     * that use bean naming map back to this field.
     */
    private boolean group;
    private String courseName;
    private String courseTime;
    private String subtitle;
    /**
     * An int that reads as 0 when absent; nothing here checks its range.
     */
    private int difficultyAlias;
    /**
     * Holds display text, not a number, so it cannot be used for arithmetic.
     */
    private String buyNumDesc;
    /**
     * A string as received; it is not parsed into a date here.
     */
    private String validityTime;
    /**
     * Starts empty; setAuditionInfos may store null.
     */
    private List<AuditionInfo> auditionInfos = new ArrayList<>();
    /**
     * A click event id paired with the auditionInfoClick map.
     */
    private String auditionInfoClickId;
    private Map<String, Object> auditionInfoClick;
    /**
     * The list click id has no parameter map of its own, unlike the two pairs around it.
     */
    private String auditionInfoListClickId;
    /**
     * A display event id paired with the auditionInfoListShow map.
     */
    private String auditionInfoListShowId;
    private Map<String, Object> auditionInfoListShow;

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getDifficultyAlias() {
        return difficultyAlias;
    }

    public void setDifficultyAlias(int difficultyAlias) {
        this.difficultyAlias = difficultyAlias;
    }

    public String getBuyNumDesc() {
        return buyNumDesc;
    }

    public void setBuyNumDesc(String buyNumDesc) {
        this.buyNumDesc = buyNumDesc;
    }

    public String getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }

    public List<AuditionInfo> getAuditionInfos() {
        return auditionInfos;
    }

    public void setAuditionInfos(List<AuditionInfo> auditionInfos) {
        this.auditionInfos = auditionInfos;
    }

    public String getAuditionInfoClickId() {
        return auditionInfoClickId;
    }

    public void setAuditionInfoClickId(String auditionInfoClickId) {
        this.auditionInfoClickId = auditionInfoClickId;
    }

    public Map<String, Object> getAuditionInfoClick() {
        return auditionInfoClick;
    }

    public void setAuditionInfoClick(Map<String, Object> auditionInfoClick) {
        this.auditionInfoClick = auditionInfoClick;
    }

    public String getAuditionInfoListClickId() {
        return auditionInfoListClickId;
    }

    public void setAuditionInfoListClickId(String auditionInfoListClickId) {
        this.auditionInfoListClickId = auditionInfoListClickId;
    }

    public String getAuditionInfoListShowId() {
        return auditionInfoListShowId;
    }

    public void setAuditionInfoListShowId(String auditionInfoListShowId) {
        this.auditionInfoListShowId = auditionInfoListShowId;
    }

    public Map<String, Object> getAuditionInfoListShow() {
        return auditionInfoListShow;
    }

    public void setAuditionInfoListShow(Map<String, Object> auditionInfoListShow) {
        this.auditionInfoListShow = auditionInfoListShow;
    }

    /** 一节试听课：标题、封面、视频地址、时长文案 */
    public static class AuditionInfo implements Serializable {
        /**
         * Every field is a string and starts as null.
         */
        private String id;
        private String title;
        private String imgUrl;
        private String url;
        /**
         * Holds display text rather than a number of seconds.
         */
        private String duration;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }
}
