package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity;

/**
 * TextLiveInitEntity
 */
public class TextLiveInitEntity {
    public static java.lang.String testMsgData;
    private java.lang.Object urls;
    private java.lang.Object welcome;
    private java.util.HashMap<java.lang.String,java.lang.String> tags;
    private java.lang.Object stuInfo;
    private java.lang.Object teacherInfo;
    private java.lang.Object counselorInfo;

    public java.lang.Object getUrls() {
        return urls;
    }

    public java.lang.Object getWelcome() {
        return welcome;
    }

    public java.util.HashMap<java.lang.String,java.lang.String> getTags() {
        return tags;
    }

    public void setTags(java.util.HashMap<java.lang.String,java.lang.String> arg0) {
        this.tags = arg0;
    }

    public java.lang.Object getStuInfo() {
        return stuInfo;
    }

    public java.lang.Object getTeacherInfo() {
        return teacherInfo;
    }

    public java.lang.Object getCounselorInfo() {
        return counselorInfo;
    }
}
