package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

public class ShowCoursewareEntity {
}
