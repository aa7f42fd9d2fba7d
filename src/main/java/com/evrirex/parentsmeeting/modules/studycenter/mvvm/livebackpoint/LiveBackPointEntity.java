/*
 * Plain serializable holders for the marked points of a lesson's playback. Request carries the
 * identifying strings. Response carries the same identifiers plus the course name, plan version,
 * the isNew flag and a list of NoteDetailBean, each of which lists KnowledgePoint entries. Only
 * getShowTitle holds logic; the other members are plain getters and setters that store and return
 * references as given, with no checks.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Knowledge points marked in a lesson's playback: the request (which lesson) and the answer (the
 * lesson and its marked points).
 */
public class LiveBackPointEntity implements Serializable {

    /** Which lesson; filled from the screen's JSON parameter. */
    public static class Request implements Serializable {
        /**
         * Every identifier is kept as text and stays null until set; the setters accept null and
         * empty strings alike.
         */
        private String planId;
        private String stuCouId;
        private String courseId;
        private String classId;
        /**
         * bizId exists only on the request; the response has no matching field.
         */
        private String bizId;

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getStuCouId() {
            return stuCouId;
        }

        public void setStuCouId(String stuCouId) {
            this.stuCouId = stuCouId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }
    }

    /** The lesson and its marked points; isNew "1" uses the card layout with previews. */
    public static class Response implements Serializable {
        /**
         * Repeats four of the request's identifiers, all except bizId.
         */
        private String planId;
        private String stuCouId;
        private String courseId;
        private String classId;
        private String courseName;
        private String planVersion;
        /**
         * Held as a string, so any check against "1" must compare text, not numbers.
         */
        private String isNew;
        /**
         * A new Response starts with an empty list rather than null, but setNoteDetail can still
         * store null.
         */
        private List<NoteDetailBean> noteDetail = new ArrayList<>();

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getStuCouId() {
            return stuCouId;
        }

        public void setStuCouId(String stuCouId) {
            this.stuCouId = stuCouId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getPlanVersion() {
            return planVersion;
        }

        public void setPlanVersion(String planVersion) {
            this.planVersion = planVersion;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public List<NoteDetailBean> getNoteDetail() {
            // Returns the stored list itself, so changes made through it change this response.
            return noteDetail;
        }

        public void setNoteDetail(List<NoteDetailBean> noteDetail) {
            // Stores the given list reference as is, replacing the default empty list.
            this.noteDetail = noteDetail;
        }
    }

    /** A marked point: its titles, preview, where it starts and how long it lasts, its score. */
    public static class NoteDetailBean implements Serializable {
        /**
         * Text id of the marked point, null until set.
         */
        private String id;
        private String title;
        private String showTitle;
        private String previewPath;
        private String promptText;
        /**
         * Duration is whole seconds as a long, while the start offset below is a double and keeps
         * fractions, such as 12.5.
         */
        private long durationTime;
        private double startOffsetTime;
        /**
         * Score and isUnLock are ints that stay 0 when never set, so an unset isUnLock does not
         * equal 1.
         */
        private int score;
        private int isUnLock;
        /**
         * Starts empty, like noteDetail, and getModels hands out this same list.
         */
        private List<KnowledgePoint> models = new ArrayList<>();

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

        /** The title as listed; never null. */
        public String getShowTitle() {
            // Prefers showTitle, then title, then an empty string: showTitle null and title "A"
            // gives "A", while an empty showTitle is returned as is, because only null falls
            // through.
            return showTitle != null ? showTitle : title != null ? title : "";
        }

        public void setShowTitle(String showTitle) {
            this.showTitle = showTitle;
        }

        public String getPreviewPath() {
            // Returned as stored and may be null.
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public String getPromptText() {
            return promptText;
        }

        public void setPromptText(String promptText) {
            this.promptText = promptText;
        }

        /** Length in seconds. */
        public long getDurationTime() {
            return durationTime;
        }

        public void setDurationTime(long durationTime) {
            this.durationTime = durationTime;
        }

        /** Start in the playback, in seconds. */
        public double getStartOffsetTime() {
            return startOffsetTime;
        }

        public void setStartOffsetTime(double startOffsetTime) {
            this.startOffsetTime = startOffsetTime;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        /** 1 when the point can be watched. */
        public int getIsUnLock() {
            return isUnLock;
        }

        public void setIsUnLock(int isUnLock) {
            this.isUnLock = isUnLock;
        }

        public List<KnowledgePoint> getModels() {
            // Returns the stored list itself, not a copy.
            return models;
        }

        public void setModels(List<KnowledgePoint> models) {
            this.models = models;
        }
    }

    /** A knowledge point a marked point covers. */
    public static class KnowledgePoint implements Serializable {
        /**
         * Both fields are plain text with no checks and stay null until set.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
