package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.entry;

/**
 * ViewSizeEntry
 */
public class ViewSizeEntry {
    private java.lang.Object marginBottom;
    private java.lang.Object imgWidth;
    private java.lang.Object imgHeight;
    private java.lang.Object lottieWidth;
    private java.lang.Object lottieHeight;
    private int rippleInnerRadius;
    private int rippleRadiusWidth;

    public java.lang.Object getMarginBottom() {
        return marginBottom;
    }

    public java.lang.Object getImgWidth() {
        return imgWidth;
    }

    public java.lang.Object getImgHeight() {
        return imgHeight;
    }

    public java.lang.Object getLottieWidth() {
        return lottieWidth;
    }

    public java.lang.Object getLottieHeight() {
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
