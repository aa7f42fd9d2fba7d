package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

public class BasePresenter {
}
