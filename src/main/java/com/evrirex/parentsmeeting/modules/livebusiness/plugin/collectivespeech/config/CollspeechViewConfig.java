/*
 * Supplies ViewSizeEntry presets for the collective speech view: a default set, and a 1v6 set
 * chosen by class mode. Each call returns a new entry, so a caller that changes it does not affect
 * later calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.entry.ViewSizeEntry;

public class CollspeechViewConfig {
    public static ViewSizeEntry getDefaultViewSize() {
        ViewSizeEntry viewSizeEntry = new ViewSizeEntry();
        viewSizeEntry.setMarginBottom(20);
        viewSizeEntry.setImgHeight(84);
        viewSizeEntry.setImgWidth(84);
        viewSizeEntry.setRippleInnerRadius(40);
        viewSizeEntry.setRippleRadiusWidth(120);
        viewSizeEntry.setLottieWidth(120);
        viewSizeEntry.setLottieHeight(120);
        return viewSizeEntry;
    }

    /**
     * Outside class mode this returns exactly the default values: margin 20, image 84x84, ripple
     * 40/120 and lottie 120x120. Class mode shrinks them, for example the image goes from 84 to 40
     * and the lottie from 120 to 60.
     */
    public static ViewSizeEntry get1v6ViewSize(boolean isClassMode) {
        ViewSizeEntry viewSizeEntry = new ViewSizeEntry();
        if (isClassMode) {
            viewSizeEntry.setMarginBottom(8);
            viewSizeEntry.setImgHeight(40);
            viewSizeEntry.setImgWidth(40);
            viewSizeEntry.setRippleInnerRadius(18);
            viewSizeEntry.setRippleRadiusWidth(100);
            viewSizeEntry.setLottieWidth(60);
            viewSizeEntry.setLottieHeight(60);
        } else {
            viewSizeEntry.setMarginBottom(20);
            viewSizeEntry.setImgHeight(84);
            viewSizeEntry.setImgWidth(84);
            viewSizeEntry.setRippleInnerRadius(40);
            viewSizeEntry.setRippleRadiusWidth(120);
            viewSizeEntry.setLottieWidth(120);
            viewSizeEntry.setLottieHeight(120);
        }
        return viewSizeEntry;
    }
}
