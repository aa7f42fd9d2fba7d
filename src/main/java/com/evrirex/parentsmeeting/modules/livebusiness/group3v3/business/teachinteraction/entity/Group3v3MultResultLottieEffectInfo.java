/*
 * Extends LottieEffectInfo only to add a win state: the constructor passes its image directory,
 * JSON path and excluded names through unchanged, and setWinState stores an int.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;

public class Group3v3MultResultLottieEffectInfo extends LottieEffectInfo {
    private int mWinState;

    public Group3v3MultResultLottieEffectInfo(String baseImgDir, String lottieJsonFilePath, String... excludeFileName) {
        super(baseImgDir, lottieJsonFilePath, excludeFileName);
    }

    public void setWinState(int winState) {
        this.mWinState = winState;
    }
}
