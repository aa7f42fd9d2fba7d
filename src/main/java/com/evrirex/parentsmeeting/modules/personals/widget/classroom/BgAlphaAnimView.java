package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

// @gen
public class BgAlphaAnimView {
    private int visibility;
    private <anonymous OnAlphaEventListener> onAlphaEventListener;

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public <anonymous OnAlphaEventListener> getOnAlphaEventListener() {
        return onAlphaEventListener;
    }

    public void setOnAlphaEventListener(<anonymous OnAlphaEventListener> onAlphaEventListener) {
        this.onAlphaEventListener = onAlphaEventListener;
    }

    public interface OnAlphaEventListener {

        void onAlphaEvent(int position,  float alpha);
    }
}
