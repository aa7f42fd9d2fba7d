/*
 * Models a game courseware response as nested mutable beans. The top object holds an answered
 * flag, a source number and a list of pages. Each Page may carry a CoursewareInfo, which holds
 * timing numbers and a list of Answer words. The list fields start as empty ArrayLists, so a new
 * bean gives an empty list rather than null. The setters store whatever list they are given, null
 * included, and the getters return the live lists, so a caller that adds to them changes the bean
 * itself.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组课游戏课件页：是否已作答、来源以及各页的课件信息。
 */
public class GroupClassGameEntity {
    private boolean answer;
    private int source;
    /**
     * Starts empty so a freshly built bean can be iterated at once; after setPageList(null),
     * getPageList returns null.
     */
    private List<Page> pageList = new ArrayList<>();

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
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

    /**
     * Stores the given list by reference, so later changes the caller makes to it show up through
     * getPageList.
     */
    public void setPageList(List<Page> pageList) {
        this.pageList = pageList;
    }

    /** 课件的一页 */
    public static class Page {
        private int id;
        private int socrceId;
        private int sourceType;
        private int version;
        private String previewPath;
        /**
         * Nothing in Page creates this object, so it stays null until set.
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

    /** 课件预取信息：时长与答案 */
    public static class CoursewareInfo {
        private int singleCount;
        private int totalTime;
        private int stemLength;
        /**
         * Starts empty, like pageList, so an info object without answers still gives a list to
         * iterate.
         */
        private List<Answer> answerList = new ArrayList<>();

        public int getSingleCount() {
            return singleCount;
        }

        public void setSingleCount(int singleCount) {
            this.singleCount = singleCount;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }

        public int getStemLength() {
            return stemLength;
        }

        public void setStemLength(int stemLength) {
            this.stemLength = stemLength;
        }

        public List<Answer> getAnswerList() {
            return answerList;
        }

        /**
         * Same by-reference rule as setPageList.
         */
        public void setAnswerList(List<Answer> answerList) {
            this.answerList = answerList;
        }
    }

    /** 一个答案（单词） */
    public static class Answer {
        private int id;
        private int singleTime;
        private String text;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSingleTime() {
            return singleTime;
        }

        public void setSingleTime(int singleTime) {
            this.singleTime = singleTime;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
