package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;

// @gen
public class OratorPlanRecordedViewHelper {
    private boolean visible;
    private OrationPlanEntity data;
    private OratorParams buryParams;
    private int uploadState;
    private String shareGoldCountView;
    private String rootView;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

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

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public String getShareGoldCountView() {
        return shareGoldCountView;
    }

    public void setShareGoldCountView(String shareGoldCountView) {
        this.shareGoldCountView = shareGoldCountView;
    }

    public String getRootView() {
        return rootView;
    }

    public void setRootView(String rootView) {
        this.rootView = rootView;
    }
}
