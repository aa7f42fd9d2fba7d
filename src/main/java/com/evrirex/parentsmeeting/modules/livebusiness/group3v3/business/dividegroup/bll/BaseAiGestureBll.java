/*
 * Declares what a gesture business layer must supply: video registration and toggling, error tips,
 * init outcome callbacks, fly animation and result display.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

public interface BaseAiGestureBll {

    void registerVideo();

    void openVideo(final boolean openVideo);

    void showErrorTip(String errorTip);

    void onInitSuccess();

    void onInitFail();

    void showFlyAnim(int selectIndex, final int position);

    void showResult(int selectIndex);
}
