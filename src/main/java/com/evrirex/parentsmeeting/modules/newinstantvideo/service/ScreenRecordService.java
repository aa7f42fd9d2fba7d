package com.evrirex.parentsmeeting.modules.newinstantvideo.service;

// @gen
public class ScreenRecordService {
}
