package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.MetadataDetailInfo;

/** Result of loading the details of a lesson's material. */
public interface MetadataDetailContract {
    interface DataCallBack {
        void onMetadataDetailSuccess(MetadataDetailInfo info);

        void onMetadataDetailFailure(String msg);
    }
}
