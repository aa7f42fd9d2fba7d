package com.evrirex.parentsmeeting.modules.studycenter.main;

public class MyCourseListViewV2 {
}
