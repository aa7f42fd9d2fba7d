package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.web;

public class NbCourseCache {
}
