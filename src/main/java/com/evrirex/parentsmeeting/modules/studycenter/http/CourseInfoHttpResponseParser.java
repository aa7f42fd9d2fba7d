package com.evrirex.parentsmeeting.modules.studycenter.http;

public class CourseInfoHttpResponseParser {
}
