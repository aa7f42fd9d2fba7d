package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

// @gen
public interface OratorPlanContract {

    public interface View {
    }
}
