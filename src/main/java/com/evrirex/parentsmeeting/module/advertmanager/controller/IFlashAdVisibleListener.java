package com.evrirex.parentsmeeting.module.advertmanager.controller;

/**
 * Told whether a flash (splash) ad is ready to be shown.
 */
public interface IFlashAdVisibleListener {

    /**
     * An ad is ready; show it with {@link FlashAdManager#showDialog(android.content.Intent)}.
     */
    void onSuccessReceiveAd();

    /**
     * There is no ad to show.
     */
    void onFailedToReceiveAd();
}
