/*
 * Mutable bean of layout values for one answer view: the voice wave's line count, bottom margin
 * and two images, and the manual-answer button's width, margins, image and tip margin. Every field
 * is an int that reads 0 until its setter runs, so a caller that reads a value before
 * setViewConfigSizeEntity fills the entity gets 0 rather than an error. The pager builds one per
 * room type and reads it when laying out its views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

/**
 * Sizes, margins (pixels) and images of the parts of an answer view: the voice wave and the
 * button that switches to manual answering. Each room type has its own.
 */
public class ViewSizeEntity {
    /**
     * Number of lines the voice wave draws; 0 until set.
     */
    private int voiceSpeechViewLineCount;
    private int voiceSpeechViewMarginBottom;
    /**
     * Image used while the voice view is active; voiceSpeechViewResDisable below is the one shown
     * when it is disabled, so both need setting for the two states to differ.
     */
    private int voiceSpeechViewResNormal;
    private int voiceSpeechViewResDisable;
    /**
     * Width, left margin and bottom margin below set where the manual-answer button sits; all are
     * in pixels, like the other margins.
     */
    private int manualAnswerImageViewWidth;
    private int manualAnswerImageViewMarginLeft;
    private int manualAnswerImageViewMarginBottom;
    /**
     * Image of the manual-answer button itself.
     */
    private int manualAnswerImageViewRes;
    /**
     * Bottom margin of the tip image shown with the manual-answer button, kept separate from the
     * button's own bottom margin.
     */
    private int manualAnswerTipImageViewMarginBottom;

    public int getVoiceSpeechViewLineCount() {
        return voiceSpeechViewLineCount;
    }

    public void setVoiceSpeechViewLineCount(int voiceSpeechViewLineCount) {
        this.voiceSpeechViewLineCount = voiceSpeechViewLineCount;
    }

    public int getVoiceSpeechViewMarginBottom() {
        return voiceSpeechViewMarginBottom;
    }

    public void setVoiceSpeechViewMarginBottom(int voiceSpeechViewMarginBottom) {
        this.voiceSpeechViewMarginBottom = voiceSpeechViewMarginBottom;
    }

    public int getVoiceSpeechViewResNormal() {
        return voiceSpeechViewResNormal;
    }

    public void setVoiceSpeechViewResNormal(int voiceSpeechViewResNormal) {
        this.voiceSpeechViewResNormal = voiceSpeechViewResNormal;
    }

    public int getVoiceSpeechViewResDisable() {
        return voiceSpeechViewResDisable;
    }

    public void setVoiceSpeechViewResDisable(int voiceSpeechViewResDisable) {
        this.voiceSpeechViewResDisable = voiceSpeechViewResDisable;
    }

    public int getManualAnswerImageViewWidth() {
        return manualAnswerImageViewWidth;
    }

    public void setManualAnswerImageViewWidth(int manualAnswerImageViewWidth) {
        this.manualAnswerImageViewWidth = manualAnswerImageViewWidth;
    }

    public int getManualAnswerImageViewMarginLeft() {
        return manualAnswerImageViewMarginLeft;
    }

    public void setManualAnswerImageViewMarginLeft(int manualAnswerImageViewMarginLeft) {
        this.manualAnswerImageViewMarginLeft = manualAnswerImageViewMarginLeft;
    }

    public int getManualAnswerImageViewMarginBottom() {
        return manualAnswerImageViewMarginBottom;
    }

    public void setManualAnswerImageViewMarginBottom(int manualAnswerImageViewMarginBottom) {
        this.manualAnswerImageViewMarginBottom = manualAnswerImageViewMarginBottom;
    }

    public int getManualAnswerImageViewRes() {
        return manualAnswerImageViewRes;
    }

    public void setManualAnswerImageViewRes(int manualAnswerImageViewRes) {
        this.manualAnswerImageViewRes = manualAnswerImageViewRes;
    }

    public int getManualAnswerTipImageViewMarginBottom() {
        return manualAnswerTipImageViewMarginBottom;
    }

    public void setManualAnswerTipImageViewMarginBottom(int manualAnswerTipImageViewMarginBottom) {
        this.manualAnswerTipImageViewMarginBottom = manualAnswerTipImageViewMarginBottom;
    }

}
