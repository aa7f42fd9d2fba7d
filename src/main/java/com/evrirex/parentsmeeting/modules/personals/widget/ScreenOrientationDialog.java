package com.evrirex.parentsmeeting.modules.personals.widget;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;

// @gen
public class ScreenOrientationDialog {
    private <anonymous OnClickListener> verifyBtnListener;
    private <anonymous OnUnDoubleClickListener> cancelBtnListener;

    public <anonymous OnClickListener> getVerifyBtnListener() {
        return verifyBtnListener;
    }

    public void setVerifyBtnListener(<anonymous OnClickListener> verifyBtnListener) {
        this.verifyBtnListener = verifyBtnListener;
    }

    public <anonymous OnUnDoubleClickListener> getCancelBtnListener() {
        return cancelBtnListener;
    }

    public void setCancelBtnListener(<anonymous OnUnDoubleClickListener> cancelBtnListener) {
        this.cancelBtnListener = cancelBtnListener;
    }
}
