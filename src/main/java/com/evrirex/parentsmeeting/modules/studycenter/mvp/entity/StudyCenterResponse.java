/*
 * Holds the study-center home response: header, tags, subject and course-state cards, several
 * String flags, an advert, and learning, ended and combined course lists. getTags and
 * getAllCourseInfoList never return null: when their field is null they create an empty ArrayList
 * and store it. Every other list getter returns its field as is and can return null. hasCourseList
 * reads the field directly, so it doesn't create a list. Tag, Advert and LogMsg are nested
 * holders, and Tag's setters return the Tag so calls can be chained.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习中心返回数据
 */
public class StudyCenterResponse {
    private HeaderInfo headInfo;
    private List<Tag> tags;
    private List<Card> subjects;
    private List<Card> couStatus; // 会话住的状态
    /**
     * These flags are Strings, not booleans. The class keeps the text as given, and callers decide
     * which values count as set, comparing with equals.
     */
    private String hasNewRecord; // 是否有前次课程课堂跟进
    private String hasNewAICourse; // 是否有ai的新课
    private String nextZone; // 下面卡片展示的zone
    private String nextPosition; // 下面卡片展示的位置
    private String hasMore; // 已结课是否有更多

    private Advert advert;  //广告位

    private String endedCoursesTitle;
    private List<CourseInfo> learningCourses;
    private List<CourseInfo> endedCourses;
    private String noCourseTips;
    /**
     * This class never fills it from learningCourses or endedCourses. It holds only what
     * setAllCourseInfoList stores, or what callers add to the list getAllCourseInfoList returns.
     */
    private List<CourseInfo> allCourseInfoList;

    /**
     * The new empty list stays in the field, so items a caller adds to it are kept, and later
     * calls return that same list.
     */
    public List<Tag> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public HeaderInfo getHeadInfo() {
        return headInfo;
    }

    public void setHeadInfo(HeaderInfo headInfo) {
        this.headInfo = headInfo;
    }

    public List<Card> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Card> subjects) {
        this.subjects = subjects;
    }

    public List<Card> getCouStatus() {
        return couStatus;
    }

    public void setCouStatus(List<Card> couStatus) {
        this.couStatus = couStatus;
    }

    public String getHasNewRecord() {
        return hasNewRecord;
    }

    public void setHasNewRecord(String hasNewRecord) {
        this.hasNewRecord = hasNewRecord;
    }

    public String getHasNewAICourse() {
        return hasNewAICourse;
    }

    public void setHasNewAICourse(String hasNewAICourse) {
        this.hasNewAICourse = hasNewAICourse;
    }

    public String getNextZone() {
        return nextZone;
    }

    public void setNextZone(String nextZone) {
        this.nextZone = nextZone;
    }

    public String getNextPosition() {
        return nextPosition;
    }

    public void setNextPosition(String nextPosition) {
        this.nextPosition = nextPosition;
    }

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public String getEndedCoursesTitle() {
        return endedCoursesTitle;
    }

    public void setEndedCoursesTitle(String endedCoursesTitle) {
        this.endedCoursesTitle = endedCoursesTitle;
    }

    public List<CourseInfo> getLearningCourses() {
        return learningCourses;
    }

    public void setLearningCourses(List<CourseInfo> learningCourses) {
        this.learningCourses = learningCourses;
    }

    public String getNoCourseTips() {
        return noCourseTips;
    }

    public void setNoCourseTips(String noCourseTips) {
        this.noCourseTips = noCourseTips;
    }

    public void setAllCourseInfoList(List<CourseInfo> allCourseInfoList) {
        this.allCourseInfoList = allCourseInfoList;
    }

    /**
     * Same lazy default as getTags. After this call the field is never null, yet hasCourseList
     * still returns false until an item is added.
     */
    public List<CourseInfo> getAllCourseInfoList() {
        if (allCourseInfoList == null) {
            allCourseInfoList = new ArrayList<>();
        }
        return allCourseInfoList;
    }

    /**
     * Checks the raw field and never allocates. For example, a null field gives false, an empty
     * list gives false, and a list with one course gives true.
     */
    public boolean hasCourseList() {
        return allCourseInfoList != null && allCourseInfoList.size() > 0;
    }

    public List<CourseInfo> getEndedCourses() {
        return endedCourses;
    }

    public void setEndedCourses(List<CourseInfo> endedCourses) {
        this.endedCourses = endedCourses;
    }

    /**
     * Holds three String values for one tag: type, name and a new-tag flag. Each is null until
     * set.
     */
    public static class Tag {
        private String type;
        private String name;
        private String hasNewTag;

        public Tag() {
        }

        /**
         * Copying the three String references gives an independent copy, because Strings can't be
         * changed. A null source returns early and leaves every field null.
         */
        public Tag(Tag src) {
            if (src == null)
                return;
            // This chain works only because each setter below returns this and not void.
            this.setType(src.getType()).setName(src.getName()).setHasNewTag(src.getHasNewTag());
        }

        public String getType() {
            return type;
        }

        public Tag setType(String type) {
            this.type = type;
            return this;
        }

        public String getName() {
            return name;
        }

        public Tag setName(String name) {
            this.name = name;
            return this;
        }

        public String getHasNewTag() {
            return hasNewTag;
        }

        public Tag setHasNewTag(String hasNewTag) {
            this.hasNewTag = hasNewTag;
            return this;
        }
    }

    public Advert getAdvert() {
        return advert;
    }

    public void setAdvert(Advert advert) {
        this.advert = advert;
    }

    /**
     * A plain holder with no checks, held by the response as advert. type is a String, so it must
     * be compared with equals.
     */
    public static class Advert {
        /**
         * title : 备考不补课，学习最从容
         * subtitle : 爱学习班
         * actionText : 去报名
         * type : 1
         */

        private String title;
        private String subtitle;
        private String actionText;
        private String type;
        private String advUrl;

        private String contents;
        private String jumpUrl;

        /**
         * Kept by reference; null when the data has no log block.
         */
        private LogMsg logMsg;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getActionText() {
            return actionText;
        }

        public void setActionText(String actionText) {
            this.actionText = actionText;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAdvUrl() {
            return advUrl;
        }

        public void setAdvUrl(String advUrl) {
            this.advUrl = advUrl;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public LogMsg getLogMsg() {
            return logMsg;
        }

        public void setLogMsg(LogMsg logMsg) {
            this.logMsg = logMsg;
        }

    }

    public static class LogMsg {
        /**
         * clickId : CLICK_zdp_1100051501
         * showId : SHOW_zdp_1100050501
         * clickBusinessInfo : {}
         * showBusinessInfo : {}
         */
        private String clickId;
        private String showId;
        /**
         * Typed as Object so the field can hold whatever structure the data has. Callers must
         * check the runtime type before casting.
         */
        private Object clickBusinessInfo;
        private Object showBusinessInfo;

        public String getClickId() {
            return clickId;
        }

        public void setClickId(String clickId) {
            this.clickId = clickId;
        }

        public String getShowId() {
            return showId;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public Object getClickBusinessInfo() {
            return clickBusinessInfo;
        }

        public void setClickBusinessInfo(Object clickBusinessInfo) {
            this.clickBusinessInfo = clickBusinessInfo;
        }

        public Object getShowBusinessInfo() {
            return showBusinessInfo;
        }

        public void setShowBusinessInfo(Object showBusinessInfo) {
            this.showBusinessInfo = showBusinessInfo;
        }
    }
}
