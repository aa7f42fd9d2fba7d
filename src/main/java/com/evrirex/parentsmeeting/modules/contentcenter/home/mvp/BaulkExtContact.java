package com.evrirex.parentsmeeting.modules.contentcenter.home.mvp;

// @gen
public interface BaulkExtContact {

    public interface Presenter {
    }

    public interface View {
    }
}
