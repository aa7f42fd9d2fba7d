package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import com.evrirex.parentsmeeting.modules.contentcenter.home.activity.MainExtBaulkActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaseBaulkBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.cut.CutMsg;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;

// @gen
public interface LandMainContract {

    public interface Presenter {

        void attachView(MainExtBaulkActivity arg0);

        void requestMainData(String arg0);

        void onItemClick(BaseBaulkBean arg0, int arg1);

        void onItemAttach(BaseBaulkBean arg0, int arg1);

        Object getPvBuryParams();
    }

    public interface View {

        void onGetPlanDataSuccess(OrationPlanEntity arg0);

        void onGetPlanDataFailure(String arg0);

        void onRequestAiCorrectingSuccess(String arg0);

        void onRequestAiCorrectingFailure(String arg0);

        void onDownloadVideoSuccess(String arg0);

        void onDownloadVideoFailure();

        void onDownloadProgress(int arg0);

        void onDeleteVideoSuccess(String arg0);

        void onDeleteVideoFailure(String arg0);

        void onGetShareGoldenDataSuccess(String arg0);

        void onGetShareGoldenDataFailure(String arg0);

        void onMarkStartCutToPage(CutMsg arg0);
    }
}
