package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;

// @gen
public class OratorPlanUnrecordedViewHelper {
    private OrationPlanEntity data;
    private OratorParams buryParams;

    public OrationPlanEntity getData() {
        return data;
    }

    public void setData(OrationPlanEntity data) {
        this.data = data;
    }

    public OratorParams getBuryParams() {
        return buryParams;
    }

    public void setBuryParams(OratorParams buryParams) {
        this.buryParams = buryParams;
    }
}
