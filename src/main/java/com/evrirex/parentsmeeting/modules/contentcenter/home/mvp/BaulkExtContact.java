package com.evrirex.parentsmeeting.modules.contentcenter.home.mvp;

import com.evrirex.parentsmeeting.modules.contentcenter.home.activity.MainExtBaulkActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaseBaulkBean;

// @gen
public interface BaulkExtContact {

    public interface Presenter {

        void attachView(MainExtBaulkActivity arg0);

        void requestMainData(String arg0);

        void onItemClick(BaseBaulkBean arg0, int arg1);

        void onItemAttach(BaseBaulkBean arg0, int arg1);

        Object getPvBuryParams();
    }

    public interface View {
    }
}
