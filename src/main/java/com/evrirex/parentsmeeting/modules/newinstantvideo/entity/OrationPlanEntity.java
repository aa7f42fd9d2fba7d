/*
 * Plain data holder for one plan record. The outer class keeps ids, titles, status values and
 * free-text fields, and links to three nested records (submission result, record tip, task info);
 * a fourth, Airesult, is reached only through SubmitInfo. Every member is a private field whose
 * getter and setter return and store the value unchanged, with no validation, copying or derived
 * values. The nested types are static, so each can be built on its own without an outer instance
 * and attached afterwards through the outer setters.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import java.util.List;

public class OrationPlanEntity {
    /**
     * Int fields here and in the nested types start at 0, and strings and objects start at null,
     * when never set. A value of 0 therefore cannot be told apart from one that was never
     * supplied.
     */
    private int status;
    /**
     * Null until set, so readers going down to score, video or tip fields must check this, and
     * getAiresult() below it, before dereferencing.
     */
    private SubmitInfo submitInfo;
    private RecordTip recordTip;
    /**
     * Kept as text while hasSubmit is an int, so code comparing these two fields works with
     * different types; this class converts neither.
     */
    private String isActive;
    private int hasSubmit;
    private String planSortName;
    private String planName;
    private TaskInfo taskInfo;
    private String title;
    private String planSort;
    private String commentInfo;
    private String syncInfo;
    /**
     * The evaluation, comment, sync and certificate fields are all opaque strings here; this class
     * reads nothing inside them.
     */
    private String aiOralSpeechEval;
    private String thumpUpCertificate;
    /**
     * Both ids are strings stored exactly as given, so non-numeric ids or ids with leading zeros
     * pass through untouched.
     */
    private String stuId;
    private String planId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SubmitInfo getSubmitInfo() {
        return submitInfo;
    }

    public void setSubmitInfo(SubmitInfo submitInfo) {
        this.submitInfo = submitInfo;
    }

    public RecordTip getRecordTip() {
        return recordTip;
    }

    public void setRecordTip(RecordTip recordTip) {
        this.recordTip = recordTip;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public int getHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(int hasSubmit) {
        this.hasSubmit = hasSubmit;
    }

    public String getPlanSortName() {
        return planSortName;
    }

    public void setPlanSortName(String planSortName) {
        this.planSortName = planSortName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlanSort() {
        return planSort;
    }

    public void setPlanSort(String planSort) {
        this.planSort = planSort;
    }

    public String getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(String commentInfo) {
        this.commentInfo = commentInfo;
    }

    public String getSyncInfo() {
        return syncInfo;
    }

    public void setSyncInfo(String syncInfo) {
        this.syncInfo = syncInfo;
    }

    public String getAiOralSpeechEval() {
        return aiOralSpeechEval;
    }

    public void setAiOralSpeechEval(String aiOralSpeechEval) {
        this.aiOralSpeechEval = aiOralSpeechEval;
    }

    public String getThumpUpCertificate() {
        return thumpUpCertificate;
    }

    public void setThumpUpCertificate(String thumpUpCertificate) {
        this.thumpUpCertificate = thumpUpCertificate;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    /**
     * Holds a single text. Its field and accessors keep the underscore, so a mapper that goes by
     * getter and setter names sees the property as star_tips rather than starTips.
     */
    public static class Airesult {
        private String star_tips;

        public String getStar_tips() {
            return star_tips;
        }

        public void setStar_tips(String star_tips) {
            this.star_tips = star_tips;
        }
    }

    /**
     * Three independent texts with no ordering or formatting applied; any of them is null until
     * set.
     */
    public static class RecordTip {
        private String name;
        private String content;
        private String postscript;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPostscript() {
            return postscript;
        }

        public void setPostscript(String postscript) {
            this.postscript = postscript;
        }
    }

    /**
     * Carries starTips directly and also holds an Airesult with its own star_tips; nothing here
     * keeps the two in step.
     */
    public static class SubmitInfo {
        private int aiReturn;
        private String encourageText;
        /**
         * A string rather than a number, so a caller that needs arithmetic has to parse it and
         * handle text that is not numeric.
         */
        private String exceedPercent;
        private String explanation;
        /**
         * Elements are untyped Object, so their shape is set by whoever fills the list. The getter
         * returns the same list instance the setter received, so a change made through either
         * reference shows in both.
         */
        private List<Object> scores;
        private String teacherComment;
        /**
         * An int, while exceedPercent beside it is text; it reads 0 when never set.
         */
        private int totalScore;
        private String enCourageHLight;
        private String videoUrl;
        private String imageUrl;
        private Airesult airesult;
        private String goldTips;
        private String starTips;

        public int getAiReturn() {
            return aiReturn;
        }

        public void setAiReturn(int aiReturn) {
            this.aiReturn = aiReturn;
        }

        public String getEncourageText() {
            return encourageText;
        }

        public void setEncourageText(String encourageText) {
            this.encourageText = encourageText;
        }

        public String getExceedPercent() {
            return exceedPercent;
        }

        public void setExceedPercent(String exceedPercent) {
            this.exceedPercent = exceedPercent;
        }

        public String getExplanation() {
            return explanation;
        }

        public void setExplanation(String explanation) {
            this.explanation = explanation;
        }

        public List<Object> getScores() {
            return scores;
        }

        public void setScores(List<Object> scores) {
            this.scores = scores;
        }

        public String getTeacherComment() {
            return teacherComment;
        }

        public void setTeacherComment(String teacherComment) {
            this.teacherComment = teacherComment;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public String getEnCourageHLight() {
            return enCourageHLight;
        }

        public void setEnCourageHLight(String enCourageHLight) {
            this.enCourageHLight = enCourageHLight;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Airesult getAiresult() {
            return airesult;
        }

        public void setAiresult(Airesult airesult) {
            this.airesult = airesult;
        }

        public String getGoldTips() {
            return goldTips;
        }

        public void setGoldTips(String goldTips) {
            this.goldTips = goldTips;
        }

        public String getStarTips() {
            return starTips;
        }

        public void setStarTips(String starTips) {
            this.starTips = starTips;
        }
    }

    /**
     * Snake_case fields sit next to camelCase ones (recordShowTime, ideas), so a name-based mapper
     * expects both spellings within this one type.
     */
    public static class TaskInfo {
        /**
         * record_time and recordShowTime are separate ints with no relation enforced between them;
         * both read 0 when absent.
         */
        private int record_time;
        private String record_comment;
        private String description;
        /**
         * task_url and audio are kept as plain strings, with no parsing and no check of their
         * form.
         */
        private String task_url;
        private String audio;
        private int recordShowTime;
        private String ideas;

        public int getRecord_time() {
            return record_time;
        }

        public void setRecord_time(int record_time) {
            this.record_time = record_time;
        }

        public String getRecord_comment() {
            return record_comment;
        }

        public void setRecord_comment(String record_comment) {
            this.record_comment = record_comment;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTask_url() {
            return task_url;
        }

        public void setTask_url(String task_url) {
            this.task_url = task_url;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public int getRecordShowTime() {
            return recordShowTime;
        }

        public void setRecordShowTime(int recordShowTime) {
            this.recordShowTime = recordShowTime;
        }

        public String getIdeas() {
            return ideas;
        }

        public void setIdeas(String ideas) {
            this.ideas = ideas;
        }
    }
}
