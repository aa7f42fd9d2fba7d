package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

/**
 * A rules dialog with a long text and a single button (AI marking rules, gold rules).
 */
public class OratorSingleBtTipAlertDialog extends OratorTipAlertDialog {

    public OratorSingleBtTipAlertDialog(Context context, Application application) {
        super(context, application);
        tvSubtitle.setGravity(Gravity.START);
    }

    public OratorSingleBtTipAlertDialog setTitleGone() {
        tvTitle.setVisibility(View.GONE);
        return this;
    }

    /** The rules text. */
    public OratorSingleBtTipAlertDialog setContent(CharSequence content) {
        tvSubtitle.setText(content);
        tvSubtitle.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Extra space between lines, in pixels. */
    public OratorSingleBtTipAlertDialog setContentLineSpace(float extraPx) {
        tvSubtitle.setLineSpacing(extraPx, 1f);
        return this;
    }

    /** A colour such as "#333333"; an unreadable value keeps the current colour. */
    public OratorSingleBtTipAlertDialog setContentColor(String color) {
        try {
            tvSubtitle.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException | NullPointerException ignored) {
            // keep the colour of the layout
        }
        return this;
    }

    /** Text size in pixels. */
    public OratorSingleBtTipAlertDialog setTvContentSize(float sizePx) {
        if (sizePx > 0) {
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
        return this;
    }

    @Override
    public OratorSingleBtTipAlertDialog setPositive(String text, View.OnClickListener listener) {
        super.setPositive(text, listener);
        return this;
    }
}
