package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;

// @gen
public class OratorPlanRecordedViewHelper {
    private boolean visible;
    private OrationPlanEntity data;
    private OratorParams buryParams;
    private int uploadState;
    private ShareGoldCountView shareGoldCountView;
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

    public ShareGoldCountView getShareGoldCountView() {
        return shareGoldCountView;
    }

    public void setShareGoldCountView(ShareGoldCountView shareGoldCountView) {
        this.shareGoldCountView = shareGoldCountView;
    }

    public String getRootView() {
        return rootView;
    }

    public void setRootView(String rootView) {
        this.rootView = rootView;
    }

    public static class ShareGoldCountView {
        private String visibility;

        public String getVisibility() {
            return visibility;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }
    }
}
