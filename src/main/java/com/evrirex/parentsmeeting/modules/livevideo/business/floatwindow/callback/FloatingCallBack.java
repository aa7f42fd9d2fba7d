/*
 * Two argument-free events, show and dismiss; FloatingCallBackAdapter gives empty defaults.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback;

public interface FloatingCallBack {

    void show();

    void dismiss();
}
