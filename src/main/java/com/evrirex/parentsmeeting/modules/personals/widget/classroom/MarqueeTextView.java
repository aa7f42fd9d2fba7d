package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.text.SpannableString;
import android.widget.RelativeLayout;

// @gen
public class MarqueeTextView {
    private RelativeLayout.LayoutParams layoutParams;
    private int visibility;
    private int backgroundColor;
    private int scrollCount;
    private boolean selected;
    private SpannableString text;
    private <anonymous OnMarqueeListener> onMarqueeListener;

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getScrollCount() {
        return scrollCount;
    }

    public void setScrollCount(int scrollCount) {
        this.scrollCount = scrollCount;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SpannableString getText() {
        return text;
    }

    public void setText(SpannableString text) {
        this.text = text;
    }

    public <anonymous OnMarqueeListener> getOnMarqueeListener() {
        return onMarqueeListener;
    }

    public void setOnMarqueeListener(<anonymous OnMarqueeListener> onMarqueeListener) {
        this.onMarqueeListener = onMarqueeListener;
    }

    public interface OnMarqueeListener {

        void onRepeat(int repeatCount);

        void onFinish();
    }
}
