package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;

// @gen
public class LandRecordPresenter {
    private OrationPlanEntity planInfo;
    private boolean isScreenRecord;

    public OrationPlanEntity getPlanInfo() {
        return planInfo;
    }

    public void setPlanInfo(OrationPlanEntity planInfo) {
        this.planInfo = planInfo;
    }

    public boolean getIsScreenRecord() {
        return isScreenRecord;
    }

    public void setIsScreenRecord(boolean isScreenRecord) {
        this.isScreenRecord = isScreenRecord;
    }
}
