package com.evrirex.parentsmeeting.modules.livevideo.question.web;

public class GroupCourseCache {

    public GroupCourseCache(String p0, String p1, String p2, boolean p3) {
    }
}
