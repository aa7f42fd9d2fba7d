package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll;

public interface VideoPlayListener {
    void initView();

    void onOpenSuccess();

    void onPlayError();

    void onPlayFailed();

    void onPlaybackComplete();
}
