package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class SoundWaveView {
    private int visibility;
    private boolean start;
    private String ripples;

    public void setVisibility(int p0) {
        this.visibility = p0;
    }

    public void setStart(boolean p0) {
        this.start = p0;
    }

    public void invalidate() {
    }

    public void clear() {
    }

    public String getRipples() {
        return ripples;
    }

    public void addRipple(com.evrirex.parentsmeeting.modules.livevideo.widget.SoundWaveView.Circle p0) {
    }

    public static class Circle {

        public Circle(int p0, int p1) {
        }
    }
}
