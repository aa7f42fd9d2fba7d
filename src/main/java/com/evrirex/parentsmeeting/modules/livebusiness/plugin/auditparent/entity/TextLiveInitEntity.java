/*
 * Holds the text live room's init data: the addresses in Urls, the Welcome line, a string tag map,
 * and the student, teacher and counselor as Person records. Every field except tags has only a
 * getter, and the nested classes have getters only, so their values can only arrive by writing the
 * fields directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity;

/**
 * TextLiveInitEntity
 */
public class TextLiveInitEntity {
    /**
     * Static, so one value is shared by every instance, and it stays null until assigned.
     */
    public static String testMsgData;
    private Urls urls;
    private Welcome welcome;
    /**
     * The only field with a setter. getTags returns the stored map itself, so changes made through
     * it change this object.
     */
    private java.util.HashMap<String,String> tags;
    /**
     * Three fields share the Person type, and each one carries its own name and avatar.
     */
    private Person stuInfo;
    private Person teacherInfo;
    private Person counselorInfo;

    public Urls getUrls() {
        return urls;
    }

    public Welcome getWelcome() {
        return welcome;
    }

    public java.util.HashMap<String,String> getTags() {
        return tags;
    }

    public void setTags(java.util.HashMap<String,String> tags) {
        this.tags = tags;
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
        private String durationPushUrl;
        private String stuPerformanceUrl;

        public String getDurationPushUrl() {
            return durationPushUrl;
        }

        public String getStuPerformanceUrl() {
            return stuPerformanceUrl;
        }
    }

    /** The welcome line shown first in the message list. */
    public static class Welcome {
        private String tlpText;
        private long timestamp;

        public String getTlpText() {
            return tlpText;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }

    /** The student, teacher or counselor named in the messages. */
    public static class Person {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
