package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

import java.util.List;

/**
 * A creator's (teacher's) page: who they are, the message entry, the task that shapes the page
 * and the course block. Fields are filled by Gson from the page answer.
 */
public class CreatorDetailInfoEntity {
    public BaseInfo base;
    public MessageInfo message;
    public TaskInfo task;
    /** 1 when an expression (emoji) avatar exists. */
    public int isExistFace;
    public String backUrl;
    /** The course block as JSON text, handed to the course layout. */
    public String courses;

    public static class BaseInfo {
        public int creatorId;
        public String creatorName;
        public String creatorAvatar;
        public String creatorIntroduction;
        public String teacherWxId;
        public Identity identities;
        public List<String> tags;
        public Boolean isFollowed;
        public int fansNum;

        @Override
        public String toString() {
            return "BaseInfo{creatorId=" + creatorId + ", creatorName='" + creatorName + "'}";
        }
    }

    public static class Identity {
        public String text;
        public String icon;
    }

    public static class MessageInfo {
        public String btnName;
        public String jumpUrl;
    }

    public static class TaskInfo {
        /** 1 shows the second identity label and hides the contact details. */
        public int showType;
        public String taskId;
    }
}
