package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

// @gen
public class CourseSearchEntity {
}
