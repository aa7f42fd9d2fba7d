package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

// @gen
public interface LandRecordContract {

    public interface View {
    }
}
