package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

// @gen
public class CreatorDetailInfoEntity {
    public String base;
    public String isExistFace;
    public String backUrl;
    public String message;
    public String task;
    public String courses;

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getIsExistFace() {
        return isExistFace;
    }

    public void setIsExistFace(String isExistFace) {
        this.isExistFace = isExistFace;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getCourses() {
        return courses;
    }

    public void setCourses(String courses) {
        this.courses = courses;
    }

    public static class BaseInfo {
        public String creatorAvatar;
        public String creatorId;
        public String teacherWxId;
        public String creatorName;
        public String identities;
        public String tags;
        public String creatorIntroduction;
        public String isFollowed;

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public void setCreatorAvatar(String creatorAvatar) {
            this.creatorAvatar = creatorAvatar;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getTeacherWxId() {
            return teacherWxId;
        }

        public void setTeacherWxId(String teacherWxId) {
            this.teacherWxId = teacherWxId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getIdentities() {
            return identities;
        }

        public void setIdentities(String identities) {
            this.identities = identities;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getCreatorIntroduction() {
            return creatorIntroduction;
        }

        public void setCreatorIntroduction(String creatorIntroduction) {
            this.creatorIntroduction = creatorIntroduction;
        }

        public String getIsFollowed() {
            return isFollowed;
        }

        public void setIsFollowed(String isFollowed) {
            this.isFollowed = isFollowed;
        }
    }

    public static class MessageInfo {
        public String jumpUrl;
        public String btnName;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getBtnName() {
            return btnName;
        }

        public void setBtnName(String btnName) {
            this.btnName = btnName;
        }
    }

    public static class TaskInfo {
        public String showType;
        private String ideas;
        private String description;
        private String task_url;
        private String audio;
        private String record_time;
        private String record_comment;
        private int recordShowTime;

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public String getIdeas() {
            return ideas;
        }

        public void setIdeas(String ideas) {
            this.ideas = ideas;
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

        public String getRecord_time() {
            return record_time;
        }

        public void setRecord_time(String record_time) {
            this.record_time = record_time;
        }

        public String getRecord_comment() {
            return record_comment;
        }

        public void setRecord_comment(String record_comment) {
            this.record_comment = record_comment;
        }

        public int getRecordShowTime() {
            return recordShowTime;
        }

        public void setRecordShowTime(int recordShowTime) {
            this.recordShowTime = recordShowTime;
        }
    }
}
