package com.evrirex.parentsmeeting.modules.contentcenter.home.mvp;

// @gen
public interface HomeFragmentContact {

    public interface Presenter {
    }

    public interface View {
    }
}
