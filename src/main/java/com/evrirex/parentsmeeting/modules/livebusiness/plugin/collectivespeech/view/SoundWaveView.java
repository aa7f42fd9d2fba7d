package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

/**
 * SoundWaveView
 */
public class SoundWaveView {
    private boolean autoCanvas;
    private int innerRadius;
    private boolean start;
    private java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.SoundWaveView.Circle> ripples;
    private int visibility;

    public void setAutoCanvas(boolean arg0) {
        this.autoCanvas = arg0;
    }

    public void setDefaultSize(int arg0, int arg1) {
    }

    public void setInnerRadius(int arg0) {
        this.innerRadius = arg0;
    }

    public void setStart(boolean arg0) {
        this.start = arg0;
    }

    public void invalidate() {
    }

    public java.util.List<com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.SoundWaveView.Circle> getRipples() {
        return ripples;
    }

    public void setVisibility(int arg0) {
        this.visibility = arg0;
    }

    public void addRipple(com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.SoundWaveView.Circle arg0) {
    }
    /**
     * Circle
     */
    public static class Circle {

        public Circle(int arg0, int arg1) {
        }
    }

}
