package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight;

import android.widget.ImageView;
import android.widget.TextView;

public class SmoothAddView {
    public boolean animRunning;
    public ImageView imageView;
    public LayoutParams layoutParams;
    public String preFix;
    public boolean selected;
    public String text;
    public TextView textView;
    public int visibility;

    public void cancelAnim() {
    }

    public ImageView getImageView() {
        return imageView;
    }

    public LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public String getText() {
        return text;
    }

    public TextView getTextView() {
        return textView;
    }

    public boolean isAnimRunning() {
        return animRunning;
    }

    public void setPadding(int paddingWidth, int value, int paddingWidth2, int value2) {
    }

    public void setPreFix(String preFix) {
        this.preFix = preFix;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Object setText(String text) {
        this.text = text;
    }

    public void setTextCenter() {
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void smoothAddNum(int num) {
    }


    public static class LayoutParams {
    }
}
