/*
 * A size holder for the collective-speech view: bottom margin, image size, lottie size and ripple
 * geometry. Every field defaults to 0 until its setter runs, so a reader that gets the entry
 * before it is filled sees zero sizes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.entry;

/**
 * ViewSizeEntry
 */
public class ViewSizeEntry {
    private int marginBottom;
    private int imgWidth;
    private int imgHeight;
    private int lottieWidth;
    private int lottieHeight;
    /**
     * The inner radius at which the ripple drawing starts.
     */
    private int rippleInnerRadius;
    /**
     * The width of the ripple band, counted from the inner radius.
     */
    private int rippleRadiusWidth;

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getLottieWidth() {
        return lottieWidth;
    }

    public int getLottieHeight() {
        return lottieHeight;
    }

    public int getRippleInnerRadius() {
        return rippleInnerRadius;
    }

    public int getRippleRadiusWidth() {
        return rippleRadiusWidth;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setRippleInnerRadius(int rippleInnerRadius) {
        this.rippleInnerRadius = rippleInnerRadius;
    }

    public void setRippleRadiusWidth(int rippleRadiusWidth) {
        this.rippleRadiusWidth = rippleRadiusWidth;
    }

    public void setLottieWidth(int lottieWidth) {
        this.lottieWidth = lottieWidth;
    }

    public void setLottieHeight(int lottieHeight) {
        this.lottieHeight = lottieHeight;
    }
}
