package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.state;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;

// @gen
public class OratorPageState {
    private boolean recording;
    private OrationPlanEntity planInfo;
    private int state;

    public boolean getRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public OrationPlanEntity getPlanInfo() {
        return planInfo;
    }

    public void setPlanInfo(OrationPlanEntity planInfo) {
        this.planInfo = planInfo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
