package com.evrirex.parentsmeeting.modules.contentcenter.home.presenter;

// @gen
public class BaulkExtPresenter {
}
