package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback;

public interface FloatingCallBackAdapter {

    void dismiss();
}
