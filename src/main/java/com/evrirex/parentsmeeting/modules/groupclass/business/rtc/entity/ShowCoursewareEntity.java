/*
 * Describes one piece of show courseware as a tree: the outer object holds answer state, role
 * window positions and a list of pages, each Page may hold a CoursewareInfo, and that holds the
 * list of Answer lines. Every class here is a plain getter and setter holder with no checks, so
 * every list and nested object stays null until set, and a caller walking from pageList down to
 * answerList must test each step for null.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

import java.util.List;

/**
 * 展示（上台表演）课件：是否作答、来源、课件页，以及两位角色视频窗在课件中的位置。
 * 角色坐标未下发时为 -1。
 */
public class ShowCoursewareEntity {
    /**
     * isAnswer, source and packageAttr are plain ints that start at 0, so an unset value reads the
     * same as an explicit 0.
     */
    private int isAnswer;
    private int source;
    private List<Page> pageList;
    /**
     * The coordinates are plain ints, so a caller can tell an unset position from a real one only
     * by comparing with -1; a position of 0 counts as set, e.g. roleAX of 0 is a real value while
     * -1 is not.
     */
    private int roleAX = -1;
    private int roleAY = -1;
    private int roleBX = -1;
    private int roleBY = -1;
    /**
     * pageIds and date are kept as raw strings with no parsing or format check here.
     */
    private String pageIds;
    private String date;
    private int packageAttr;

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public List<Page> getPageList() {
        return pageList;
    }

    public void setPageList(List<Page> pageList) {
        this.pageList = pageList;
    }

    public int getRoleAX() {
        return roleAX;
    }

    public void setRoleAX(int roleAX) {
        this.roleAX = roleAX;
    }

    public int getRoleAY() {
        return roleAY;
    }

    public void setRoleAY(int roleAY) {
        this.roleAY = roleAY;
    }

    public int getRoleBX() {
        return roleBX;
    }

    public void setRoleBX(int roleBX) {
        this.roleBX = roleBX;
    }

    public int getRoleBY() {
        return roleBY;
    }

    public void setRoleBY(int roleBY) {
        this.roleBY = roleBY;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(int packageAttr) {
        this.packageAttr = packageAttr;
    }

    /** 一页课件 */
    public static class Page {
        /**
         * id and socrceId are separate ints, and nothing here ties either of them to
         * Answer.pageId, so any matching between pages and lines is left to the caller.
         */
        private int id;
        private int socrceId;
        private int sourceType;
        private int version;
        private String previewPath;
        /**
         * Null until set, in which case the page carries no total time and no lines.
         */
        private CoursewareInfo coursewareInfo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSocrceId() {
            return socrceId;
        }

        public void setSocrceId(int socrceId) {
            this.socrceId = socrceId;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public CoursewareInfo getCoursewareInfo() {
            return coursewareInfo;
        }

        public void setCoursewareInfo(CoursewareInfo coursewareInfo) {
            this.coursewareInfo = coursewareInfo;
        }
    }

    /** 课件页的预取信息：总时长与台词列表 */
    public static class CoursewareInfo {
        /**
         * totalTime is an int with no unit fixed in this class; answerList starts null, which a
         * caller that iterates it must treat differently from an empty list.
         */
        private int totalTime;
        private List<Answer> answerList;

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }

        public List<Answer> getAnswerList() {
            return answerList;
        }

        public void setAnswerList(List<Answer> answerList) {
            this.answerList = answerList;
        }
    }

    /** 一句台词：所属页、文本、朗读时长（秒）、音频时长与角色 */
    public static class Answer {
        private int id;
        /**
         * pageId is an int starting at 0, so a line whose pageId was never set cannot be told
         * apart from one set to 0.
         */
        private int pageId;
        private String text;
        /**
         * singleTime and audioTime are stored as whole numbers with no range check, so zero or
         * negative values pass through unchanged.
         */
        private int singleTime;
        private int audioTime;
        /**
         * role is free text; nothing here links it to the roleA or roleB coordinates on the outer
         * object.
         */
        private String role;
        /** 虚拟视频里机器人上报测评结果的时刻（本句开始后的秒数） */
        private int falseVideoReportTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getSingleTime() {
            return singleTime;
        }

        public void setSingleTime(int singleTime) {
            this.singleTime = singleTime;
        }

        public int getAudioTime() {
            return audioTime;
        }

        public void setAudioTime(int audioTime) {
            this.audioTime = audioTime;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public int getFalseVideoReportTime() {
            return falseVideoReportTime;
        }

        public void setFalseVideoReportTime(int falseVideoReportTime) {
            this.falseVideoReportTime = falseVideoReportTime;
        }
    }
}
