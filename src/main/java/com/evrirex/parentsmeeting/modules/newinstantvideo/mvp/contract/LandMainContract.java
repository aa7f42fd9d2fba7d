package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

// @gen
public interface LandMainContract {

    public interface Presenter {
    }

    public interface View {
    }
}
