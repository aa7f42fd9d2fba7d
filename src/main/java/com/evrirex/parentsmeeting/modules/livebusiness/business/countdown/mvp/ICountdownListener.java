package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.mvp;

public interface ICountdownListener {
    void onFinish();
}
