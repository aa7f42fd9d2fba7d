package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

/**
 * Contract of the portrait plan page (OratorMainActivity): the same view callbacks as
 * {@link LandMainContract.View}.
 */
public interface OratorPlanContract {

    interface View extends LandMainContract.View {
    }
}
