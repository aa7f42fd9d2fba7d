package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.uploadmanager;

// @gen
public class OratorUploadService {
}
