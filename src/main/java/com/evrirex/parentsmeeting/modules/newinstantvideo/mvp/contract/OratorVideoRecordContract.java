package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationProps;

/**
 * Contract of the camera recording page: loading the props (backgrounds and stickers).
 */
public interface OratorVideoRecordContract {

    interface View {
        void onGetPropSuccess(OrationProps orationProps);

        void onGetPropFailure(String msg);
    }
}
