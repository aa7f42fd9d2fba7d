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
    private int rippleInnerRadius;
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

    public void setMarginBottom(int arg0) {
        this.marginBottom = arg0;
    }

    public void setImgHeight(int arg0) {
        this.imgHeight = arg0;
    }

    public void setImgWidth(int arg0) {
        this.imgWidth = arg0;
    }

    public void setRippleInnerRadius(int arg0) {
        this.rippleInnerRadius = arg0;
    }

    public void setRippleRadiusWidth(int arg0) {
        this.rippleRadiusWidth = arg0;
    }

    public void setLottieWidth(int arg0) {
        this.lottieWidth = arg0;
    }

    public void setLottieHeight(int arg0) {
        this.lottieHeight = arg0;
    }
}
