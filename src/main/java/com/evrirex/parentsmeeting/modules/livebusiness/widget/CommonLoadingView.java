/*
 * A FrameLayout that centres a ProgressBar. It starts with a #66000000 tint and is clickable, so
 * touches stop at it and do not reach the views beneath while it is shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A full-size loading view: a spinner in the middle over an optional dim background. */
public class CommonLoadingView extends FrameLayout {
    private final ProgressBar progressBar;

    public CommonLoadingView(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(progressBar, params);
        setShowLoadingBackground(true);
        setClickable(true);
    }

    public void setShowLoadingBackground(boolean show) {
        // 0x66 alpha out of 0xFF makes the black background about 40% opaque.
        setBackgroundColor(show ? Color.parseColor("#66000000") : Color.TRANSPARENT);
    }

    public void showLoadingView() {
        setVisibility(VISIBLE);
        // The spinner's own visibility is set again as well, because hideLoadingView hides only
        // the frame.
        progressBar.setVisibility(VISIBLE);
    }

    public void hideLoadingView() {
        setVisibility(GONE);
    }
}
