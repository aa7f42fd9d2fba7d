package com.evrirex.parentsmeeting.modules.personals.widget.video;

// @gen
public class GDScrollRelativeLayout {
    private boolean intercept;
    private <anonymous OnGestureDirectionListener> onGestureDirectionListener;

    public boolean getIntercept() {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public <anonymous OnGestureDirectionListener> getOnGestureDirectionListener() {
        return onGestureDirectionListener;
    }

    public void setOnGestureDirectionListener(<anonymous OnGestureDirectionListener> onGestureDirectionListener) {
        this.onGestureDirectionListener = onGestureDirectionListener;
    }

    public interface OnGestureDirectionListener {

        void scrollLeft();

        void scrollRight();
    }
}
