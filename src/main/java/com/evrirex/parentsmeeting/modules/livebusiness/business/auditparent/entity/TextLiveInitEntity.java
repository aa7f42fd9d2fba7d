package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity;

/**
 * TextLiveInitEntity
 */
public class TextLiveInitEntity {
    public static java.lang.String testMsgData;
    private Urls urls;
    private Welcome welcome;
    private java.util.HashMap<java.lang.String,java.lang.String> tags;
    private Person stuInfo;
    private Person teacherInfo;
    private Person counselorInfo;

    public Urls getUrls() {
        return urls;
    }

    public Welcome getWelcome() {
        return welcome;
    }

    public java.util.HashMap<java.lang.String,java.lang.String> getTags() {
        return tags;
    }

    public void setTags(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
        this.tags = arg0;
    }

    public Person getStuInfo() {
        return stuInfo;
    }

    public Person getTeacherInfo() {
        return teacherInfo;
    }

    public Person getCounselorInfo() {
        return counselorInfo;
    }

    /** The room's addresses: the parent's online-time heartbeat and the student's performance page. */
    public static class Urls {
        private java.lang.String durationPushUrl;
        private java.lang.String stuPerformanceUrl;

        public java.lang.String getDurationPushUrl() {
            return durationPushUrl;
        }

        public java.lang.String getStuPerformanceUrl() {
            return stuPerformanceUrl;
        }
    }

    /** The welcome line shown first in the message list. */
    public static class Welcome {
        private java.lang.String tlpText;
        private long timestamp;

        public java.lang.String getTlpText() {
            return tlpText;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /** The student, teacher or counselor named in the messages. */
    public static class Person {
        private java.lang.String name;
        private java.lang.String avatar;

        public java.lang.String getName() {
            return name;
        }

        public java.lang.String getAvatar() {
            return avatar;
        }
    }
}
