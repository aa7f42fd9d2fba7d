package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

// @gen
public class OratorVideoRecordPresenter {
}
