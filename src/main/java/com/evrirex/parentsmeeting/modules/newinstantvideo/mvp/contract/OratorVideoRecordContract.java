package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

// @gen
public interface OratorVideoRecordContract {

    public interface View {
    }
}
