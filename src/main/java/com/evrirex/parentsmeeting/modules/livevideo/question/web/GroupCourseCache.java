package com.evrirex.parentsmeeting.modules.livevideo.question.web;

public class GroupCourseCache {
}
