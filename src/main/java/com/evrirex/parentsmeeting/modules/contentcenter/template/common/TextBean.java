package com.evrirex.parentsmeeting.modules.contentcenter.template.common;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A text of a template together with its colour (for example "#FF5500").
 */
public class TextBean {
    private String text;
    private String textColor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /** Shows the text in view, in its colour when that is readable. */
    public void applyTo(TextView view) {
        if (view == null) {
            return;
        }
        view.setText(text);
        if (!TextUtils.isEmpty(textColor)) {
            try {
                view.setTextColor(Color.parseColor(textColor));
            } catch (IllegalArgumentException ignored) {
                // keep the layout colour
            }
        }
    }
}
