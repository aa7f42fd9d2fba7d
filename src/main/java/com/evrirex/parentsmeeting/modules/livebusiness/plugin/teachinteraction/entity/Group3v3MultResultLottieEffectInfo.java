/*
 * Lottie effect info that passes its path arguments unchanged to LottieEffectInfo and adds a
 * win-state integer set through setWinState.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;

public class Group3v3MultResultLottieEffectInfo extends LottieEffectInfo {

    private int mWinState;

    public Group3v3MultResultLottieEffectInfo(String pictureRootPath, String effectFileName, String...
            relatedFiles) {
        super(pictureRootPath, effectFileName, relatedFiles);
    }

    public void setWinState(int winState) {
        mWinState = winState;
    }
}
