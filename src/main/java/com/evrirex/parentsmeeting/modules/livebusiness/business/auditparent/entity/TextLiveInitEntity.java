package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.entity;

import java.util.HashMap;

public class TextLiveInitEntity {
    public Object counselorInfo;
    public Object stuInfo;
    public HashMap<String,String> tags;
    public Object teacherInfo;
    public static final String testMsgData = "testMsgData";
    public Object urls;
    public Object welcome;

    public Object getCounselorInfo() {
        return counselorInfo;
    }

    public Object getStuInfo() {
        return stuInfo;
    }

    public HashMap<String,String> getTags() {
        return tags;
    }

    public Object getTeacherInfo() {
        return teacherInfo;
    }

    public Object getUrls() {
        return urls;
    }

    public Object getWelcome() {
        return welcome;
    }

    public void setTags(HashMap<String,String> tags) {
        this.tags = tags;
    }
}
