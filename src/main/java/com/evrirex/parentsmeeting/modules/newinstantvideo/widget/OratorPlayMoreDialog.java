package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;

// @gen
public class OratorPlayMoreDialog {
    private OnMoreActionCallback moreActionCallback;
    private OratorParams params;

    public OnMoreActionCallback getMoreActionCallback() {
        return moreActionCallback;
    }

    public void setMoreActionCallback(OnMoreActionCallback moreActionCallback) {
        this.moreActionCallback = moreActionCallback;
    }

    public OratorParams getParams() {
        return params;
    }

    public void setParams(OratorParams params) {
        this.params = params;
    }

    public interface OnMoreActionCallback {
    }
}
