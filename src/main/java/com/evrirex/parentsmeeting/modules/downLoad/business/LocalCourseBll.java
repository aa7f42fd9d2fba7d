package com.evrirex.parentsmeeting.modules.downLoad.business;

public class LocalCourseBll {
}
