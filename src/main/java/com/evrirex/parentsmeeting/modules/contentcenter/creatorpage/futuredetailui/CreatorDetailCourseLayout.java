package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

// @gen
public class CreatorDetailCourseLayout {
}
